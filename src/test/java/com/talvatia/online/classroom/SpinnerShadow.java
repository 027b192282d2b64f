package com.talvatia.online.classroom;

import android.widget.AbsSpinner;
import android.widget.Spinner;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's spinner reports every setSelection to its listener at once, even of the item already selected; a
 * device reports only a change. Screens whose listener selects its own item again would loop forever here.
 */
@Implements(Spinner.class)
public class SpinnerShadow extends ShadowAbsSpinner {
    @RealObject
    private Spinner real;

    private int asked = -1;

    @Override
    protected void setSelection(int position) {
        if (asked == position || real.getSelectedItemPosition() == position) {
            reflector(Real.class, real).setSelection(position);
        } else {
            asked = position;
            super.setSelection(position);
        }
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
