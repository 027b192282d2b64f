package com.valtazo.ui.view;
public class MySelectPictureView extends android.widget.LinearLayout { public MySelectPictureView(android.content.Context c){super(c);} }
