/*
 * Wires the three answering buttons of an inflated layout to this single listener, which
 * dispatches by view id. It also prepares the picture view with the activity and calls goneimgView
 * on it. picView is public so the hosting fragment can forward activity results, permission
 * results and new resources to it.
 */
package com.valtazo.online.bean;

import android.app.Activity;
import android.view.View;

import com.valtazo.ui.view.MySelectPictureView;
import com.talvatia.online.classroom.R;

public class DoHolder implements View.OnClickListener {
    public MySelectPictureView picView;
    private View view;

    public DoHolder(View view, Activity activity) {
        this.view = view;
        view.findViewById(R.id.btn_paizhao).setOnClickListener(this);
        view.findViewById(R.id.btn_yuanbiji).setOnClickListener(this);
        view.findViewById(R.id.btn_yansuan).setOnClickListener(this);
        picView = (MySelectPictureView) view.findViewById(R.id.picview);
        picView.setActivity(activity);
        picView.goneimgView();
    }

    @Override
    public void onClick(View v) {
        // The photo button starts picture selection, and btn_yuanbiji calls doYuanbiji. The third
        // button has no action.
        switch (v.getId()) {
            case R.id.btn_paizhao:
                picView.choosePicture();
                break;
            case R.id.btn_yuanbiji:
                picView.doYuanbiji();
                break;
            case R.id.btn_yansuan:
                break;
        }
    }
}
