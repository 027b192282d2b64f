package com.valtazo.paint;
public class DrawActivityLand extends DrawActivity { protected void onXuanzhuan(){} }
