/*
 * Shows a bottom sheet of file actions and reports which button was tapped. The caller sets type
 * and position, registers a listener and then shows the fragment. onCreateDialog inflates the
 * layout, and initView wires every button to onClick and reveals the buttons for the current type.
 * onClick passes the dialog, the tapped view and the stored position to the listener, which
 * decides what to do and whether to close the sheet.
 */
package com.valtazo.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.Button;

import com.talvatia.online.classroom.R;

public class BottomSheetEcxDialog extends BottomSheetDialogFragment implements View.OnClickListener{

    /**
     * Read in initView when the dialog is created, so setType must be called before showing; a
     * null type reveals none of the type-specific buttons.
     */
    private TYPE type;

    public  enum TYPE {
        CLOUD,//云盘
        LOCAL//本地
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    /**
     * Used here only to be handed back in the listener callback, so the caller can tie the click
     * to one of its items.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private OnButtonClickListener mOnButtonClickListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(View.inflate(getContext(), R.layout.bottom_sheet_ecx_cloud, null));
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog){
        Button btnOpenFile = (Button) dialog.findViewById(R.id.btn_open_file);
        Button btnShareFile = (Button) dialog.findViewById(R.id.btn_share_file);
        Button btnUploadFile = (Button) dialog.findViewById(R.id.btn_upload_file);
        Button btnPushFile = (Button) dialog.findViewById(R.id.btn_push_file);
        Button btnDeleteFile = (Button) dialog.findViewById(R.id.btn_delete_file);
        btnOpenFile.setOnClickListener(this);
        btnShareFile.setOnClickListener(this);
        btnUploadFile.setOnClickListener(this);
        btnPushFile.setOnClickListener(this);
        btnDeleteFile.setOnClickListener(this);
        // Cloud files get share and push, and local files get upload; the open and delete buttons
        // keep whatever visibility the layout gives them.
        if (type == TYPE.CLOUD) {
            btnShareFile.setVisibility(View.VISIBLE);
            btnPushFile.setVisibility(View.VISIBLE);
        } else if (type == TYPE.LOCAL){
            btnUploadFile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // With a listener set, the sheet stays open until the listener dismisses it; without one,
        // any tap just closes it.
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onButtonClick(this, view, this.position);
        } else {
            dismiss();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        mOnButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(BottomSheetEcxDialog dialog, View view, int position);
    }
}
