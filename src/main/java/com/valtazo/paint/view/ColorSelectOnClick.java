/*
 * Opens a color picker dialog when the attached view is clicked and reports the chosen color
 * through CallBack. onClick inflates dlg_color_select and shows it in a CustomDialog with a cancel
 * button. It then wires each MyColorCircleButton found inside the LinearLayout rows so that a tap
 * calls back with that button's color and cancels the dialog.
 */
package com.valtazo.paint.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtazo.paint.dialog.CustomDialog;
import com.talvatia.online.classroom.R;

public class ColorSelectOnClick implements OnClickListener {

    public interface CallBack {
        void call(int color);
    }

    /**
     * callback may be null, in which case picking a color just closes the dialog.
     */
    Activity activity = null;
    CallBack callback = null;

    public ColorSelectOnClick(Activity activity, CallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final LinearLayout layout = (LinearLayout) inflater
                .inflate(
                        R.layout.dlg_color_select,
                        (ViewGroup) activity.findViewById(R.id.dlg_color));
        final CustomDialog dlg = new CustomDialog.Builder(
                activity)
                .setTitle("选择颜色")
                .setContentView(layout)
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create(null);
        dlg.show();

        // Only direct children and their direct children are searched. The class check passes only
        // when the runtime class is exactly LinearLayout or a superclass of it, so subclasses of
        // LinearLayout are skipped. The same rule applies to MyColorCircleButton.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            if (row.getClass().isAssignableFrom(LinearLayout.class)) {
                LinearLayout lrow = (LinearLayout) row;
                for (int j = 0; j < lrow.getChildCount(); j++) {
                    final View col = lrow.getChildAt(j);
                    if (col.getClass().isAssignableFrom(MyColorCircleButton.class)) {
                        col.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The color is read at click time from the button, whose onDraw
                                // sets it from its ColorDrawable background.
                                if (callback != null)
                                    callback.call(((MyColorCircleButton) col).getColor());
                                dlg.cancel();
                            }
                        });
                    }
                }
            }
        }
    }
}
