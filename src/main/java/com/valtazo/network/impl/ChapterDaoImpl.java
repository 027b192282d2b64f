/*
 * Builds JSON requests that list, save and delete two kinds of chapter records, Chapter and
 * WeikeChapter, and passes each one to RetrofitManger.getInstance().creat with an inner Callback.
 * Every request has action, operation and dest members plus a nested parameter object, and
 * getWeikeChapterList also adds a top-level limite object. Each inner callback reads the
 * response's result member and reports to the caller's callback. List calls pass the List built by
 * Util.getList and save and delete calls pass Boolean true. Any other result, and the inner
 * fail(), ends in the caller's fail() with no argument.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.WeikeChapter;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields, so calls share no state, and every outcome reaches the caller only through the
 * Callback passed in.
 */
public class ChapterDaoImpl {
    /**
     * Lists Chapter rows for a course through homeworkAction/listhwchapter, unlike the
     * doMySysAction requests used by the other methods here; courseid goes in parameter.courseid.
     */
    public void getList(String courseid, final Callback callback){

        JsonObject jo = new JsonObject();

        jo.addProperty("action", "homeworkAction");
        jo.addProperty("operation", "listhwchapter");
        jo.addProperty("dest", "Chapter");

        JsonObject jo_parameter = new JsonObject();
        jo_parameter.addProperty("courseid",courseid);
        jo.add("parameter",jo_parameter);

        // The response arrives as an Object and is cast to JsonObject. Only a result equal to the
        // exact string "success" counts as success; any other value goes to fail().
        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {

                JsonObject jo = (JsonObject)object;
                if("success".equals(jo.get("result").getAsString())){
                    List<Chapter> list = new ArrayList<>();
                    // Util.getList builds the Chapter objects from the whole response, and that
                    // list is what the caller's success receives.
                    list = Util.getList(Chapter.class,jo);
                    callback.success(list);
                } else {
                    callback.fail();
                }
            }

            // A lower-level failure is passed on as the no-argument fail(), so callers of this
            // class never receive an error object.
            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     *  保存章节， chapter 的 id 为null时，添加创建新章节， 不为null时，修改指定章节名称。
     */
    public void saveChapter(String courseid, Chapter chapter, final Callback callback){
        JsonObject jo = new JsonObject();

        jo.addProperty("action", "doMySysAction");
        jo.addProperty("operation", "save");
        jo.addProperty("dest", "Chapter");

        JsonObject jo_parameter = new JsonObject();
        // A null id sends course, name, pubstatus "0" and a pubtime. A non-null id sends only
        // name, with the same id as both id and oldid and no course, so courseid is not used when
        // editing.
        if(chapter.getId()==null) {
            jo_parameter.addProperty("course", courseid);
            jo_parameter.addProperty("name",chapter.getName());
            jo_parameter.addProperty("pubstatus", "0");

            // pubtime is the device's current time in the default time zone, in a 24-hour,
            // zero-padded year-month-day hour:minute:second pattern; a new SimpleDateFormat is
            // made on each call.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jo_parameter.addProperty("pubtime", df.format(new Date()));

        } else {
            jo_parameter.addProperty("name",chapter.getName());
            jo_parameter.addProperty("id",chapter.getId());
            jo_parameter.addProperty("oldid",chapter.getId());
        }
        jo.add("parameter",jo_parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {
                JsonObject jo = (JsonObject)object;
                if("success".equals(jo.get("result").getAsString())) {
                    // On success only Boolean true is passed on; no saved id is read back from the
                    // response.
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * Deletes one chapter by wrapping its id in a one-element ids array, e.g. id "12" gives
     * parameter {"ids":["12"]}.
     */
    public void delChapter(String chapterid, final Callback callback){
        JsonObject jo = new JsonObject();

        jo.addProperty("action", "doMySysAction");
        jo.addProperty("operation", "del");
        jo.addProperty("dest", "Chapter");

        JsonObject jo_parameter = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(chapterid);
        jo_parameter.add("ids",ids);
        jo.add("parameter",jo_parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {
                JsonObject jo = (JsonObject)object;
                if("success".equals(jo.get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * Lists WeikeChapter rows for a course sorted by "myorder asc". The course filter goes in a
     * top-level limite object beside parameter, not inside it. page sets pageSize to 6000 so the
     * list is requested as a single page.
     */
    public void getWeikeChapterList(String courseid, final Callback callback){
        JsonObject jo = new JsonObject();

        jo.addProperty("action", "doMySysAction");
        jo.addProperty("operation", "list");
        jo.addProperty("dest", "WeikeChapter");

        JsonObject parameter = new JsonObject();

        JsonObject limite = new JsonObject();
        limite.addProperty("course",courseid);

        JsonObject page = new JsonObject();
        page.addProperty("pageSize",6000);

        parameter.add("page",page);
        parameter.addProperty("order","myorder asc");

        jo.add("limite",limite);
        jo.add("parameter",parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {

                JsonObject jo = (JsonObject)object;
                if("success".equals(jo.get("result").getAsString())){
                    List<WeikeChapter> list = new ArrayList<>();
                    list = Util.getList(WeikeChapter.class,jo);
                    callback.success(list);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * Mirrors saveChapter for WeikeChapter. A null id creates with course, name, pubstatus "0" and
     * the current pubtime. Otherwise it renames, sending id and oldid with the same value.
     */
    public void saveWeikeChapter(String courseid, WeikeChapter weikechapter, final Callback callback){
        JsonObject jo = new JsonObject();

        jo.addProperty("action", "doMySysAction");
        jo.addProperty("operation", "save");
        jo.addProperty("dest", "WeikeChapter");

        JsonObject jo_parameter = new JsonObject();
        if(weikechapter.getId()==null) {
            jo_parameter.addProperty("course", courseid);
            jo_parameter.addProperty("name",weikechapter.getName());
            jo_parameter.addProperty("pubstatus", "0");

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jo_parameter.addProperty("pubtime", df.format(new Date()));

        } else {
            jo_parameter.addProperty("name",weikechapter.getName());
            jo_parameter.addProperty("id",weikechapter.getId());
            jo_parameter.addProperty("oldid",weikechapter.getId());
        }
        jo.add("parameter",jo_parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {
                JsonObject jo = (JsonObject)object;
                if("success".equals(jo.get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * Mirrors delChapter with dest WeikeChapter and a single-id ids array.
     */
    public void delWeikeChapter(String weikechapterid, final Callback callback){
        JsonObject jo = new JsonObject();

        jo.addProperty("action", "doMySysAction");
        jo.addProperty("operation", "del");
        jo.addProperty("dest", "WeikeChapter");

        JsonObject jo_parameter = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(weikechapterid);
        jo_parameter.add("ids",ids);
        jo.add("parameter",jo_parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {
                JsonObject jo = (JsonObject)object;
                if("success".equals(jo.get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }
}
