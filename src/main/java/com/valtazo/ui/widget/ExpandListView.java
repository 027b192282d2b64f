package com.valtazo.ui.widget;
public class ExpandListView extends android.widget.ListView { public ExpandListView(android.content.Context c){super(c);} }
