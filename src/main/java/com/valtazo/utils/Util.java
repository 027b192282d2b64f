/*
 * Turns server JSON into app entities and talks to the course search endpoint. getList, getObject
 * and getSingleObject use reflection: they read the declared fields of a class and its direct
 * superclass, build a setter name from each field name, and call it with the matching JSON value.
 * Id2Name and Value2Name fields are resolved through getId2Name and getValue2Name, using the
 * "id2name" object and "names" array that sit beside the data. getResponse posts a JSON query with
 * the session cookie and returns the parsed reply, or the shared ERROR object on failure. The
 * remaining helpers join ids into comma lists, fill a Page, map single records and open the image
 * pager.
 */
package com.valtazo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Util {

    /**
     * Shared empty object that getResponse returns whenever the request or parsing fails, so
     * callers get an object rather than null.
     */
    public static JsonObject ERROR = new JsonObject();

    /**
     * get the process name by processId
     * 
     * @param context
     * @return String the name of the current process, or null if it is not found
     */
    public static String getProcessName(Context context) {
        // Stays null if the system gives no process list or no entry matches this pid.
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                // Matches on the pid of the calling process; the first match with a non-null name
                // ends the loop.
                if (proInfo.pid == android.os.Process.myPid()) {
                    if (proInfo.processName != null) {
                        processName = proInfo.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    public static <T> List<T> getList(Class<T> clazz, JsonObject response) {
        // Reads items from data.list, with the default "names" and "id2name" lookup tables.
        return getList(clazz, response, "list", "names", "id2name");
    }

    public static <T> List<T> getList(Class<T> clazz, JsonObject response, String jsoname) {
        // Same defaults as above, but the caller chooses the key of the item array.
        return getList(clazz, response, jsoname, "names", "id2name");
    }

    public static <T> List<T> getList(Class<T> clazz, JsonObject response, String listkey,
            String nameskey, String id2namekey) {
        List<T> list = new ArrayList<T>();
        JsonArray items = null;
        JsonArray names = null;
        JsonObject id2name = null;
        JsonObject cjo = null;
        Field[] fields = null;
        try {
            // Only the class's own fields and those of its direct superclass are mapped; fields
            // from deeper ancestors are not seen.
            fields = clazz.getDeclaredFields();
            Field[] sfields = new Field[0];
            // When the superclass is Object, its fields are not added, so a plain entity maps only
            // its own fields.
            if (clazz.getSuperclass() != Object.class) {
                if (clazz.getSuperclass() != null) {
                    sfields = clazz.getSuperclass().getDeclaredFields();
                }
            }

            if (sfields.length > 0) {
                // The merged array keeps the subclass fields first and the superclass fields after
                // them.
                Field[] allFields = new Field[fields.length + sfields.length];
                for (int i = 0; i < fields.length; i++) {
                    allFields[i] = fields[i];
                }

                for (int j = 0; j < sfields.length; j++) {
                    allFields[fields.length + j] = sfields[j];
                }
                fields = allFields;
            }

            // The response must wrap everything in a "data" object; if it does not, the outer
            // catch logs the error and the empty list is returned.
            JsonObject data = response.get("data").getAsJsonObject();
            if (data.has(listkey)) {
                items = data.get(listkey).getAsJsonArray();
            }

            if (data.has(nameskey)) {
                names = data.get(nameskey).getAsJsonArray();
            }

            if (data.has(id2namekey)) {
                id2name = data.get(id2namekey).getAsJsonObject();
            }

            // A missing item array gives an empty list, not null.
            if (items == null) {
                return list;
            }

            for (int i = 0; i < items.size(); i++) {
                // Each item must be a JSON object, or the cast fails for that item.
                cjo = (JsonObject) items.get(i);
                try {
                    // Needs a public no-argument constructor; any failure while building one item
                    // drops that item only, through the inner catch.
                    T obj = clazz.newInstance();
                    for (Field f : fields) {
                        StringBuffer sb = new StringBuffer();
                        String fieldName = f.getName();
                        sb.append("set");
                        // Setter names come from the field name with its first letter upper-cased,
                        // so "myorder" becomes "setMyorder". Every declared field, static ones
                        // included, needs a public setter taking its exact type, because getMethod
                        // runs before the type check; if one is missing, the item is skipped.
                        sb.append(fieldName.substring(0, 1).toUpperCase());
                        sb.append(fieldName.substring(1));
                        Method method = clazz.getMethod(sb.toString(), f.getType());

                        // Only String, int, long, Id2Name, Value2Name and double fields are
                        // filled; a field of any other type keeps its default, and so does a field
                        // whose key is absent from the item.
                        if (f.getType() == String.class) {
                            if (cjo.has(fieldName)) {
                                method.invoke(obj, cjo.get(fieldName).getAsString());
                            }
                        } else if (f.getType() == int.class) {
                            if (cjo.has(fieldName)) {
                                method.invoke(obj, cjo.get(fieldName).getAsInt());
                            }
                        } else if (f.getType() == long.class) {
                            if (cjo.has(fieldName)) {
                                method.invoke(obj, cjo.get(fieldName).getAsLong());
                            }
                        } else if (f.getType() == Id2Name.class) {
                            if (cjo.has(fieldName)) {
                                // The item holds only the id; the display name is looked up in the
                                // id2name table under this field's name.
                                method.invoke(obj, getId2Name(id2name, fieldName, cjo));
                            }
                        } else if (f.getType() == Value2Name.class) {
                            if (cjo.has(fieldName)) {
                                // The item holds an int code; its label comes from the names array
                                // entry whose id equals this field's name.
                                method.invoke(obj, getValue2Name(names, fieldName, cjo));
                            }
                        } else if (f.getType() == double.class) {
                            if (cjo.has(fieldName)) {
                                // Parsing through the string form accepts both 3.5 and "3.5" from
                                // the server.
                                method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
                            }
                        }
                    }
                    list.add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return list;
    }

    public static Id2Name getId2Name(JsonObject id2name, String target, JsonObject jo) {
        // Example: field "course", item {"course":"7"} and id2name {"course":{"7":"Math"}} give
        // Id2Name("7", "Math").
        String id = jo.get(target).getAsString();
        String name = getNameFromId(id2name, target, id);
        Id2Name myid2name = new Id2Name(id, name);
        return myid2name;
    }

    public static String getNameFromId(JsonObject jo, String target, String id) {
        // Falls back to the id itself as the name, so a missing table or unknown id still gives a
        // usable label.
        String name = id;
        // The table is keyed first by field name, then by id.
        JsonObject tjo = (jo == null ? null : jo.getAsJsonObject(target));
        if (tjo != null && tjo.has(id)) {
            name = tjo.get(id).getAsString();
        }
        return name;
    }

    public static Value2Name getValue2Name(JsonArray names, String target, JsonObject jo) {
        Value2Name myvalue2name = null;
        // The field value must be numeric, since getAsInt is called on it.
        int value = jo.get(target).getAsInt();
        if (names == null) {
            // With no names array, the field name is used as the label.
            myvalue2name = new Value2Name(value, target);
        } else {
            String name = getNameFromValue(names, target, value);
            myvalue2name = new Value2Name(value, name);
        }
        return myvalue2name;
    }

    public static String getNameFromValue(JsonArray list, String target, int value) {
        // Stays empty when the entry for this field exists but no value matches, or when no entry
        // matches.
        String name = "";
        for (Object obj : list) {
            JsonObject jo = (JsonObject) obj;
            if (jo.has("id") && jo.has("values")
                    && target.equalsIgnoreCase(jo.get("id").getAsString())) {
                JsonArray values = jo.get("values").getAsJsonArray();
                for (Object obj1 : values) {
                    JsonObject vjo = (JsonObject) obj1;
                    // Example: names [{"id":"status","values":[{"value":1,"name":"open"}]}] with
                    // field "status" and value 1 gives "open".
                    if (vjo.has("value") && value == vjo.get("value").getAsInt()) {
                        name = vjo.get("name").getAsString();
                        break;
                    }
                }
                // The search stops at the first entry whose id matches, even if none of its values
                // matched.
                break;
            }
        }
        return name;
    }

    /**
     * Reads a chapter straight from the given object, with no "data" wrapper; each absent key
     * leaves that property unset.
     */
    public static Chapter getChapter(JsonObject response) {
        Chapter result = new Chapter();
        String courseId = "";
        if (response.has("id")) {
            courseId = response.get("id").getAsString();
            result.setId(courseId);
        }
        if (response.has("course")) {
            // The course's id is the chapter's "id" value read above, or empty when that key is
            // missing.
            result.setCourse(new Id2Name(courseId, response.get("course").getAsString()));
        }

        if (response.has("myorder")) {
            result.setMyorder(response.get("myorder").getAsInt());
        }
        
        if (response.has("name")) {
            result.setName(response.get("name").getAsString());
        }

        return result;
    }

    /**
     * Builds one entity from data[entityKey] by the same field and setter rules as getList; a
     * failure is logged and the object is returned with whatever setters ran before it, or null if
     * it could not be created.
     */
    public static <T> T getObject(Class<T> clazz, JsonObject response, String entityKey,
            String namesKey, String id2nameKey) {
        Field[] fields = clazz.getDeclaredFields();

        Field[] sfields = new Field[0];
        if (clazz.getSuperclass() != Object.class) {
            if (clazz.getSuperclass() != null) {
                sfields = clazz.getSuperclass().getDeclaredFields();
            }
        }

        if (sfields.length > 0) {
            Field[] allFields = new Field[fields.length + sfields.length];
            for (int i = 0; i < fields.length; i++) {
                allFields[i] = fields[i];
            }

            for (int j = 0; j < sfields.length; j++) {
                allFields[fields.length + j] = sfields[j];
            }
            fields = allFields;
        }

        // Outside the try block, so a response with no "data" object throws to the caller.
        JsonObject data = response.get("data").getAsJsonObject();
        JsonObject cjo = null;
        JsonArray names = null;
        JsonObject id2name = null;

        if (data.has(entityKey)) {
            cjo = data.get(entityKey).getAsJsonObject();
        }
        if (data.has(namesKey)) {
            names = data.get(namesKey).getAsJsonArray();
        }
        if (data.has(id2nameKey)) {
            id2name = data.get(id2nameKey).getAsJsonObject();
        }

        T obj = null;
        try {
            obj = clazz.newInstance();
            for (Field f : fields) {
                StringBuffer sb = new StringBuffer();
                String fieldName = f.getName();
                sb.append("set");
                sb.append(fieldName.substring(0, 1).toUpperCase());
                sb.append(fieldName.substring(1));
                Method method = clazz.getMethod(sb.toString(), f.getType());

                if (f.getType() == String.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, cjo.get(fieldName).getAsString());
                    }
                } else if (f.getType() == int.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, cjo.get(fieldName).getAsInt());
                    }
                } else if (f.getType() == long.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, cjo.get(fieldName).getAsLong());
                    }
                } else if (f.getType() == Id2Name.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, getId2Name(id2name, fieldName, cjo));
                    }
                } else if (f.getType() == Value2Name.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, getValue2Name(names, fieldName, cjo));
                    }
                } else if (f.getType() == double.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static <T> T getObject(Class<T> clazz, JsonObject response) {
        // Default keys: the entity under "entity", with "names" and "id2name" as lookup tables.
        return getObject(clazz, response, "entity", "names", "id2name");
    }

    /**
     * Maps a bare JSON object with no "data" wrapper and no lookup tables; Id2Name and Value2Name
     * fields are left unset.
     */
    public static <T> T getSingleObject(Class<T> clazz, JsonObject cjo) {
        Field[] fields = clazz.getDeclaredFields();

        Field[] sfields = new Field[0];
        if (clazz.getSuperclass() != Object.class) {
            if (clazz.getSuperclass() != null) {
                sfields = clazz.getSuperclass().getDeclaredFields();
            }
        }

        if (sfields.length > 0) {
            Field[] allFields = new Field[fields.length + sfields.length];
            for (int i = 0; i < fields.length; i++) {
                allFields[i] = fields[i];
            }

            for (int j = 0; j < sfields.length; j++) {
                allFields[fields.length + j] = sfields[j];
            }
            fields = allFields;
        }

        T obj = null;
        try {
            obj = clazz.newInstance();
            for (Field f : fields) {
                StringBuffer sb = new StringBuffer();
                String fieldName = f.getName();
                sb.append("set");
                sb.append(fieldName.substring(0, 1).toUpperCase());
                sb.append(fieldName.substring(1));
                Method method = clazz.getMethod(sb.toString(), f.getType());

                if (f.getType() == String.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, cjo.get(fieldName).getAsString());
                    }
                } else if (f.getType() == int.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, cjo.get(fieldName).getAsInt());
                    }
                } else if (f.getType() == long.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, cjo.get(fieldName).getAsLong());
                    }
                } else if (f.getType() == double.class) {
                    if (cjo.has(fieldName)) {
                        method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * "id" is required; the other keys are optional and leave their property unset when absent.
     */
    public static Resource getResource(JsonObject jo) {
        Resource rs = new Resource();
        rs.setId(jo.get("id").getAsString());
        if (jo.has("name")) {
            rs.setName(jo.get("name").getAsString());
        }
        if (jo.has("showname")) {
            rs.setShowname(jo.get("showname").getAsString());
        }
        if (jo.has("path")) {
            rs.setPath(jo.get("path").getAsString());
        }
        if (jo.has("suffix")) {
            rs.setSuffix(jo.get("suffix").getAsString());
        }
        if (jo.has("size")) {
            rs.setSize(jo.get("size").getAsLong());
        }
        if (jo.has("imgpath")) {
            rs.setImgpath(jo.get("imgpath").getAsString());
        }
        if (jo.has("parent")) {
            rs.setParent(jo.get("parent").getAsString());
        }
        if (jo.has("type")) {
            rs.setType(jo.get("type").getAsInt());
        }
        if (jo.has("convertstatus")) {
            rs.setConvertstatus(jo.get("convertstatus").getAsInt());
        }

        return rs;
    }

    /**
     * Joins the resource ids with commas: ids a, b and c give "a,b,c", and an empty list gives an
     * empty string.
     */
    public static String getRsId(List<Resource> list) {
        StringBuilder sb = new StringBuilder();
        for (Resource rs : list) {
            sb.append(rs.getId() + ",");
        }

        // Removes the trailing comma, and only when at least one id was appended.
        if (list.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Copies every int value in data.page into the matching Page setter; Page's own declared
     * fields are each read as int.
     */
    public static void fillPage(JsonObject jo, Page page) {
        JsonObject dataObj = jo.get("data").getAsJsonObject();
        JsonObject pagejo;
        try {
            // A missing "page" makes get return null, so getAsJsonObject throws the
            // NullPointerException caught below and the page keeps its values.
            pagejo = dataObj.get("page").getAsJsonObject();
            Field[] fields = Page.class.getDeclaredFields();
            for (Field f : fields) {
                StringBuffer sb = new StringBuffer();
                String fieldName = f.getName();
                sb.append("set");
                sb.append(fieldName.substring(0, 1).toUpperCase());
                sb.append(fieldName.substring(1));
                // Each field has its own try, so one field without a setter or a value that is not
                // an int does not stop the rest.
                try {
                    Method method = Page.class.getMethod(sb.toString(), f.getType());
                    if (pagejo.has(fieldName)) {
                        method.invoke(page, pagejo.get(f.getName()).getAsInt());
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            // no page object in the response: leave the page unchanged
        }
    }

    /**
     * Same joining as getRsId: three ids give "x,y,z", an empty list gives "".
     */
    public static String getIds(List<Id2Name> list) {
        StringBuilder sb = new StringBuilder();

        for (Id2Name obj : list) {
            sb.append(obj.getId() + ",");
        }

        if (list.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static JsonObject getResponse(MySession mySession, JsonObject jo) {
        // Uses the shared session when none is given or the given one has no session id.
        if(mySession == null || mySession.getSessionID() == null) {
            mySession = MySession.getInstance();
        }
        
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            // Skips the scheme so the search for the next slash starts in the host part.
            int start = "http://".length();
            if (mySession.getUrl().startsWith("https://")) {
                start = "https://".length();
            }

            // Cuts the session URL down to scheme, host and port; the fixed search path is then
            // added to that. With no slash after the host, indexOf returns -1, substring throws,
            // and ERROR is returned.
            int loc = mySession.getUrl().indexOf("/", start);
            String tempurl = mySession.getUrl().substring(0, loc);
            URL url = new URL(tempurl + "/search/searchcourse.action");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("contentType", "utf-8");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The server session is carried as a JSESSIONID cookie taken from the session.
            conn.setRequestProperty("Cookie", "JSESSIONID="
                    + mySession.getSessionID());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            StringBuffer params = new StringBuffer();
            // The query is sent as one form field named "json" holding the URL-encoded JSON text.
            params.append("json=").append(
                    URLEncoder.encode(jo.toString(), "UTF-8"));
            // The encoded text is plain ASCII, so the platform's default charset gives the same
            // bytes.
            byte[] bytes = params.toString().getBytes();
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();

            inStream = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // Reads the whole body before decoding, so multi-byte UTF-8 characters split across
            // 1024-byte reads stay intact.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            inStream.close();
            String retStr = new String(data, "UTF-8");
            JsonParser parser = new JsonParser();
            // A reply that is not a JSON object throws here and is turned into ERROR.
            return parser.parse(retStr).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the stream is closed and the connection released even when an
            // error occurs.
            FileUtil.closeQuietly(inStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return ERROR;
    }

    /**
     * Joins ids the same way as getIds; the order is the set's iteration order.
     */
    public static String setIds(Set<Id2Name> set) {
        StringBuilder sb = new StringBuilder();

        for (Id2Name obj : set) {
            sb.append(obj.getId() + ",");
        }

        if (set.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /*
     * build the Id2Name entity for the given id
     */
    public static Id2Name getId2Name(JsonObject id2name, String target, String id, JsonObject jo) {
        // Unlike the other getId2Name, the id is passed in rather than read from the item.
        String name = getNameFromId(id2name, target, id);
        Id2Name myid2name = new Id2Name(id, name);
        return myid2name;
    }

    /*
     * open the image pager at the given position
     */
    public static void imageBrower(Activity mcontext, int position, ArrayList<String> urls) {
        // The Activity is used to start the pager, so no new-task flag is needed. EXTRA_IMAGE_INDEX
        // is the position in urls that the pager opens at.
        Intent intent = new Intent(mcontext, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        mcontext.startActivity(intent);
    }
}
