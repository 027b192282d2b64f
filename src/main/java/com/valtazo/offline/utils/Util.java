/*
 * Holds static helpers for the offline module. They encode and decode the comma- and
 * ampersand-separated strings used to store resources and upload id/name pairs, with an "error"
 * marker for entries that gave up. Other helpers read an object's id by reflection, parse and
 * compare date strings, and format elapsed time. The rest find the current process name and
 * broadcast offline commands to PushService.
 */
package com.valtazo.offline.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.service.PushService;
import com.valtazo.utils.constants.Constants;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Util {

    /**
     * timeCompare and getTime cut this pattern to the input's length, so a 10-character string
     * parses with "yyyy-MM-dd". Input longer than 19 characters throws
     * StringIndexOutOfBoundsException.
     */
    public final static String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Name marking an upload entry that gave up. url2id sets it, UpResources2String writes it as
     * empty, and clearErrorUpLoad resets it.
     */
    public final static String ERROR = "error";

    /**
     * Drops the last character, e.g. "a,b," becomes "a,b". A builder of length 0 or 1 gives "".
     */
    public static String subStringLast(StringBuilder sb) {
        int sub = sb.length() > 1 ? sb.length() - 1 : 0;
        String str = sb.substring(0, sub);
        return str;
    }

    public static String getJson(Object ob) {
        Gson gson = new Gson();
        return gson.toJson(ob);
    }

    /**
     * Float division, then truncation: 1 of 3 gives 33. A totle of 0 gives Integer.MAX_VALUE when
     * current is positive and 0 when current is 0.
     */
    public static int getProgress(int totle, int current) {
        return (int) ((float) current / (float) totle * 100);
    }

    /**
     * Null items leave empty slots, but the commas stay: {"a", null, "c"} becomes "a,,c".
     */
    public static String string2String(String[] s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length; i++) {
            String item = s[i];
            if (item != null) {
                sb.append(item);
            }
            if (i < s.length - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    /**
     * Counts only non-empty pieces: "a,,b" gives 2, and null gives 0.
     */
    public static int getUpTotle(String urls) {
        int i = 0;
        if (urls != null) {
            for (String s : urls.split(",")) {
                if (!TextUtils.isEmpty(s)) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Keeps inner empty pieces: "a,,b" gives [a, "", b]. String.split drops trailing empty pieces.
     */
    public static ArrayList<String> string2List(String urls) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(urls)) {
            for (String s : urls.split(",")) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Reads the "id,name&id,name" form written by UpResources2String. An item "5," splits to just
     * ["5"], so its name becomes "".
     */
    public static ArrayList<Id2Name> string2UpResources(String urls) {
        ArrayList<Id2Name> list = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            String[] ss = urls.split("&");
            String[] parts;
            for (String item : ss) {
                parts = item.split(",");
                list.add(new Id2Name(parts[0], parts.length == 1 ? "" : parts[1]));
            }
        }
        return list;
    }

    /**
     * Counts only entries with a real name. An ERROR name is written as empty, so the error mark
     * is not saved. For example, (1,u) and (2,error) give "1,u&2," with size 1.
     */
    public static Value2Name UpResources2String(List<Id2Name> id2Names) {
        StringBuilder sb = new StringBuilder();
        int size = 0;
        if (id2Names != null) {
            for (int i = 0; i < id2Names.size(); i++) {
                Id2Name in = id2Names.get(i);
                String url = "";
                if (!TextUtils.isEmpty(in.getName()) && !in.getName().equals(ERROR)) {
                    url = in.getName();
                    size++;
                }
                sb.append(in.getId()).append(",").append(url).append(i < id2Names.size() - 1 ? "&" : "");
            }
        }
        return new Value2Name(size, sb.toString());
    }

    /**
     * Changes only the first entry with an empty name. At index 4 it is marked ERROR and false is
     * returned. Otherwise it gets "id=" plus its id and true is returned. With no empty entry, or
     * a null list, the result is false.
     */
    public static boolean url2id(ArrayList<Id2Name> map) {
        boolean flag = false;
        if (map != null) {
            Id2Name id2Name;
            for (int i = 0; i < map.size(); i++) {
                id2Name = map.get(i);
                if (TextUtils.isEmpty(id2Name.getName())) {
                    if (i == 4) {
                        id2Name.setName(ERROR);
                    } else {
                        id2Name.setName("id=" + id2Name.getId());
                        flag = true;
                    }
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Resets ERROR entries to an empty name, so url2id will pick them up again.
     */
    public static void clearErrorUpLoad(ArrayList<Id2Name> map) {
        if (map != null) {
            Id2Name id2Name;
            for (int i = 0; i < map.size(); i++) {
                id2Name = map.get(i);
                if (id2Name.getName().equals(ERROR)) {
                    id2Name.setName("");
                }
            }
        }
    }

    /**
     * Joins resource2String results with "&". Each resource is "path,suffix,id,imgpath". A null
     * field is appended as the text "null".
     */
    public static String resources2String(List<Resource> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(resource2String(list.get(i))).append(i < list.size() - 1 ? "&" : "");
        }
        return sb.toString();
    }

    public static String resource2String(Resource resource) {
        StringBuilder sb = new StringBuilder();
        sb.append(resource.getPath()).append(",").append(resource.getSuffix()).append(",").append(resource.getId()).append(",")
                .append(resource.getImgpath());
        return sb.toString();
    }

    public static ArrayList<Resource> string2Resources(String s) {
        ArrayList<Resource> list = new ArrayList<Resource>();
        if (!TextUtils.isEmpty(s)) {
            for (String item : s.split("&")) {
                list.add(string2Resource(item));
            }
        }
        return list;
    }

    /**
     * Empty input gives null. At least three comma fields are required, or an
     * ArrayIndexOutOfBoundsException is thrown; imgpath is optional.
     */
    public static Resource string2Resource(String str) {
        Resource r = null;
        if (!TextUtils.isEmpty(str)) {
            r = new Resource();
            String[] name = str.split(",");
            r.setPath(name[0]);
            r.setSuffix(name[1]);
            r.setId(name[2]);
            if (name.length > 3) {
                r.setImgpath(name[3]);
            }
        }
        return r;
    }

    public static <T> String lists2String(List<T> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(getObjectId(list.get(i)));
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static <T> String getObjectId(T t) {
        return getObject(t, "id");
    }

    /**
     * First tries a declared field whose modifiers are exactly public, so a public static or
     * public final field falls through. Inherited fields are not seen. Next it calls the public
     * getter, e.g. "id" becomes getId(). Reflection failures are printed and give "". A null value
     * throws NullPointerException from toString.
     */
    public static <T> String getObject(T t, String str) {
        Method method;
        Field field;
        Class cls = t.getClass();
        try {
            field = cls.getDeclaredField(str);
            if (Modifier.PUBLIC == field.getModifiers()) {
                return field.get(t).toString();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("get");
        sb.append(str.substring(0, 1).toUpperCase());
        sb.append(str.substring(1));
        try {
            method = cls.getMethod(sb.toString());
            return method.invoke(t).toString();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * True only when t1 is strictly later. Equal times, or a parse failure, give false.
     */
    public static boolean timeCompare(String t1, String t2) {
        boolean b = false;
        try {
            Date d1 = new SimpleDateFormat(DATEFORMAT.substring(0, t1.length())).parse(t1);
            Date d2 = new SimpleDateFormat(DATEFORMAT.substring(0, t2.length())).parse(t2);
            long s1 = d1.getTime();
            long s2 = d2.getTime();
            if (s1 > s2)
                b = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getCurrentTime() {
        SimpleDateFormat sd = new SimpleDateFormat(DATEFORMAT);// 设置日期格式
        Date date = new Date(System.currentTimeMillis());
        String time = sd.format(date);
        return time;
    }

    /**
     * Absolute gap in whole seconds. Minutes are shown only from 120 seconds, since m / 60 must
     * exceed 1: 90 seconds gives "90秒", 150 gives "2分". A parse failure gives "--".
     */
    public static String getTime(String t1, String t2) {
        try {
            Date d1 = new SimpleDateFormat(DATEFORMAT.substring(0, t1.length())).parse(t1);
            Date d2 = new SimpleDateFormat(DATEFORMAT.substring(0, t2.length())).parse(t2);
            long s1 = d1.getTime();
            long s2 = d2.getTime();
            long m = Math.abs((s2 - s1) / 1000);
            String time = m / 60 > 1 ? (int) (m / 60) + "分" : (int) m + "秒";
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * Flattens each record's three attachment lists in order and skips null lists.
     */
    public static List<Resource> QuestionRecord2Resource(List<QuestionRecord> list) {
        List<Resource> resources = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            QuestionRecord qr = list.get(i);
            List<Resource> answerAttachList = qr.getAnswerAttachList();
            if (answerAttachList != null)
                resources.addAll(answerAttachList);
            List<Resource> answerImgattachList = qr.getAnswerImgattachList();
            if (answerImgattachList != null)
                resources.addAll(answerImgattachList);
            List<Resource> answerEcwattachList = qr.getAnswerEcwattachList();
            if (answerEcwattachList != null)
                resources.addAll(answerEcwattachList);
        }
        return resources;
    }

    /**
     * Removes matching-id pairs from both lists in place. For example, olds [A, B] and nows [B, C]
     * become [A] and [C]. The i-- re-checks the element that shifted into index i. Each old entry
     * removes at most one new entry.
     */
    public static void getDifferentResources(List<Resource> olds, List<Resource> nows) {
        Resource or, nr;
        for (int i = 0; i < olds.size(); i++) {
            or = olds.get(i);

            for (int j = 0; j < nows.size(); j++) {
                nr = nows.get(j);

                if (or.getId().equals(nr.getId())) {
                    nows.remove(j);
                    olds.remove(i);
                    i--;
                    break;
                }

            }

        }

    }

    /**
     * Finds this process by matching its pid. Returns null when the list is null or no entry
     * matches.
     */
    public static String getProcessName(Context cxt) {
        String processName = null;

        ActivityManager manager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = manager
                .getRunningAppProcesses();
        if (apps != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> appIter = apps
                    .iterator();
            while (appIter.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = appIter
                        .next();

                int pid = runningAppProcessInfo.pid;
                if (pid == android.os.Process.myPid()
                        && runningAppProcessInfo.processName != null) {
                    processName = runningAppProcessInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Sends the command on PushService.OFFLINE_ACTION with its code in EXTRANAME. Null arguments
     * are left out, not sent as null extras.
     */
    public static void sendMessage(int cmd, String id, RecordBean bean, HomeworkBean homeworkBean) {
        Intent intent = new Intent();
        intent.setAction(PushService.OFFLINE_ACTION);
        intent.putExtra(PushService.EXTRANAME, cmd);
        if (id != null)
            intent.putExtra("id", id);
        if (bean != null)
            intent.putExtra("recordbean", bean);
        if (homeworkBean != null)
            intent.putExtra("homeworkbean", homeworkBean);
        Constants.applicationContext.sendBroadcast(intent);
    }

    /**
     * Same broadcast as the RecordBean version, but carries a QuestionBean under "questionbean".
     */
    public static void sendMessage(int cmd, String id, QuestionBean bean) {
        Intent intent = new Intent();
        intent.setAction(PushService.OFFLINE_ACTION);
        intent.putExtra(PushService.EXTRANAME, cmd);
        if (id != null)
            intent.putExtra("id", id);
        if (bean != null)
            intent.putExtra("questionbean", bean);
        Constants.applicationContext.sendBroadcast(intent);
    }
}
