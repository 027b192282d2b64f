/*
 * Reports whether a string holds any emoji by asking the emoji-java parser to extract them and
 * checking that the result is non-empty.
 */
package com.valtazo.utils;

import com.vdurmont.emoji.EmojiParser;

/**
 * Emoji 检测
 */
public class EmojiFilter {

    public static boolean containsEmoji(String source) {
        return EmojiParser.extractEmojis(source).size() > 0;
    }
}
