/*
 * Lists homework reports for management, showing each title, whether it is published, and the
 * first ten characters of the creation date, with buttons to delete and to publish or unpublish.
 * The buttons only launch screens for a result: the delete confirmation uses request code 104,
 * class selection for publishing uses 105, and unpublish confirmation uses 102. The hosting
 * activity then calls deleteHttp, getClassroom, fabuhomeworkreport or canclefabuhomeworkreport.
 * Server replies come back through three Handlers that change the list or refresh the view. Shared
 * fields connect the steps: reportid is set by a release click and read by the publish calls, and
 * item is set by deleteHttp and read when the delete succeeds.
 */
package com.valtazo.conclusion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.managestudent.activity.ManageAddStudentActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.HomeworkReportDaoImpl;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class HomeWorkConclusionAdapter extends BaseRefreshAdapter {
  private Activity maActivity;
  private ArrayList<HomeworkReport> report_list = new ArrayList<>();
  /**
   * Sent as an extra to ManageAddStudentActivity and also used as the request code of the
   * class-choice dialog opened in rHandler.
   */
  private int CLASSROOM = 100;
  private Page mpage;
  private static final int GET_HOMEWORKREPORT_DELETE_SUCESS = 3;
  private static final int GET_HOMEWORKREPORT_RELEASE_SUCESS = 4;
  /**
   * Index recorded by deleteHttp and removed from report_list when bHandler gets a successful
   * delete.
   */
  private int item;
  /**
   * Set by the latest release click, so fabuhomeworkreport and canclefabuhomeworkreport act on the
   * report last tapped.
   */
  private String reportid;

  /**
   * Starts with the field's empty list until setData supplies one.
   */
  public HomeWorkConclusionAdapter(Context context) {
    this.maActivity = (Activity) context;
  }

  public HomeWorkConclusionAdapter(ArrayList<HomeworkReport> report_list, Context context) {
    this.report_list = report_list;
    maActivity = (Activity) context;
  }

  /**
   * Replaces the list reference without refreshing; the caller must notify the adapter afterwards.
   */
  public void setData(ArrayList<HomeworkReport> report_list) {
    this.report_list = report_list;
  }

  @Override
  public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_homework_conclusion, parent, false);
    ViewHoler vh = new ViewHoler(convertView);
    return vh;
  }

  @Override
  public int getCount() {
    return report_list.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    if (holder instanceof ViewHoler) {
      final HomeworkReport report = report_list.get(position);
      TestPraseUtil.Build(((ViewHoler) holder).tv_title, report.getName(), 0, maActivity);
      // Pubstatus 0 means unpublished: no status icon, no date, and a blue button that publishes;
      // any other value shows the icon, the date cut to its first ten characters, and a green
      // button that cancels publication.
      if (report.getPubstatus() == 0) {
        ((ViewHoler) holder).ig_releasestatus.setVisibility(View.GONE);
        ((ViewHoler) holder).tv_createtime.setText("");
        ((ViewHoler) holder).tv_release.setText("发布");
        ((ViewHoler) holder).tvrelease.setText("未发布");
        ((ViewHoler) holder).tv_release.setTextColor(maActivity.getResources().getColor(R.color.blue_color2));
      } else {
        ((ViewHoler) holder).ig_releasestatus.setVisibility(View.VISIBLE);
        ((ViewHoler) holder).tv_createtime.setText(report.getCreateDate() != null ? report.getCreateDate().substring(0, 10) : "");
        ((ViewHoler) holder).tv_release.setText(maActivity.getResources().getText(R.string.homework_canclefabu));
        ((ViewHoler) holder).tvrelease.setText("已发布");
        ((ViewHoler) holder).tv_release.setTextColor(maActivity.getResources().getColor(R.color.green));
      }

      ((ViewHoler) holder).ig_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The confirmation dialog receives the row position as the "position" extra and returns
          // under request code 104.
          Intent intent = new Intent(maActivity, AlertDialog.class);
          intent.putExtra("position", position);
          intent.putExtra("title", "你确定要删除该作业总结吗？");
          intent.putExtra("cancel", true);
          maActivity.startActivityForResult(intent, 104);
        }
      });
      ((ViewHoler) holder).tv_release.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Saved for the later publish or cancel call, which happens only after the launched
          // screen returns.
          reportid = report.getId();
          report_list.get(position).getId();
          // The button's action follows the report's status at click time: unpublished opens class
          // selection (105), published asks for confirmation (102).
          if (report.getPubstatus() == 0) {
            Intent intent = new Intent(maActivity, ManageAddStudentActivity.class);
            intent.putExtra("CLASSROOM", CLASSROOM);
            maActivity.startActivityForResult(intent, 105);
          } else {
            Intent intent = new Intent(maActivity, AlertDialog.class);
            intent.putExtra("title", "你确定要取消发布吗？");
            intent.putExtra("cancel", true);
            maActivity.startActivityForResult(intent, 102);
          }

        }
      });
    }
  }

  class ViewHoler extends RecyclerView.ViewHolder {
    TextView tv_title; //题目
    TextView tv_release;//发布
    TextView tv_createtime;//创建时间
    ImageView ig_delete;//删除图标
    TextView tvrelease;// 发布状态
    ImageView ig_releasestatus;
    public ViewHoler(View itemView) {
      super(itemView);
      // Forces full width and wrap-content height on each inflated row.
      itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      tv_title = (TextView) itemView.findViewById(R.id.text_content_hw);
      tvrelease = (TextView) itemView.findViewById(R.id.text_release);
      tv_release = (TextView) itemView.findViewById(R.id.tv_release);
      tv_createtime = (TextView) itemView.findViewById(R.id.text_tijiao_time);
      ig_delete = (ImageView) itemView.findViewById(R.id.img_delete);
      ig_releasestatus = (ImageView) itemView.findViewById(R.id.img_releasestatus);
    }
  }

  /**
   * Handles the class list from ApiClient.getClassroomList: what 1 carries it under "key", and it
   * is passed in a bundle under "radio" to a multi-choice dialog opened with request code
   * CLASSROOM (100).
   */
  private Handler rHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          ArrayList<Classroom> classroom_list = (ArrayList<Classroom>) msg.getData().getSerializable("key");
          Intent intent = new Intent(maActivity, AlertDialog.class);
          intent.putExtra("title", "是否选择推送班级");
          intent.putExtra("titleIsCancel", false);
          intent.putExtra("cancel", true);
          intent.putExtra("isManyShow", true);
          Bundle bundle = new Bundle();
          bundle.putSerializable("radio", classroom_list);
          intent.putExtra("radio", bundle);
          maActivity.startActivityForResult(intent, CLASSROOM);
          break;

        default:
          break;
      }
    }

  };

  public void getClassroom() {
    ApiClient.getClassroomList(rHandler, maActivity);
  }

  private Handler bHandler = new Handler() {
    public void handleMessage(Message msg) {
      // Only arg1 1 together with what 3 removes the row; a failure (arg1 0) falls to default and
      // leaves the list unchanged.
      switch (msg.arg1) {
        case 1:
          if (msg.what == GET_HOMEWORKREPORT_DELETE_SUCESS) {
            report_list.remove(item);
            notifyDataSetChanged();
            break;
          }
        default:
          break;

      }
    }
  };

  /**
   * A reply with what 1 only redraws the rows; no report's pubstatus is changed here.
   */
  Handler tHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          notifyDataSetChanged();
          break;

        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * The position is kept in item because the callback reports only success or failure, not which
   * report was deleted.
   */
  public void deleteHttp(final int position) {
    mpage = new Page(SendHomeWorkVale.count,
        SendHomeWorkVale.courPage, SendHomeWorkVale.courSize);
    // remember which entry to drop once the server confirms
    item = position;
    final HomeworkReportDaoImpl hom = new HomeworkReportDaoImpl();
    hom.deleteHomeworkReport(report_list.get(position).getId(), new Callback() {
      // Both outcomes post to bHandler instead of touching the list here, so the list changes on
      // the thread whose looper bHandler was created on.
      public void success(Object data) {
        Message msg = Message.obtain();
        msg.what = GET_HOMEWORKREPORT_DELETE_SUCESS;
        msg.arg1 = 1;
        bHandler.sendMessage(msg);
      }

      public void fail() {
        Message msg = Message.obtain();
        msg.what = GET_HOMEWORKREPORT_DELETE_SUCESS;
        msg.arg1 = 0;
        bHandler.sendMessage(msg);
      }
    });
  }

  /**
   * Publishes the report saved in reportid to the given class under the course in
   * Constants.courseid; tHandler refreshes the list once the reply arrives.
   */
  public void fabuhomeworkreport(String classroomid) {
    ApiClient.fabuHomeworkReport(Constants.courseid, reportid, classroomid, tHandler, maActivity);
  }

  public void canclefabuhomeworkreport() {
    ApiClient.cancelfabuHomeworkReport(reportid, tHandler, maActivity);
  }
}
