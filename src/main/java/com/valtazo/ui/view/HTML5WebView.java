package com.valtazo.ui.view;
public class HTML5WebView extends android.webkit.WebView { public HTML5WebView(android.content.Context c){super(c);} }
