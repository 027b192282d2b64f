package com.valtazo.ui.widget;
public class GridLinearLayout extends android.widget.LinearLayout { public GridLinearLayout(android.content.Context c){super(c);} }
