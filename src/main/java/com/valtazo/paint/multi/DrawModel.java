/*
 * Serializable list of students, each holding image URLs plus homework and question records, that
 * can be split into page-sized DrawModel slices. getCut records the page index and page size, then
 * cutList copies the students in [index*count, index*count+count), clamped to the list size, into
 * a new model. The slice holds the same Student objects as this model.
 */
package com.valtazo.paint.multi;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.paint.multi.model.Student;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawModel implements Serializable {
    public ArrayList<Student> students;
    /**
     * Page size remembered by cutList and getCut and reused by getCut(int); starts at 4.
     */
    private int everyCount = 4;
    public int fromIndex=0;

    public DrawModel() {
        students = new ArrayList<>();
    }

    private DrawModel(ArrayList<Student> students) {
        this.students = students;
    }

    public void addItem(ArrayList<String> imgUrls, HomeworkRecord recsord, QuestionRecord questionRecord) {
        Student stu = new Student(imgUrls, recsord, questionRecord);
        students.add(stu);
    }

    public void addImgUrl(String url, int position) {
        Student student = students.get(position);
        student.imgUrls.add(url);
    }

    public void addImgUrl(String url, int position, int index) {
        Student student = students.get(position);
        student.imgUrls.add(index,url);
    }

    public void removeImgUrl(String url, int position) {
        Student student = students.get(position);
        student.imgUrls.remove(url);
    }

    /**
     * Example: count 4, fromIndex 2 with 9 students gives start 8 and end clamped from 12 to 9, so
     * one student; fromIndex 3 gives start 12 > end 9, so start becomes 9 and the slice is empty.
     */
    private ArrayList<Student> cutList(int count, int fromIndex) {
        this.everyCount = count;
        int start = count * fromIndex;
        int end = start + count;
        if (end > students.size()) {
            end = students.size();
        }
        ArrayList<Student> cutStudents = new ArrayList<>();
        if(start>end){
            start =end;
        }
        for (int i = start; i < end; i++) {
            cutStudents.add(students.get(i));
        }
        return cutStudents;
    }

    /**
     * Reuses the page size from the last cut, or 4 if no cut has been made yet.
     */
    public DrawModel getCut(int index) {
        return getCut(index,everyCount);
    }
    public DrawModel getCut(int index, int count) {
        // A negative page index is treated as page 0.
        if (index < 0) index = 0;
        this.fromIndex = index;
        this.everyCount = count;
        return new DrawModel(cutList(count, index));
    }

}
