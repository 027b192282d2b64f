package com.valtazo.ui.widget.imagepager;
public class ImagePagerActivity extends android.app.Activity { }
