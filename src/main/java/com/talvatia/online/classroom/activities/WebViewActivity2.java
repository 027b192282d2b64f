package com.talvatia.online.classroom.activities;

/**
 * 打开服务器上的统计分析网页（pack_analysis.html#/...、home_timu_record.html），
 * 与WebViewActivity相同：extra "url"，带会话cookie。
 */
public class WebViewActivity2 extends WebViewActivity {
}
