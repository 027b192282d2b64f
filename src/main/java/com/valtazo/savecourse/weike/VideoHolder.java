/*
 * Shows one attached file in a row. With no attachment the row is hidden; otherwise it gets a type
 * icon chosen from the file suffix, the file name, and a tap that opens the file.
 */
package com.valtazo.savecourse.weike;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

public class VideoHolder {
    private LinearLayout ll;
    private ImageView iv;
    private TextView tv;

    public VideoHolder(View view) {
        ll = (LinearLayout) view.findViewById(R.id.video_layout);
        iv = (ImageView) view.findViewById(R.id.img_word);
        tv = (TextView) view.findViewById(R.id.tv_add_yunpan_contetn);
    }

    public void initData(final Context context, final Resource attach) {
        if (attach == null) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            iv.setImageResource(CommonUtils.fileType(attach.getSuffix()));
            tv.setText(attach.getName());
            // The listener captures context and attach, which is why both parameters are final;
            // each call replaces any earlier listener on the row.
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtils.openFile(context, attach);
                }
            });

        }
    }
}
