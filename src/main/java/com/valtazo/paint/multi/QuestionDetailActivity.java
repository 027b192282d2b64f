/*
 * Shows one question on a dialog-styled screen. onCreate reads a serialized Question and an
 * optional homework id from the launching Intent, binds three views, then fills them. The question
 * content is rendered into the title view, and image attachments go to one list. Answer
 * attachments, plus the optional step resource, go to the other list. Touches that no child view
 * handles, and onStop, both finish the activity, so the screen does not outlive leaving the
 * foreground.
 */
package com.valtazo.paint.multi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.adapter.MaterailAdapter;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ContentimgQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class QuestionDetailActivity extends Activity {
    private TextView title;
    private MyLinearLayoutForListView imgLv, aVideoLv;
    private MaterailAdapter mAdapter;
    private ContentimgQuestionAdapter qAdapter;
    private Question question;
    private String hwid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_dialog);
        // The launcher must put a Question under the "question" extra, because initData
        // dereferences it with no null check.
        question = (Question) getIntent().getSerializableExtra("question");
        hwid = getIntent().getStringExtra("hwid");
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.q_title);
        imgLv = (MyLinearLayoutForListView) findViewById(R.id.q_contentimg);
        aVideoLv = (MyLinearLayoutForListView) findViewById(R.id.ans_video);
    }

    private void initData() {
        // Content containing the substring "table" widens the title to the full screen width,
        // giving table markup the whole screen. The params object is changed in place, before the
        // first layout pass.
        if (question.getContent().contains("table")) {
            ViewGroup.LayoutParams lp = title.getLayoutParams();
            lp.width = CommonUtils.getScreenWidth();
        }
        TestPraseUtil.Build(title, question.getContent(),0, this);

        List<Resource> resources = question.getContentimgids();
        List<String> imgs = new ArrayList<>();
        for (Resource resource : resources) {
            // Only resources whose suffix maps to the jpg file-type icon are kept, as paths; all
            // others are dropped. An empty result still gets an adapter.
            if (CommonUtils.fileType(resource.getSuffix()) ==
                    R.drawable.icon_filetype_jpg) {
                imgs.add(resource.getPath());
            }
        }
        qAdapter = new ContentimgQuestionAdapter(this, imgs);
        imgLv.setAdapter(qAdapter);

        List<Resource> lists = question.getAnswerattachlist();
        if (lists != null) {
            // The step resource is appended to the list owned by question itself, so that list
            // grows each time this runs.
            if (question.getStep() != null) {
                lists.add(question.getStep());
            }
            // The answer adapter is created only for a non-empty list, and it receives hwid only
            // when hwid is non-empty.
            if (lists.size() > 0) {
                mAdapter = new MaterailAdapter(this, lists);
                aVideoLv.setAdapter(mAdapter);

                if(!TextUtils.isEmpty(hwid)) {
                    mAdapter.setHwid(hwid);
                }
            }

        }
    }

    public void cancel(View view) {
        this.finish();
    }

    /**
     * Returning true consumes the touch after finish() has been called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
