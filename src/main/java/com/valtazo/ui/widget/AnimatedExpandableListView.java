package com.valtazo.ui.widget;
public class AnimatedExpandableListView extends android.widget.ExpandableListView { public AnimatedExpandableListView(android.content.Context c){super(c);} }
