/*
 * Requests a course's guidance data in two variants that differ in operation and in some response
 * keys. Each variant turns the response into a DaoxueEvent that holds a Map from day-index strings
 * to Daoxue objects. Both build the same tuisongAction request and then parse data members "0"
 * through "6". Each entry gathers announcements plus video and file push entries whose fields are
 * spread across parallel arrays indexed by the same position. Entries with no announcements,
 * videos or files are left out of the map, and any exception while parsing closes MyProgressDialog
 * and reports fail().
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Daoxue;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.bean.event.DaoxueEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用服务端接口获取每日导学信息
 */
public class DaoxueDaoImpl {

    /**
     * cdate and op are added only when non-null, so a null date or op leaves that member out of
     * parameter rather than sending a JSON null.
     */
    public void getDaoxueInfo( String courseid,String date, String op, final Callback callback){

        JsonObject jo = new JsonObject();

        jo.addProperty("action", "tuisongAction");
        jo.addProperty("operation", "daoxue");
        jo.addProperty("dest", "Tuisong");

        JsonObject jo_parameter = new JsonObject();
        jo_parameter.addProperty("courseid",courseid);
        if (date!=null){
            jo_parameter.addProperty("cdate",date);
        }
        if (op!=null){
            jo_parameter.addProperty("op",op);
        }
        jo.add("parameter",jo_parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {
                // Everything from the cast to callback.success runs inside this try. A missing
                // member, a wrong JSON type, a short parallel array, or an exception thrown by the
                // caller's own success handler all end in the catch, which calls fail().
                try {
                    JsonObject jo = (JsonObject)object;
                    Map daoxuemap = new HashMap();
                    if("success".equals(jo.get("result").getAsString())){
                        JsonObject data = jo.get("data").getAsJsonObject();

                        // year, month and day must be present. If one is absent, get returns null
                        // and getAsString throws into the catch.
                        String year = data.get("year").getAsString();
                        String month = data.get("month").getAsString();
                        String day = data.get("day").getAsString();

                        // Reads exactly seven entries keyed "0" to "6". Each must be a JSON
                        // object, and the loop index becomes the map key.
                        for(int i=0;i<7;i++) {
                            Daoxue daoxue = new Daoxue();
                            List<Announcement> annlist = new ArrayList<>();
                            JsonObject daoxuejo = data.get(i + "").getAsJsonObject();
                            JsonArray annlistjo = daoxuejo.get("annlist").getAsJsonArray();
                            for (int j = 0; j < annlistjo.size(); j++) {
                                JsonObject annjo = annlistjo.get(j).getAsJsonObject();
                                Announcement ann = new Announcement();
                                ann.setId(annjo.get("id").getAsString());
                                ann.setName(annjo.get("name").getAsString());
                                // ishwtype is optional and is set to null explicitly when the
                                // member is absent.
                                if(annjo.has("ishwtype")) {
                                    ann.setIshwtype(annjo.get("ishwtype").getAsString());
                                } else {
                                    ann.setIshwtype(null);
                                }
                                annlist.add(ann);
                            }
                            daoxue.setAnnlist(annlist);

                            List<TuisongInfo> videolist = new ArrayList<>();
                            List<TuisongInfo> filelist = new ArrayList<>();

                            // The four arrays are parallel: entry j of tuisonglist pairs with
                            // element j of rslist, tongjilist and targetlist, so those three must
                            // be at least as long as tuisonglist. For example, two pushes need two
                            // resources, two counts and two targets, or index 1 throws.
                            JsonArray videolistjo = daoxuejo.get("tuisonglist").getAsJsonArray();
                            JsonArray video_rslistjo = daoxuejo.get("rslist").getAsJsonArray();
                            JsonArray video_tongjilistjo = daoxuejo.get("tongjilist").getAsJsonArray();
                            JsonArray video_targetlistjo = daoxuejo.get("targetlist").getAsJsonArray();
                            for (int j = 0; j < videolistjo.size(); j++) {
                                JsonObject tjo = videolistjo.get(j).getAsJsonObject();
                                JsonObject rsjo = video_rslistjo.get(j).getAsJsonObject();
                                TuisongInfo tsi = new TuisongInfo();
                                tsi.setId(tjo.get("id").getAsString());
                                tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
                                // tongjilist elements are read with getAsInt, so each must be
                                // numeric.
                                tsi.setNum(video_tongjilistjo.get(j).getAsInt());
                                tsi.setTarget(video_targetlistjo.get(j).getAsString());
                                // closedate is copied only when present; otherwise the TuisongInfo
                                // keeps whatever value it was created with.
                                if(tjo.has("closedate")) {
                                    tsi.setClosedate(tjo.get("closedate").getAsString());
                                }
                                // Util.getResource turns each rslist entry into the Resource
                                // attached to the push.
                                Resource rs = Util.getResource(rsjo);
                                tsi.setRs(rs);
                                videolist.add(tsi);
                            }
                            daoxue.setVideos(videolist);

                            // File pushes follow the same parallel-array rule, using the four
                            // _file arrays.
                            JsonArray filelistjo = daoxuejo.get("tuisonglist_file").getAsJsonArray();
                            JsonArray file_rslistjo = daoxuejo.get("rslist_file").getAsJsonArray();
                            JsonArray file_tongjilistjo = daoxuejo.get("tongjilist_file").getAsJsonArray();
                            JsonArray file_targetlistjo = daoxuejo.get("targetlist_file").getAsJsonArray();
                            for (int j = 0; j < filelistjo.size(); j++) {
                                JsonObject tjo = filelistjo.get(j).getAsJsonObject();
                                JsonObject rsjo = file_rslistjo.get(j).getAsJsonObject();
                                TuisongInfo tsi = new TuisongInfo();
                                tsi.setId(tjo.get("id").getAsString());
                                tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
                                tsi.setNum(file_tongjilistjo.get(j).getAsInt());
                                tsi.setTarget(file_targetlistjo.get(j).getAsString());
                                if(tjo.has("closedate")) {
                                    tsi.setClosedate(tjo.get("closedate").getAsString());
                                }
                                Resource rs = Util.getResource(rsjo);
                                tsi.setRs(rs);
                                filelist.add(tsi);
                            }
                            daoxue.setFiles(filelist);

                            // An entry is stored only when at least one list is non-empty, so map
                            // keys are a subset of "0" to "6". For example, content only in
                            // entries 2 and 5 yields keys "2" and "5".
                            if(annlist.size()>0||videolist.size()>0||filelist.size()>0) {
                                daoxuemap.put(i + "", daoxue);
                            }
                        }
                    }

                    // daoxuemap is assigned a new HashMap above and never reassigned. A
                    // non-success result therefore reaches here with an empty map and is still
                    // delivered through success as a DaoxueEvent.
                    if (daoxuemap!=null){
                        DaoxueEvent daoxue=new DaoxueEvent(daoxuemap);
                        callback.success(daoxue);
                    }else{
                        callback.fail();
                    }
                } catch (Exception e) {

                    // Closes MyProgressDialog before reporting fail(); the exception itself is not
                    // passed on.
                    MyProgressDialog.close();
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
     * Builds the same request as getDaoxueInfo but with operation daoxue_s; cdate and op are
     * likewise omitted when null.
     */
    public void getStudentDaoxueInfo(String courseid,String date,String op, final Callback callback){
        JsonObject jo = new JsonObject();

        jo.addProperty("action", "tuisongAction");
        jo.addProperty("operation", "daoxue_s");
        jo.addProperty("dest", "Tuisong");

        JsonObject jo_parameter = new JsonObject();
        jo_parameter.addProperty("courseid",courseid);
        if (date!=null){
            jo_parameter.addProperty("cdate",date);
        }
        if (op!=null){
            jo_parameter.addProperty("op",op);
        }
        jo.add("parameter",jo_parameter);

        RetrofitManger.getInstance().creat(jo, new Callback() {
            @Override
            public void success(Object object) {

                try {
                    JsonObject jo = (JsonObject)object;
                    Map daoxuemap = new HashMap();
                    if("success".equals(jo.get("result").getAsString())){
                        JsonObject data = jo.get("data").getAsJsonObject();

                        String year = data.get("year").getAsString();
                        String month = data.get("month").getAsString();
                        String day = data.get("day").getAsString();

                        for(int i=0;i<7;i++) {
                            Daoxue daoxue = new Daoxue();
                            List<Announcement> annlist = new ArrayList<>();
                            JsonObject daoxuejo = data.get(i + "").getAsJsonObject();
                            JsonArray annlistjo = daoxuejo.get("annlist").getAsJsonArray();
                            for (int j = 0; j < annlistjo.size(); j++) {
                                JsonObject annjo = annlistjo.get(j).getAsJsonObject();
                                Announcement ann = new Announcement();
                                ann.setId(annjo.get("id").getAsString());
                                // Announcements here take only id and name; ishwtype is not read.
                                ann.setName(annjo.get("name").getAsString());
                                annlist.add(ann);
                            }
                            daoxue.setAnnlist(annlist);

                            List<TuisongInfo> videolist = new ArrayList<>();
                            List<TuisongInfo> filelist = new ArrayList<>();

                            // Video pushes come from tuisonglist_an. rslist, tongjilist and
                            // targetlist keep the same names as in getDaoxueInfo and are still
                            // paired with it by index j.
                            JsonArray videolistjo = daoxuejo.get("tuisonglist_an").getAsJsonArray();
                            JsonArray video_rslistjo = daoxuejo.get("rslist").getAsJsonArray();
                            JsonArray video_tongjilistjo = daoxuejo.get("tongjilist").getAsJsonArray();
                            JsonArray video_targetlistjo = daoxuejo.get("targetlist").getAsJsonArray();
                            for (int j = 0; j < videolistjo.size(); j++) {
                                JsonObject tjo = videolistjo.get(j).getAsJsonObject();
                                JsonObject rsjo = video_rslistjo.get(j).getAsJsonObject();
                                TuisongInfo tsi = new TuisongInfo();
                                tsi.setId(tjo.get("id").getAsString());
                                tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
                                tsi.setNum(video_tongjilistjo.get(j).getAsInt());
                                tsi.setTarget(video_targetlistjo.get(j).getAsString());
                                if(tjo.has("closedate")) {
                                    tsi.setClosedate(tjo.get("closedate").getAsString());
                                }
                                Resource rs = Util.getResource(rsjo);
                                tsi.setRs(rs);
                                videolist.add(tsi);
                            }
                            daoxue.setVideos(videolist);

                            // File pushes likewise come from tuisonglist_file_an and are paired by
                            // index with the same _file arrays.
                            JsonArray filelistjo = daoxuejo.get("tuisonglist_file_an").getAsJsonArray();
                            JsonArray file_rslistjo = daoxuejo.get("rslist_file").getAsJsonArray();
                            JsonArray file_tongjilistjo = daoxuejo.get("tongjilist_file").getAsJsonArray();
                            JsonArray file_targetlistjo = daoxuejo.get("targetlist_file").getAsJsonArray();
                            for (int j = 0; j < filelistjo.size(); j++) {
                                JsonObject tjo = filelistjo.get(j).getAsJsonObject();
                                JsonObject rsjo = file_rslistjo.get(j).getAsJsonObject();
                                TuisongInfo tsi = new TuisongInfo();
                                tsi.setId(tjo.get("id").getAsString());
                                tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
                                tsi.setNum(file_tongjilistjo.get(j).getAsInt());
                                tsi.setTarget(file_targetlistjo.get(j).getAsString());
                                if(tjo.has("closedate")) {
                                    tsi.setClosedate(tjo.get("closedate").getAsString());
                                }
                                Resource rs = Util.getResource(rsjo);
                                tsi.setRs(rs);
                                filelist.add(tsi);
                            }
                            daoxue.setFiles(filelist);

                            // As in getDaoxueInfo, an entry with all three lists empty gets no map
                            // key.
                            if (annlist.size()>0||videolist.size()>0||filelist.size()>0){
                                daoxuemap.put(i + "", daoxue);
                            }
                        }
                        // Unlike getDaoxueInfo, the event is built only for a success result; any
                        // other result calls fail().
                        DaoxueEvent daoxue = new DaoxueEvent(daoxuemap);
                        callback.success(daoxue);
                    }else{
                        callback.fail();
                    }
                } catch (Exception e) {

                    // As above, a parsing exception, or one thrown by the caller's success
                    // handler, closes MyProgressDialog and reports fail().
                    MyProgressDialog.close();
                    callback.fail();
                }
            }

            // Lower-level failures pass straight through as fail() with no argument.
            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

}
