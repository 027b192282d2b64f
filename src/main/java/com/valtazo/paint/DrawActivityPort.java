package com.valtazo.paint;
public class DrawActivityPort extends DrawActivity { protected void onXuanzhuan(){} }
