/*
 * Stacks a header, a tab bar and content, and scrolls the whole layout by at most the header's
 * height. Nested scroll events from the inner list first reach onNestedPreScroll and
 * onNestedPreFling. These take the part needed to hide or show the header and leave the rest to
 * the list. scrollTo keeps every move inside that range, and computeScroll plays flings from
 * mScroller. The three children are taken by index once inflation ends, so the layout needs at
 * least three children in this order.
 */
package com.valtazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 悬停导航布局：纵向三个子控件，依次为顶部内容、导航栏(Tab)和内容(ViewPager)。
 * 内容高度为本布局高度减去导航栏高度；向上滑动时先把顶部内容滑出，导航栏停在顶端，
 * 之后才滚动内容中的列表；内容列表回到顶端后继续下拉则顶部内容重新滑入。
 * 内容中的列表须支持嵌套滑动（RecyclerView、NestedScrollView）。
 */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private View mContent;
    private OverScroller mScroller;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken by position only; with fewer than three children a field stays null and onMeasure
        // fails.
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mContent = getChildAt(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Children are measured at their full heights; the layout itself keeps the height it was
        // given and shows the part selected by the scroll position.
        mContent.getLayoutParams().height = height - mNav.getMeasuredHeight();
        // Measuring again with UNSPECIFIED lets the children add up past the layout's own height.
        // Example: height 1000 and a 100 tab bar give content 900; with a 300 header the children
        // total 1300, and 300 of that can be scrolled.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private int getTopHeight() {
        // A GONE header gives a range of zero, so the layout does not scroll at all.
        return mTop.getVisibility() == GONE ? 0 : mTop.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls between the top shown (0) and the top hidden (its height).
        y = Math.max(0, Math.min(y, getTopHeight()));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Takes part only in vertical nested scrolls; horizontal ones are left to the child.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // An up-swipe (dy > 0) is taken while any of the header still shows; a down-swipe is taken
        // only once the list cannot scroll further up. consumed[1] reports what was actually used
        // after clamping: dy 50 with 20 left to hide consumes 20, and the list scrolls the other
        // 30.
        boolean hideTop = dy > 0 && getScrollY() < getTopHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean hideTop = velocityY > 0 && getScrollY() < getTopHeight();
        boolean showTop = velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            // The fling is bounded to 0 and the header height, so it ends with the header fully
            // shown or fully hidden; returning true takes the whole fling from the list.
            mScroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, getTopHeight());
            postInvalidateOnAnimation();
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position and asks for another frame until the fling
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
