/*
 * Account and configuration calls for the app. Most methods hand their arguments straight to the
 * RetrofitManger singleton; the rest build a myLoginAction or sysConfigAction request for
 * RetrofitManger.creat. loginout clears the shared MySession on a successful reply.
 * getSysConfigInfo copies the reply's data into a SysConfig by reflection, pairing each declared
 * field with a public setter of the matching name.
 */
package com.valtazo.network.impl;

import android.support.annotation.NonNull;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.SysConfig;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LoginDaoImpl {

    /**
     * Pass-through: no request is built here, and the Callback is handed on as given, as in the
     * other one-line methods.
     */
    public void login(Callback callback) {
        RetrofitManger.getInstance().login(callback);
    }

    public void getSchoolInfo(Callback callback) {
        RetrofitManger.getInstance().getSchoolInfo(callback);
    }

    public void register(String sms, String rolertype, String phonecode, String nickname, String password, @NonNull Callback callback) {
        RetrofitManger.getInstance().register(sms, rolertype, phonecode, nickname, password, callback);
    }

    public void getPhoneCode(String phonecode, String nickname, String password, @NonNull Callback callback) {
        RetrofitManger.getInstance().getPhoneCode(phonecode, nickname, password, callback);
    }

    public void getYZImageCode(@NonNull Callback callback) {
        RetrofitManger.getInstance().getYZImageCode(callback);
    }

    public void getYZPhoneCode(String name, String code, @NonNull Callback callback) {
        RetrofitManger.getInstance().getYZPhoneCode(name, code, callback);
    }

    public void phoneChangePwd(String name, String code, String phonecode, String pwd, @NonNull Callback callback) {
        RetrofitManger.getInstance().phoneChangePwd(name, code, phonecode, pwd, callback);
    }

    public boolean isLogin() {
        final boolean isLogin = false;
        JsonObject request = new JsonObject();
        request.addProperty("action", "myLoginAction");
        request.addProperty("operation", "islogin");
        RetrofitManger.getInstance().creat(request, new Callback() {
            @Override
            public void success(final Object data) {

            }

            @Override
            public void fail() {

            }
        });
        return isLogin;
    }

    public boolean keeplive(MySession mySession) {
        final boolean isLive = false;
        JsonObject request = new JsonObject();
        request.addProperty("action", "myLoginAction");
        request.addProperty("operation", "keeplive");
        RetrofitManger.getInstance().creat(request, new Callback() {
            @Override
            public void success(final Object data) {

            }

            @Override
            public void fail() {

            }
        });
        return isLive;
    }

    /**
     * The caller gets no callback. MySession is set to null only when the result is "success", so
     * a failed reply or a transport failure leaves the session in place.
     */
    public void loginout() {
        JsonObject request = new JsonObject();
        request.addProperty("action", "myLoginAction");
        request.addProperty("operation", "logout");
        RetrofitManger.getInstance().creat(request, new Callback() {
            @Override
            public void success(final Object data) {
                JsonObject ro = (JsonObject) data;
                if ("success".equals(ro.get("result").getAsString())) {
                    MySession.getInstance().setMySession(null);
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * Fetches every config value and reports a filled SysConfig, or reports fail when the result
     * is not "success".
     */
    public void getSysConfigInfo(final Callback callback) {
        JsonObject request = new JsonObject();
        request.addProperty("action", "sysConfigAction");
        request.addProperty("operation", "getallconfig");
        RetrofitManger.getInstance().creat(request, new Callback() {
            @Override
            public void success(final Object obj) {
                JsonObject ro = (JsonObject) obj;
                if ("success".equals(ro.get("result").getAsString())) {
                    SysConfig sc = new SysConfig();
                    JsonObject data = ro.get("data").getAsJsonObject();
                    Field[] fields = SysConfig.class.getDeclaredFields();
                    // Each declared field maps to a setter named "set" plus the field name with
                    // its first letter upper-cased; a field named port leads to setPort(int).
                    for (Field f : fields) {
                        StringBuffer sb = new StringBuffer();
                        String fieldName = f.getName();
                        sb.append("set");
                        sb.append(fieldName.substring(0, 1).toUpperCase());
                        sb.append(fieldName.substring(1));
                        try {
                            // getMethod finds public setters only and needs the exact parameter
                            // type; fields that are neither String nor int get no value.
                            Method method = SysConfig.class.getMethod(sb.toString(), f.getType());
                            if (f.getType() == String.class) {
                                method.invoke(sc, data.get(fieldName).getAsString());
                            } else if (f.getType() == int.class) {
                                method.invoke(sc, data.get(fieldName).getAsInt());
                            }
                        } catch (Exception e) {
                            // A missing setter, a key absent from data (get returns null) or a
                            // value that cannot be read as that type is printed and skipped. That
                            // field keeps its default while the loop goes on.
                            e.printStackTrace();
                        }
                    }
                    // success is reported even if some fields were skipped.
                    callback.success(sc);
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


    public void listSchoolFromJCSJ(Callback callback) {
        RetrofitManger.getInstance().listSchoolsFromJCSJ(callback);
    }
}
