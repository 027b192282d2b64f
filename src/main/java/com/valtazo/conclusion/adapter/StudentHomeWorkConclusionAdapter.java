/*
 * Shows a student's homework reports, each row with the name cut to eight characters, a short
 * slice of the creation date, and a read button. Pressing read opens
 * StudentDetailConclusionActivity with the whole report serialized under "report". The list is
 * held by reference and read on every count and bind.
 */
package com.valtazo.conclusion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.conclusion.activity.student.StudentDetailConclusionActivity;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class StudentHomeWorkConclusionAdapter extends BaseRefreshAdapter {

  private ArrayList<HomeworkReport> report_list;
  private Context mcontext;

  public StudentHomeWorkConclusionAdapter(ArrayList<HomeworkReport> report_list, Context mcontext) {
    this.report_list = report_list;
    this.mcontext = mcontext;
  }

  /**
   * Replaces the list reference only; the caller must refresh the adapter afterwards.
   */
  public void setData(ArrayList<HomeworkReport> homeworkReports) {
    report_list = homeworkReports;
  }

  @Override
  public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_conclusion, parent, false);
    return new ViewHolder(convertView);
  }

  @Override
  public int getCount() {
    return report_list.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is the position, so it follows list order.
    return position;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    if (holder instanceof ViewHolder) {
      final HomeworkReport report = report_list.get(position);
      // Both texts are cleared first so a reused row does not keep the old name or date.
      String name = report.getName();
      ((ViewHolder) holder).tv_name.setText("");
      ((ViewHolder) holder).tv_time.setText("");
      ((ViewHolder) holder).tv_name.setText(name.length() > 8 ? name.substring(0, 8) : report.getName());
      // Shows the characters at indices 5 through 9 of the date string; with a null date the time
      // stays empty from the clearing above.
      if (report.getCreateDate() != null) {
        ((ViewHolder) holder).tv_time.setText(report.getCreateDate().substring(5, 10));
      }
      ((ViewHolder) holder).tv_read.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(mcontext, StudentDetailConclusionActivity.class);
          Bundle bundle = new Bundle();
          bundle.putSerializable("report", report);
          intent.putExtras(bundle);
          mcontext.startActivity(intent);
        }
      });
    }
  }

  /**
   * Holds the name, time and read views so they are looked up once per inflated row.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    TextView tv_name;
    TextView tv_time;
    TextView tv_read;

    public ViewHolder(View convertView) {
      super(convertView);

      tv_name = (TextView) convertView.findViewById(R.id.text_name);
      tv_time = (TextView) convertView.findViewById(R.id.text_time);
      tv_read = (TextView) convertView.findViewById(R.id.text_read);
    }
  }

}
