/*
 * Student labels: six main tabs, three classroom tabs, five course tabs and four course entries.
 */
package com.valtazo.utils.constants;

public class StudentInfo extends BaseInfo{


    @Override
    public String[] getMainTabText() {
        return new String[]{"消息","云课堂","词典","录制反思","朗读频道","我的"};
    }
    @Override
    public String[] getKeTangTabText() {
        return new String[]{"正在学习中","申请中","去选课"};
    }

    @Override
    public String[] getCourseTabText() {
        return new String[]{"导学推送","作业","讨论答疑","作业总结","实况课堂"};
    }

    @Override
    public String[] getCourseText() {
        return new String[]{"成绩曲线","成长轨迹","错题集","知识点分析"};
    }


}
