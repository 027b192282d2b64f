/*
 * Builds a list dialog of four fixed entries but does not show it. Tapping an entry shows a toast
 * with "++" before the entry's text, for example "++2" for the third entry.
 */
package com.valtazo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valtazo.utils.ToastUtil;

public class MenuDialog {

    private Context mContext;

    public MenuDialog(Context context) {
        mContext = context;
    }

    public Dialog mendialog() {
        // final so the click listener can read the entry by its tapped index.
        final String menulist[] = {"0", "1", "2", "3",};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        Dialog dialog = builder.setItems(menulist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.showMessage(mContext, "++" + menulist[which]);
            }
        }).create();

        return dialog;
    }
}
