package com.valtazo.ui.view;
public class StickyNavLayout extends android.widget.LinearLayout { public StickyNavLayout(android.content.Context c){super(c);} }
