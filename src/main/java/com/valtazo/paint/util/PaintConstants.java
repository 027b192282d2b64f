/*
 * Groups the drawing constants: the save directory, the pen type codes, the default pen and
 * background settings, and the undo list length. The private constructor stops anyone from
 * creating an instance.
 */
package com.valtazo.paint.util;

import android.graphics.Color;

public class PaintConstants {

    private PaintConstants() {
    }

    // 保存路径
    public static final class PATH {
        public static final String SAVE_PATH = "/sdcard/paintPad";
    }

    // 笔类型
    public static final class PEN_TYPE {
        public final static int PLAIN_PEN = 0;
        public final static int BLUR = 3;
    }

    public static final class DEFAULT {
        // 笔颜色
        public static int PEN_COLOR = Color.RED;
        // 背景颜色
        public static int BACKGROUND_COLOR = Color.WHITE;
        // 笔粗细
        public static int PEN_SIZE = 4;
        // 笔类型
        public static int PEN_TYPE = 0;
    }

    // 笔颜色
    public static int PEN_COLOR = 0x00000000;
    // 笔粗细
    public static int PEN_SIZE = 0;

    // 撤销列表长度
    public static final int UNDO_STACK_SIZE = 20;

}
