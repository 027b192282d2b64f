package com.valtazo.ui.view;
public class NoScrollGridView extends android.widget.GridView { public NoScrollGridView(android.content.Context c){super(c);} }
