/*
 * Turns an HTML string into its visible body text with Jsoup, and returns an empty string for null
 * or empty input.
 */
package com.valtazo.utils;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class JsoupHtml {
	public static String getHtmlText(String html) {
		String res = "";
		if (!TextUtils.isEmpty(html)) {
			Document doc = Jsoup.parse(html);
			res = doc.body().text();
		}
		return res;
	}
}
