/*
 * Sends online-group commands for a live classroom session. Checkin, checkout, pushanswer,
 * pushback and getData only send a JSON envelope over WebSocketManger and return at once, and no
 * reply to them is handled in this class. Push, getUserlist, getopt and setopt post through
 * RetrofitManger and call the caller's success only when the reply's result is "success", else
 * fail. Envelopes use action and operation keys, mostly with dest and parameter, and the WebSocket
 * messages that set msgid take it from an OnlineUtil.TYPE constant name or the literal getdata.
 */
package com.valtazo.online.network.impl;

import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.online.OnlineUtil;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.UserInfo;
import com.valtazo.online.network.websocket.WebSocketManger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class InteractionDaoImpl {

    /**
     * Checks in to the online group over the WebSocket.
     */
    public void checkin(int roler, String groupid) {
        // roler goes out as a number and the group id under the key group; msgid is the name of
        // the CHECKIN constant.
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("operation", "checkin");
        m.addProperty("dest", "OnlineGroup");
        m.addProperty("msgid", OnlineUtil.TYPE.CHECKIN.name());
        JsonObject param = new JsonObject();
        param.addProperty("roler", roler);
        param.addProperty("group", groupid);
        m.add("parameter", param);
        WebSocketManger.getInstance().sendMessage(m);
    }

    public void checkout() {
        // Carries no parameter at all, so it names no group.
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("operation", "checkout");
        m.addProperty("dest", "OnlineGroup");
        m.addProperty("msgid", OnlineUtil.TYPE.CHECKOUT.name());
        WebSocketManger.getInstance().sendMessage(m);
    }


    public void pushanswer(Interaction interaction, final Callback callback) {
        // Gson serializes the whole Interaction into content, and the message uses operation
        // pushback, the same operation as pushback(String).
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("operation", "pushback");
        m.addProperty("dest", "OnlineGroup");
        JsonObject param = new JsonObject();
        param.add("content", new Gson().toJsonTree(interaction));
        m.add("parameter", param);
        WebSocketManger.getInstance().sendMessage(m);
    }


    /**
     * Teacher 推送消息
     */
    public void push(String content, int time, final Callback callback) {
        // time is sent as an integer beside the content string; the reply is reduced to
        // success(true) or fail.
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("operation", "push");
        m.addProperty("dest", "OnlineGroup");
        JsonObject param = new JsonObject();
        param.addProperty("content", content);
        param.addProperty("time", time);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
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
     * student 向Teacher推送信息
     */
    public void pushback(String content) {
        // content goes out as a plain string, whereas pushanswer sends a serialized object under
        // the same key.
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("operation", "pushback");
        m.addProperty("dest", "OnlineGroup");
        JsonObject param = new JsonObject();
        param.addProperty("content", content);
        m.add("parameter", param);
        WebSocketManger.getInstance().sendMessage(m);
    }

    /**
     * 获取内容
     */
    public void getData(String... params) {
        // Each name becomes a key with an empty value in parameter; a repeated name collapses into
        // one key, and calling with no names sends an empty parameter object.
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("dest", "OnlineGroup");
        m.addProperty("operation", "getdata");
        m.addProperty("msgid", "getdata");
        JsonObject param = new JsonObject();
        for (int i = 0; i < params.length; i++) {
            param.addProperty(params[i], "");
        }
        m.add("parameter", param);
        WebSocketManger.getInstance().sendMessage(m);
    }

    /**
     * GetUseList
     */
    public void getUserlist(String groupId, final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("operation", "userlist");
        JsonObject param = new JsonObject();
        param.addProperty("id", groupId);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                JsonObject response = (JsonObject) data;
                if ("success".equals(response.get("result").getAsString())) {
                    JsonObject jo = response.get("data").getAsJsonObject();
                    // A success reply without list fails instead of returning an empty list.
                    if (jo.has("list")) {
                        List<UserInfo> list = new ArrayList<>();
                        JsonArray clist = jo.get("list").getAsJsonArray();
                        for (int i = 0; i < clist.size(); i++) {
                            // Each list entry is a positional array: index 0 is the id, 1 the role
                            // number, 2 the user name. A shorter array or a non-array entry
                            // throws, since this handler has no try.
                            JsonArray cjo = clist.get(i).getAsJsonArray();
                            UserInfo user = new UserInfo();
                            user.id = cjo.get(0).getAsString();
                            user.roler = cjo.get(1).getAsInt();
                            user.uesrname = cjo.get(2).getAsString();
                            list.add(user);
                        }
                        callback.success(list);
                        return;
                    }
                }
                callback.fail();
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * Get Option
     */
    public void getopt(final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("dest", "OnlineGroup");
        m.addProperty("operation", "getopt");
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                JsonObject response = (JsonObject) data;
                if ("success".equals(response.get("result").getAsString())) {
                    if (response.has("data")) {
                        JsonObject jo = response.get("data").getAsJsonObject();
                        // Only a successful reply that carries data.test reaches success,
                        // passing that string; any other reply fails.
                        if (jo.has("test")) {
                            callback.success(jo.get("test").getAsString());
                            return;
                        }
                    }
                    callback.fail();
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
     * setopt
     */
    public void setopt(String test, final Callback callback) {
        // Stores the given string under test, the same key getopt reads back.
        JsonObject m = new JsonObject();
        m.addProperty("action", "OnlineGroupFun");
        m.addProperty("dest", "OnlineGroup");
        m.addProperty("operation", "setopt");
        JsonObject param = new JsonObject();
        param.addProperty("test", test);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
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
