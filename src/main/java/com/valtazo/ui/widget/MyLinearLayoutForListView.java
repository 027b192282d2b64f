package com.valtazo.ui.widget;
public class MyLinearLayoutForListView extends android.widget.LinearLayout { public MyLinearLayoutForListView(android.content.Context c){super(c);} }
