package com.valtazo.paint;
public class PaintView extends android.view.View { public PaintView(android.content.Context c){super(c);} }
