/*
 * Edits one typical question and the student answer records filed under it. onCreate shows the
 * question and comment, then loads the records from the server into the shared records list. The
 * adapter reads that list, and deleteHandler removes entries from it. enter sends the edited
 * comment together with that same list. A delete is two steps: a result with request code
 * DELETE_RECORD gives a position, the record at that position is deleted on the server, and
 * deleteHandler removes it locally only after the server reports success.
 */
package com.valtazo.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkTypical;
import com.valtazo.bean.entity.HomeworkTypicalRecord;
import com.valtazo.homework.adapter.LoadingTypecialHomeWorkImageAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * 编辑一道典型题：题目、点评，以及收入该题的学生答案记录（勾选要展示的记录、删除记录）。
 * extra "typecial"（HomeworkTypical）、"type"（所在类别，原样返回给列表页刷新该类别）。
 */
public class TypecialUpdateHomeworkAty extends BaseRightTextActivity {

    /**
     * Request code of the screen whose result carries the "position" of the record to delete.
     */
    private static final int DELETE_RECORD = 104;

    private HomeworkTypical typical;
    private ArrayList<HomeworkTypicalRecord> records = new ArrayList<>();
    private LoadingTypecialHomeWorkImageAdapter adapter;
    private EditText etComment;
    /**
     * Holds the index from the latest delete result until deleteHandler removes that entry from
     * records.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_typecial_update);
        super.onCreate(savedInstanceState);
        title.setText("编辑典型题");
        text_sure.setText("保存");
        // The "typecial" extra is required: without it typical is null and the following calls
        // throw.
        typical = (HomeworkTypical) getIntent().getSerializableExtra("typecial");
        // setResult is called here rather than at exit, so both the back key and finish() after a
        // successful save return this type.
        int type = getIntent().getIntExtra("type", 0);
        // 列表页按返回的类别刷新，返回键退出时也要带上
        setResult(RESULT_OK, new Intent().putExtra("type", type));

        TestPraseUtil.Build((TextView) findViewById(R.id.tv_question), typical.getQuestion().getContent(), 0, this);
        etComment = (EditText) findViewById(R.id.et_comment);
        etComment.setText(typical.getComment());
        // The adapter gets the same list object, so the handlers clear, refill or shrink records
        // and then only need notifyDataSetChanged.
        adapter = new LoadingTypecialHomeWorkImageAdapter(records, this, type);
        ((ListView) findViewById(R.id.lv_records)).setAdapter(adapter);

        // The dialog is closed in editHandler on success and on failure alike.
        MyProgressDialog.show(this);
        ApiClient.editHomeworkTypical(typical.getId(), editHandler, this);
    }

    /**
     * 保存点评和各记录的勾选状态
     */
    @Override
    public void enter(View view) {
        // The edited text is copied into typical first, so the save request carries it.
        typical.setComment(etComment.getText().toString());
        MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
        ApiClient.saveHomeworkTypical(typical, records, saveHandler, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DELETE_RECORD && resultCode == RESULT_OK && data != null) {
            deletePosition = data.getIntExtra("position", 0);
            // The position indexes records as they stand now; the local entry stays until the
            // server answers.
            ApiClient.delHomeworkTypicalRecord(records.get(deletePosition).getId(), deleteHandler, this);
        }
    }

    /**
     * msg.what 1 means success, with the list under the bundle key "key"; it replaces the whole
     * current list.
     */
    private Handler editHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            if (msg.what == 1) {
                records.clear();
                records.addAll((ArrayList<HomeworkTypicalRecord>) msg.getData().getSerializable("key"));
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMessage(TypecialUpdateHomeworkAty.this, "加载失败");
            }
        }
    };

    /**
     * On success the activity finishes, returning the type result set in onCreate.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            if (msg.what == 1) {
                ToastUtil.showMessage(TypecialUpdateHomeworkAty.this, "保存成功");
                finish();
            } else {
                ToastUtil.showMessage(TypecialUpdateHomeworkAty.this, "保存失败");
            }
        }
    };

    /**
     * No progress dialog is shown for a delete, so none is closed here; on failure records stay
     * unchanged.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                records.remove(deletePosition);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMessage(TypecialUpdateHomeworkAty.this, "删除失败");
            }
        }
    };
}
