/*
 * Turns Gson JSON objects into entity instances by reflection: getObject fills one instance from
 * an object, and getList fills one instance per element of a named array. Both match each declared
 * field to a JSON key of the same name and call that field's public setter. Id2Name and Value2Name
 * fields are resolved through Util against lookup tables, which by default are the "id2name"
 * object and the "names" array. getQuestions and getQuiz are thin wrappers over these.
 * initWrongQuestionInfo builds a wrong-answer summary for one question, grouping the users behind
 * each choice.
 */
package com.valtazo.online;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.User;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.network.impl.HomeworkDaoImpl;
import com.valtazo.online.entity.Quiz;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineUtil {

    public enum TYPE{CHECKIN,CHECKOUT,GETDATA}
    /*
    * 填充试题
     */
    public static List<Question> getQuestions(JsonObject jo){
        // Delegates to the homework parser with the same default keys the overloads below use:
        // "list" for the array, and "names" and "id2name" for the lookup tables.
        return new HomeworkDaoImpl().fillQuestion(jo,"list","names","id2name");
    }

    /*
    * 获取Quiz
     */
    public static Quiz getQuiz(JsonObject jo){
        return OnlineUtil.getObject(Quiz.class,jo);
    }

    /**
     * Returns one instance per element of the listkey array, in array order. If listkey is absent,
     * the result is empty. If reading the top-level keys throws, for example because listkey holds
     * a non-array, the error is printed and the empty list is returned. An element whose mapping
     * throws is printed and left out, so the list can be shorter than the array.
     */
    public static <T> List<T>  getList(Class<T> classz, JsonObject response, String listkey,String namesKey,String id2nameKey) {
        List<T> list = new ArrayList<T>();
        try {
            // Only the class's own fields and those of its direct superclass are mapped, with its
            // own fields first; fields declared further up the hierarchy are ignored.
            Field[] selfFields = classz.getDeclaredFields();
            Field[] superFields =new Field[0];
            if(classz.getSuperclass()!=Object.class && classz.getSuperclass()!=null)
                superFields = classz.getSuperclass().getDeclaredFields();
            Field[] fields= null;
            if(superFields.length>0){
                fields = new Field[selfFields.length+superFields.length];
                for(int i =0;i<selfFields.length;i++){
                    fields[i] = selfFields[i];
                }
                for(int i=0;i<superFields.length;i++){
                    fields[i+selfFields.length] = superFields[i];
                }
            }else{
                fields=selfFields;
            }
            JsonArray ja = null;
            if(response.has(listkey))
                ja=response.get(listkey).getAsJsonArray();

            JsonArray jn = null;
            if(response.has(namesKey))
                jn = response.get(namesKey).getAsJsonArray();

            JsonObject jid2name=null;
            if(response.has(id2nameKey))
                jid2name = response.get(id2nameKey).getAsJsonObject();
            if(ja!=null){
                for(int i=0;i<ja.size();i++){
                    JsonObject cjo = ja.get(i).getAsJsonObject();
                    try{
                        // Needs an accessible no-argument constructor, or the element is dropped.
                        T obj = classz.newInstance();
                        for(Field f:fields){
                            StringBuffer sb = new StringBuffer();
                            String name = f.getName();
                            sb.append("set");
                            sb.append(name.substring(0,1).toUpperCase());
                            sb.append(name.substring(1));
                            // Every declared field, whatever its type, needs a public setter named
                            // set plus the capitalised field name, taking exactly the field type.
                            // A field score of type int, for example, needs setScore(int). Without
                            // it, getMethod throws and the whole element is dropped.
                            Method method = classz.getMethod(sb.toString(),f.getType());
                            // A field whose key is absent from the element keeps its default
                            // value, and fields of types other than the six below are never set.
                            if(f.getType()==String.class){
                                if(cjo.has(name))
                                    method.invoke(obj,cjo.get(name).getAsString());
                            }else if(f.getType()==int.class){
                                if(cjo.has(name))
                                    method.invoke(obj,cjo.get(name).getAsInt());
                            }else if(f.getType()==long.class){
                                if(cjo.has(name))
                                    method.invoke(obj,cjo.get(name).getAsLong());
                            }else if(f.getType() == Id2Name.class){
                                if(cjo.has(name))
                                    method.invoke(obj,Util.getId2Name(jid2name,name,cjo));
                            }else if(f.getType() == Value2Name.class){
                                if(cjo.has(name))
                                    method.invoke(obj,Util.getValue2Name(jn,name,cjo));
                            }else if(f.getType()==double.class){
                                if(cjo.has(name))
                                method.invoke(obj,Double.valueOf(cjo.get(name).getAsString()));
                            }
                        }
                        list.add(obj);
                    }catch(Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            //response数据错误
        }
        return list;
    }

    /**
     * Fills a single instance from data itself, using the same field, setter and type rules as
     * getList, with the lookup tables read from keys inside data. Unlike getList, it does not
     * swallow errors. Reflection and parse failures are rethrown wrapped in a RuntimeException. A
     * lookup key holding the wrong JSON type throws before any instance is made.
     */
    public static <T> T getObject(Class<T> clazz,JsonObject data,String namesKey,String id2nameKey) {
        Field[] selfFields = clazz.getDeclaredFields();
        Field[] superFields =new Field[0];
        if(clazz.getSuperclass()!=Object.class && clazz.getSuperclass()!=null)
            superFields = clazz.getSuperclass().getDeclaredFields();
        Field[] fields= null;
        if(superFields.length>0){
            fields = new Field[selfFields.length+superFields.length];
            for(int i =0;i<selfFields.length;i++){
                fields[i] = selfFields[i];
            }
            for(int i=0;i<superFields.length;i++){
                fields[i+selfFields.length] = superFields[i];
            }
        }else{
            fields=selfFields;
        }
        JsonArray jn =null;
        JsonObject jid2name=null;
        if(data.has(namesKey))
            jn = data.get(namesKey).getAsJsonArray();

        if(data.has(id2nameKey))
            jid2name = data.get(id2nameKey).getAsJsonObject();

        Object obj=null;
        try{
            obj = clazz.newInstance();
            for(Field f:fields){
                StringBuffer sb = new StringBuffer();
                String name = f.getName();
                sb.append("set");
                sb.append(name.substring(0,1).toUpperCase());
                sb.append(name.substring(1));
                Method method = clazz.getMethod(sb.toString(),f.getType());
                if(f.getType()==String.class){
                    if(data.has(name))
                        method.invoke(obj,data.get(name).getAsString());
                }else if(f.getType()==int.class){
                    if(data.has(name))
                        method.invoke(obj,data.get(name).getAsInt());
                }else if(f.getType()==long.class){
                    if(data.has(name))
                        method.invoke(obj,data.get(name).getAsLong());
                }else if(f.getType() == Id2Name.class){
                    if(data.has(name))
                    method.invoke(obj,Util.getId2Name(jid2name,name,data));
                }else if(f.getType() == Value2Name.class){
                    if(data.has(name))
                    method.invoke(obj,Util.getValue2Name(jn,name,data));
                }else if(f.getType()==double.class){
                    if(data.has(name))
                    method.invoke(obj,Double.valueOf(data.get(name).getAsString()));
                }
            }
        }catch(Exception e1){
            throw new RuntimeException(e1);
        }
        // The cast is unchecked, but it holds because obj came from clazz.newInstance().
        return (T) obj;
    }

    public static <T> T getObject(Class<T> clazz, JsonObject response) {
        return getObject(clazz,response,"names","id2name");
    }

    public static <T> List<T> getList(Class<T> classz, JsonObject response, String listkey) {
        return getList(classz,response,listkey,"names","id2name");
    }

    /**
     * Copies the four counters from jo and then, when wrongdetail is a non-empty object, builds a
     * map from a choice key to an inner map. That inner map holds "num", the user count, and
     * "users", a list of User.
     */
    public static  WrongQuestionInfo initWrongQuestionInfo(Question q,JsonObject jo){
        // Choice index 0 maps to "a", 1 to "b" and so on, so choicenum must be at most ten, the
        // length of this table.
        String[] arr = new String[]{"a","b","c","d","e","f","g","h","i","j"};
        WrongQuestionInfo wq = new WrongQuestionInfo();
        wq.setQuesiton(q);
        // JsonObject.get returns null for a missing key, so wrongratio, wrongnum, rightnum and
        // total are all required.
        wq.setWrongratio(jo.get("wrongratio").getAsDouble());
        wq.setWrongnum(jo.get("wrongnum").getAsInt());
        wq.setRightnum(jo.get("rightnum").getAsInt());
        wq.setTotal(jo.get("total").getAsInt());
        if(jo.has("wrongdetail")){
            // The detail is skipped when it is missing, JSON null or an empty object, and in those
            // cases wrongdetail is left unset.
            if(!jo.get("wrongdetail").isJsonNull() && !jo.get("wrongdetail").toString().equals("{}")){
                Map map = new HashMap();
                JsonObject xjo = jo.get("wrongdetail").getAsJsonObject();
                // For type value 0, entries are built only when wrongnum is positive: one per
                // choice letter present in the detail, keyed by the letter.
                if(q.getType().getValue()==0){
                    if(wq.getWrongnum()>0){
                        for(int i=0;i<q.getChoicenum();i++){
                            String choice = arr[i];
                            if(xjo.has(choice)){
                                JsonArray wjo = xjo.get(choice).getAsJsonArray();
                                Map m2 = new HashMap();
                                map.put(choice, m2);
                                m2.put("num", wjo.size());
                                List ulist = new ArrayList();
                                for(int j=0;j<wjo.size();j++){
                                    // Each user object must carry id, name and usrId, otherwise
                                    // reading the missing value throws.
                                    User u = new User();
                                    u.setId(wjo.get(j).getAsJsonObject().get("id").getAsString());
                                    u.setName(wjo.get(j).getAsJsonObject().get("name").getAsString());
                                    u.setUsrId(wjo.get(j).getAsJsonObject().get("usrId").getAsString());
                                    ulist.add(u);
                                }
                                m2.put("users", ulist);
                            }
                        }
                    }

                }else if(q.getType().getValue()==1){
                    for(int i=0;i<q.getChoicenum();i++){  //拼接未选项
                        String choice = arr[i];
                        if(xjo.has(choice)){
                            JsonArray wjo = xjo.get(choice).getAsJsonArray();
                            Map m2 = new HashMap();
                            // indexOf is a substring test on the correct answer. With answer "ac"
                            // and detail keys a and b, the map gets "未选a" and "b".
                            if(q.getAnswer().indexOf(choice)>-1){
                                map.put("未选"+choice, m2);
                            }else{
                                map.put(choice, m2);
                            }

                            m2.put("num", wjo.size());
                            List ulist = new ArrayList();
                            for(int j=0;j<wjo.size();j++){
                                User u = new User();
                                u.setId(wjo.get(j).getAsJsonObject().get("id").getAsString());
                                u.setName(wjo.get(j).getAsJsonObject().get("name").getAsString());
                                u.setUsrId(wjo.get(j).getAsJsonObject().get("usrId").getAsString());
                                ulist.add(u);
                            }
                            m2.put("users", ulist);
                        }
                    }
                }else if(q.getType().getValue()>1){
                    String choice = "0";
                    if(xjo.has(choice)){
                        choice="0";
                    }else{
                        choice="1";
                    }
                    if(xjo.has(choice)){
                        JsonArray wjo = xjo.get(choice).getAsJsonArray();
                        Map m2 = new HashMap();
                        m2.put("num", wjo.size());
                        List ulist = new ArrayList();
                        for(int j=0;j<wjo.size();j++){
                            User u = new User();
                            u.setId(wjo.get(j).getAsJsonObject().get("id").getAsString());
                            u.setName(wjo.get(j).getAsJsonObject().get("name").getAsString());
                            u.setUsrId(wjo.get(j).getAsJsonObject().get("usrId").getAsString());
                            ulist.add(u);
                        }
                        m2.put("users", ulist);
                        map.put("", m2);
                    }
                }
                wq.setWrongdetail(map);
            }
        }
        return wq;
    }

}
