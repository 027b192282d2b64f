/*
 * Displays a list of Getchoosestudent items as rows: student name, user id and class name, or for
 * teacher lists the name, user id and status. The row layout click is the only thing that changes
 * an item's check flag, and the checkbox just mirrors it. getstusid and getteacherstusid then read
 * the checked items back as id lists, in list order. The list is shared by reference with whoever
 * passed it in, so flags set here are visible to that code.
 */
package com.valtazo.managestudent.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.paint.util.ViewUtil;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of students, or teachers when type is 1. Each row has a check state stored on its
 * Getchoosestudent item.
 */
public class ManageStudentAdapter extends BaseRefreshAdapter {
    private ArrayList<Getchoosestudent> manage_list;
    private Activity maActivity;
    private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    private int type;

    /**
     * Leaves type at 0, so rows are bound as students.
     */
    public ManageStudentAdapter(List<Getchoosestudent> manage_list, Context context) {
        this.manage_list = (ArrayList<Getchoosestudent>) manage_list;
        maActivity = (Activity) context;
    }

    public ManageStudentAdapter(List<Getchoosestudent> manage_list, Context context, int type) {
        this.manage_list = (ArrayList<Getchoosestudent>) manage_list;
        maActivity = (Activity) context;
        this.type = type;
    }


    /**
     * Overload resolution picks this version for an argument whose static type is ArrayList, and
     * it refreshes the rows.
     */
    public void setData(ArrayList<Getchoosestudent> managestudentlist) {
        manage_list = managestudentlist;
        notifyDataSetChanged();
    }

    /**
     * Chosen for a plain List argument. It casts to ArrayList and does not notify, so the caller
     * must refresh the rows itself.
     */
    public void setData(List<Getchoosestudent> managestudentlist) {
        manage_list = (ArrayList<Getchoosestudent>) managestudentlist;
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viwgroup) {
        View view = LayoutInflater.from(viwgroup.getContext()).inflate(
                R.layout.adapter_manage_student, viwgroup, false);
        ViewHoler vh = new ViewHoler(view);
        return vh;
    }

    @Override
    public int getCount() {
        // The row count is the list size for both students and teachers.
        return type == 1 ? manage_list.size() : manage_list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHoler) {
            if (type == 1) {
                Teacher teacher=manage_list.get(position).getTeacher();
                ((ViewHoler) holder).tv_studentname.setText(teacher.getName());
                ((ViewHoler) holder).tv_studentno.setText(teacher.getUsrid());
                ((ViewHoler) holder).tv_studentclass.setText(teacher.getGuanmostatus()+"");
                ((ViewHoler) holder).cb_all.setChecked(manage_list.get(position).isIscheck());
                ((ViewHoler) holder).cb_all.setFocusable(ViewUtil.isEmpty());
                ((ViewHoler) holder).cb_all.setClickable(false);
            }else {
                Student student = manage_list.get(position).getStudent();
                ((ViewHoler) holder).tv_studentname.setText(student.getName());
                ((ViewHoler) holder).tv_studentno.setText(student.getUsrId());
                // The class name is shown only when the student has a class and its id differs
                // from its name; otherwise the field is cleared so a recycled row keeps no old
                // text.
                if (student.getMyclass()!=null&&!student.getMyclass().getId().equals(student.getMyclass().getName())){
                    ((ViewHoler) holder).tv_studentclass.setText(student.getMyclass().getName());
                }else {
                    ((ViewHoler) holder).tv_studentclass.setText("");
                }
                ((ViewHoler) holder).cb_all.setChecked(manage_list.get(position).isIscheck());
                ((ViewHoler) holder).cb_all.setFocusable(ViewUtil.isEmpty());
                ((ViewHoler) holder).cb_all.setClickable(false);
            }
            ((ViewHoler) holder).layout_stu_homework_infos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag first and then copies it to the checkbox, so the item
                    // is the source of truth when rows are rebound.
                    manage_list.get(position).setIscheck(!manage_list.get(position).isIscheck());
                    ((ViewHoler) holder).cb_all.setChecked(manage_list.get(position).isIscheck());
                }
            });
        }
    }

    /**
     * Collects the user ids of checked items through getStudent, so it is meant for student lists.
     */
    public ArrayList<String> getstusid() {
        ArrayList<String> stu_list = new ArrayList<>();
        for (int i = 0; i < manage_list.size(); i++) {
            if (manage_list.get(i).isIscheck())
                stu_list.add(manage_list.get(i).getStudent().getUsrId());
        }

        return stu_list;
    }

    /**
     * Collects getTeacher().getId() of checked items. This differs from the usrid that teacher
     * rows display.
     */
    public ArrayList<String> getteacherstusid() {
        ArrayList<String> stu_list = new ArrayList<>();
        for (int i = 0; i < manage_list.size(); i++) {
            if (manage_list.get(i).isIscheck())
                stu_list.add(manage_list.get(i).getTeacher().getId());
        }

        return stu_list;
    }


    class ViewHoler extends RecyclerView.ViewHolder {
        TextView tv_studentname;
        TextView tv_studentno;
        TextView tv_studentclass;
        LinearLayout layout_stu_homework_infos;
        CheckBox cb_all;

        public ViewHoler(View view) {
            super(view);
            // Makes each row fill the parent's width while its height wraps its content.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            tv_studentname = view.findViewById(R.id.text_student_name);
            tv_studentno = view.findViewById(R.id.text_student_id);
            tv_studentclass = view.findViewById(R.id.text_studentclass);
            layout_stu_homework_infos = view.findViewById(R.id.layout_stu_homework_infos);
            cb_all = view.findViewById(R.id.cb_all);
        }
    }


}
