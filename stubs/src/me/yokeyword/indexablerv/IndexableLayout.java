// Replaces me.yokeyword.indexablerv.IndexableLayout (indexablerecyclerview, not served by any
// registry): a RecyclerView with a bar of index letters at its right edge; touching a letter
// scrolls to its title row and, with the center overlay style, shows the letter large in the middle.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    private static final List<String> ALL_LETTERS = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private TextView overlay;
    private LinearLayoutManager layoutManager;
    private IndexableAdapter<?> adapter;
    private boolean showAllLetter = true;
    private int compareMode;

    /**
     * Index bar attributes set in the layout XML are not read in this stub, so the bar is always
     * 24 dp wide with gray 12 dp letters. The library's IndexableLayout instead takes the bar's
     * text color, size and background from those attributes.
     */
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams((int) dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    /** 0: a letter's items are sorted by their full pinyin; otherwise they keep the given order. */
    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
        if (adapter != null) {
            adapter.compareMode = compareMode;
        }
    }

    /** true: the bar shows A to Z and #; false: only the letters that have items. */
    public void showAllLetter(boolean showAllLetter) {
        this.showAllLetter = showAllLetter;
        updateLetters();
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.compareMode = compareMode;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateLetters();
            }
        });
        recyclerView.setAdapter(adapter);
        updateLetters();
    }

    /** The touched letter shows large in the middle of the list. */
    public void setOverlayStyle_Center() {
        if (overlay != null) {
            return;
        }
        overlay = new TextView(getContext());
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        overlay.setTextColor(Color.WHITE);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        int size = (int) dp(72);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    private void updateLetters() {
        indexBar.letters = showAllLetter || adapter == null ? ALL_LETTERS : adapter.getIndexes();
        indexBar.invalidate();
    }

    private void onLetterTouched(String letter) {
        int position = adapter == null ? -1 : adapter.getTitlePosition(letter);
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        if (overlay != null) {
            overlay.setText(letter);
            overlay.setVisibility(letter == null ? GONE : VISIBLE);
        }
    }

    /** The column of letters. */
    private class IndexBar extends View {
        List<String> letters = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12));
            paint.setColor(Color.GRAY);
        }

        private float cellHeight() {
            return Math.min(dp(18), (float) getHeight() / Math.max(1, letters.size()));
        }

        private float top() {
            return (getHeight() - cellHeight() * letters.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cellHeight();
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, top() + cell * i + cell * 0.75f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onLetterTouched(null);
                return true;
            }
            int i = (int) ((event.getY() - top()) / cellHeight());
            if (i >= 0 && i < letters.size()) {
                onLetterTouched(letters.get(i));
            }
            return true;
        }
    }
}
