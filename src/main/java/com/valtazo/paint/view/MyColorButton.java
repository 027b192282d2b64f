package com.valtazo.paint.view;
public class MyColorButton extends android.widget.ImageButton { public MyColorButton(android.content.Context c){super(c);} }
