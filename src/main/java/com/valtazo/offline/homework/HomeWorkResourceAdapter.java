/*
 * Builds one row view per Resource for a LinearLayoutBaseAdapter, showing its name, a file-type
 * icon and, for videos, the file size. Tapping the icon opens the file. When built with havedelete
 * true, a delete button removes the resource from the shared list and asks the hosting activity to
 * refresh.
 */
package com.valtazo.offline.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.conclusion.activity.teacher.ConclusionEditActivity;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;

import java.util.ArrayList;

public class HomeWorkResourceAdapter extends LinearLayoutBaseAdapter {

    private Context context;
    /**
     * The same list object given to super; both constructors replace the initial empty list, and a
     * delete removes from it directly.
     */
    private ArrayList<Resource> relist = new ArrayList<Resource>();
    private boolean havedelete = false;

    public HomeWorkResourceAdapter(Context context, ArrayList<Resource> relist) {
        super(context, relist);
        this.context = context;
        this.relist = relist;
    }

    public HomeWorkResourceAdapter(Context context, ArrayList<Resource> relist, boolean havedelete) {
        super(context, relist);
        this.context = context;
        this.relist = relist;
        this.havedelete = havedelete;
    }

    @Override
    public View getView(final int position) {

        final Resource resource = relist.get(position);
        View view;
        // The layout depends on havedelete, and only the deletable layout's tv_delete is looked
        // up.
        if (!havedelete) {
            view = LayoutInflater.from(context).inflate(R.layout.conclusion_homework_basinfonodlete_item, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.conclusion_homework_basinfo_item, null);
        }
        TextView tvdelete = null;
        if (havedelete) {
            tvdelete = (TextView) view.findViewById(R.id.tv_delete);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_add_yunpan_contetn);
        TextView tvsusess = (TextView) view.findViewById(R.id.tv_size);
        ViedoImageView image = (ViedoImageView) view.findViewById(R.id.img_word);
        View vline = view.findViewById(R.id.v_line);
        // Size text is set only when the suffix is a video type; a null suffix is checked as an
        // empty string.
        if ((resource != null) && CommonUtils.ISVideo(resource.getSuffix() == null ? "" : resource.getSuffix()))
            tvsusess.setText(CommonUtils.FormetFileSize(resource.getSize()));
        // 最后一条的横线隐藏
        if (relist.size() - 1 == position)
            vline.setVisibility(View.GONE);

        if (resource != null) {
            textView.setText(resource == null ? "" : CommonUtils.getResourceName(resource));
            CommonUtils.isEcwOrEcx(image, resource);
            image.setImageResource(CommonUtils.fileType(resource.getSuffix()));
        }

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CommonUtils.openFile runs only when ResourceUtil.openFile returns true.
                if (ResourceUtil.openFile(context, resource, Constants.hwid)) {
                    CommonUtils.openFile(context, resource);
                }
            }
        });
        // 删除的时候处理
        if (tvdelete != null) {
            tvdelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal uses the position captured when this row was built, so it hits the
                    // right item only if rows are rebuilt after each delete. The context must be a
                    // ConclusionEditActivity for a teacher and a DoHomeworkActivity otherwise, or
                    // the cast throws ClassCastException.
                    relist.remove(position);
                    if (MySession.getInstance().isTeacher()) {
                        ConclusionEditActivity edity = (ConclusionEditActivity) context;
                        edity.refreshAdapter();
                    } else {
                        DoHomeworkActivity aty = (DoHomeworkActivity) context;
                        aty.refreshAdapter();
                    }

                }
            });
        }

        return view;
    }

}
