/*
 * Holds process-wide mutable statics that any code can read or write, such as the homework, course
 * and user identifiers, the image base URL, the application context and INFO.
 */
package com.valtazo.utils.constants;

import android.content.Context;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Student;

public class Constants {
    public static int hwtype;
    public static String hwid;
    public static int hw_status;
    public static Context applicationContext;
    /**
     * Points to StudentInfo or TeacherInfo and decides which set of labels is shown.
     */
    public static BaseInfo INFO;

    //错误码
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;

    public static final float SCALE= 1.625f;//缩放比例

    public static String grade;
    public static String id;
    public static String id2Name;
    public static String img_url = "";
    public static String username="";

    public static String course_name;
    public static String weike_id="";
    public static String usrId="";

     //供被呈现的学生信息
    public static Student STUDENT=null;

    public static String hw_courseid;
    public static String courseid;

    public static int gethwtype;

    /**
     * Copies the session URL into img_url, which WebViewInList uses to build image paths, so it
     * has to run before content is loaded.
     */
    public static void setImg_url(){
        img_url=MySession.getInstance().getUrl();
    }
}
