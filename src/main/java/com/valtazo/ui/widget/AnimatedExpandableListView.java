/*
 * Makes child rows fade in and slide down when a group opens. expandGroup records the group in the
 * adapter's animatedGroup before the list expands. The next layout pass builds child views through
 * getChildView, which starts the animation on the children of the recorded group. layoutChildren
 * then resets the mark to -1, so later rebuilds, such as while scrolling, do not animate again.
 * Collapsing is not animated.
 */
package com.valtazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 展开时带动画的ExpandableListView：展开分组时其子项从分组下滑入。
 * 须使用AnimatedExpandableListAdapter。
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    /**
     * Stays null when the adapter set is not an AnimatedExpandableListAdapter; groups then open
     * without animation.
     */
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Group taps go through expandGroup and collapseGroup below, so a tapped group animates
        // like one expanded from code.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                }
                // Returning true skips the list's own toggle, which the lines above have already
                // done.
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        }
    }

    @Override
    public boolean expandGroup(int groupPos) {
        if (adapter != null && !isGroupExpanded(groupPos)) {
            // Only a closed group is marked; expanding a group that is already open leaves the
            // mark alone.
            adapter.animatedGroup = groupPos;
        }
        return super.expandGroup(groupPos);
    }

    @Override
    protected void layoutChildren() {
        // The mark is cleared after super.layoutChildren, so the child views built in this pass
        // still see it.
        super.layoutChildren();
        if (adapter != null) {
            adapter.animatedGroup = -1;
        }
    }

    /**
     * 子项由getRealChildView和getRealChildrenCount提供
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * The group just expanded; its child views slide in when they are next built.
         */
        private int animatedGroup = -1;

        /**
         * Subclasses supply rows here; getChildView and getChildrenCount are final, so every child
         * goes through the animation check.
         */
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Every child of the marked group is animated, including recycled convertViews.
            if (groupPosition == animatedGroup) {
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(new AlphaAnimation(0f, 1f));
                // Each row starts one row height above its place and moves down to it while its
                // alpha goes from 0 to 1 over 300 ms; true makes both parts share one
                // interpolator.
                set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f));
                set.setDuration(ANIMATION_DURATION);
                view.startAnimation(set);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
