/*
 * Parses a question string into a main text and lists of img, ecw and ecx entries, chaining any
 * later section into another instance. The public constructor strips HTML first. initData takes
 * the text before "||--||", initList then consumes each prefixed, semicolon-terminated list in
 * img, ecw, ecx order, and a remainder over ten characters becomes supUtil.
 */
package com.valtazo.utils;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;

public class AskContentUtil {

    private static final String SEPARATOR_img = "img:";
    private static final String SEPARATOR_ecw = "ecw:";
    private static final String SEPARATOR_ecx = "ecx:";

    private static final String SEPARATOR_1 = "||--||";
    private static final String SEPARATOR_2 = ";";

    private static final int supMinLength = 10;
    private static final int imgMinLength = 5;

    private static final int length_1 = SEPARATOR_1.length();
    private static final int length_2 = SEPARATOR_2.length();

    private static final int length_img = SEPARATOR_img.length();

    private List<String> imgs;    //图片链接类型
    private List<String> ecws;
    private List<String> ecxs;
    private String content;
    private AskContentUtil supUtil;

    private String askcon;
    
    /**
     * Scratch indices shared by initData and initList; each call overwrites them.
     */
    private int start = 0;
    private int end = 0;
    private int count = 0;

    public AskContentUtil(String askcon) {
        this.askcon = fromHtml(askcon);
        this.count = 0;
        initData();
    }

    private AskContentUtil(String askcon, int count) {
        this.askcon = askcon.trim();
        this.count = count;
        initData();
    }

    public String getContent() {
        return this.content;
    }

    public List<String> getImgs() {
        return this.imgs;
    }

    public List<String> getEcws() {
        return ecws;
    }

    public List<String> getEcxs() {
        return ecxs;
    }

    public AskContentUtil getSupUtil() {
        return this.supUtil;
    }


    /** 内容解析初始化 */
    private void initData() {
        end = (askcon.indexOf(SEPARATOR_1) < 0 ? askcon.length() : askcon.indexOf(SEPARATOR_1));
        content = askcon.substring(0, end);
        // When no separator exists, end equals the length, so Math.min keeps end + 6 from
        // overrunning and leaves an empty remainder.
        askcon = askcon.substring(Math.min(end + length_1, askcon.length()));
        imgs = initList(SEPARATOR_img);
        ecws = initList(SEPARATOR_ecw);
        ecxs = initList(SEPARATOR_ecx);
        if (askcon.length() > supMinLength) {
            count++;
            supUtil = new AskContentUtil(askcon, count);
        }
    }

    /** 部分类型数据解析 */
    private List<String> initList(String sesType) {
        List<String> list = new ArrayList<>();
        start = askcon.indexOf(sesType);
        end = askcon.indexOf(SEPARATOR_2);
        // A list is read only if the remainder starts with the prefix and a semicolon follows;
        // otherwise it stays empty and askcon is unchanged.
        if(start == 0 && end > 0){
             /* 数据之间使用逗号分隔,过滤异常图片链接 */
            String[] strings = (askcon.substring((length_img), end)).split(",");
            for (String str : strings) {
                if (str.length() > imgMinLength) {
                    list.add(str);
                }
            }
            askcon = askcon.substring(end + length_2);
        }
        return list;
    }

    /**
     * 讲题记录（支持带html文本的讲题内容显示）
     */
    public static String fromHtml(String source){
        return Html.fromHtml(source).toString();
    }
}
