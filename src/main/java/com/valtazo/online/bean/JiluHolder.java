/*
 * Manages a row of three tab entries, each made of a layout, an image and an icon. They are looked
 * up from an activity through parallel id arrays indexed 0 to 2. The constructor gives every
 * layout one shared click listener. select resets all three to their inactive images and hidden
 * icons, then activates one index.
 */
package com.valtazo.online.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

public class JiluHolder {
    /**
     * The arrays below are parallel: index i refers to the same tab in each, so they must all keep
     * itemsize entries in matching order.
     */
    private int itemsize = 3;
    private View[] lyts = new View[itemsize];
    private ImageView[] ivs = new ImageView[itemsize];
    private ImageView[] icons = new ImageView[itemsize];
    private TextView[] tvs = new TextView[itemsize];
    private int[] ivIds = new int[]{R.id.iv_student, R.id.iv_quiz, R.id.iv_answer};
    private int[] tvIds = new int[]{R.id.tv_student, R.id.tv_quiz, R.id.tv_answer};
    private int[] iconIds = new int[]{R.id.tv_student, R.id.tv_quiz, R.id.tv_answer};
    private int[] lytIds = new int[]{R.id.lyt_student, R.id.lyt_quiz, R.id.lyt_answer};
    private int[] drawable_p = new int[]{R.drawable.interaction_checkin_active, R.drawable.interaction_test_active, R.drawable.interaction_answer_active};
    private int[] drawable_n = new int[]{R.drawable.interaction_checkin_inactive, R.drawable.interaction_test_inactive, R.drawable.interaction_answer_inactive};

    /**
     * Looks the views up in the activity's content view, so setContentView must already have run.
     * Otherwise findViewById returns null and setting the listener throws.
     */
    public JiluHolder(Activity activity, View.OnClickListener listener) {
        for (int i = 0; i < itemsize; i++) {
            lyts[i] = activity.findViewById(lytIds[i]);
            lyts[i].setOnClickListener(listener);
            ivs[i] = (ImageView) activity.findViewById(ivIds[i]);
            icons[i] = (ImageView) activity.findViewById(iconIds[i]);
            tvs[i] = (TextView) activity.findViewById(tvIds[i]);
        }
    }

    public void clear() {
        for (int i = 0; i < itemsize; i++) {
            ivs[i].setImageResource(drawable_n[i]);
            icons[i].setVisibility(View.GONE);
        }
    }

    /**
     * position must be 0, 1 or 2; for example, select(1) leaves tabs 0 and 2 inactive and shows
     * tab 1's active image and icon. Other values throw ArrayIndexOutOfBoundsException after clear
     * has already reset every tab.
     */
    public void select(int position) {
        clear();
        ivs[position].setImageResource(drawable_p[position]);
        icons[position].setVisibility(View.VISIBLE);
    }
}
