/*
 * Sends the app's JSON requests to the server through Novate, building a new client for every call
 * from the shared headers map, a connect timeout, a base URL and the interceptors. Most methods
 * build a JsonObject envelope with action, operation and dest keys plus an optional parameter
 * object. They post its text through MyAPI.getResponse, parse the reply body into a JsonObject and
 * pass it to the caller's Callback, or call fail on error. State lives on the singleton: the
 * headers map keeps the last Cookie written, and mInterceptor copies the session ID from
 * set-cookie replies into MySession, where later requests read it back. creat needs a stored
 * session ID and otherwise starts a login and fails at once; outDate hands expired-session replies
 * to checkSessionStatus, which logs in again or exits the app.
 */
package com.valtazo.network.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtazo.bean.entity.MySession;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.services.MyAPI;
import com.valtazo.online.network.websocket.WebSocketManger;
import com.valtazo.utils.IsLoginUtil;
import com.valtazo.utils.JSONUtil;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvatia.online.classroom.app.MyApplication;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;
import com.tamic.novate.Throwable;
import com.tencent.open.utils.Global;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds no per-request state except the shared headers map, so concurrent calls see each other's
 * Cookie entry.
 */
public class RetrofitManger {
    /**
     * Created lazily by getInstance; bulid reads it directly, so getInstance must have run first
     * or bulid dereferences null.
     */
    private static RetrofitManger instance;
    private Context context;
    /**
     * Applied to the logging interceptor in init; with NONE, adding that interceptor to each
     * builder logs nothing.
     */
    private final HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    /**
     * Passed unchanged to every builder's connectTimeout except getJSON's and logout's siblings,
     * which also pass it; only search sets it after baseUrl, which makes no difference to the
     * builder.
     */
    private static int DEFAULT_TIMEOUT = 10;
    /**
     * This initial map is replaced in init, which the constructor runs after field initializers,
     * so requests never use these three entries alone.
     */
    private Map<String, String> headers = new HashMap<String, String>() {
        {
            put("Accept", "application/json");
            put("Connection", "keep-alive");
            put("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
        }
    };
    /**
     * Installed on the builders of register, getPhoneCode, getYZPhoneCode, phoneChangePwd,
     * getYZImageCode, login, getSchoolInfo and listSchoolsFromJCSJ only; replies to creat, logout,
     * getJSON, checkSessionStatus and search do not update the session ID.
     */
    private Interceptor mInterceptor; // 拦截器对象

    /**
     * No-op callback that creat passes to login when it has to start a login in the background.
     */
    private Callback myCallbak;

    /**
     * Private so instances come only from getInstance.
     */
    private RetrofitManger(Context context) {
        this.context = context;
        init();
    }

    /**
     * The first call fixes the context to Constants.applicationContext; later contexts can only be
     * set through bulid.
     */
    public static RetrofitManger getInstance() {
        if (instance == null) {
            instance = new RetrofitManger(Constants.applicationContext);
        }
        return instance;
    }

    /**
     * Swaps the context on the shared instance, so every later builder, subscriber and toast uses
     * it until bulid is called again.
     */
    public RetrofitManger bulid(Context context) {
        RetrofitManger.instance.context = context;
        return RetrofitManger.instance;
    }

    // 初始化拦截器
    private void init() {
        // 创建拦截器对象
        mInterceptor = new Interceptor() {
            // Runs after the rest of the chain has returned the response, so it sees the server's
            // headers before the subscriber does.
            @Override
            public Response intercept(Chain chain) throws IOException {
                // 拦截到请求
                Request request = chain.request();
                // 交给后面的拦截器处理，并且返回了响应内容
                Response proceed = chain.proceed(request);
                // OkHttp's header returns the last value when several set-cookie headers arrive,
                // so only that cookie is parsed.
                if (proceed.header("set-cookie") != null) {
                    // 从头信息中获取sessionid
                    String str = proceed.header("set-cookie");
                    // Keeps the text before the first ';', which requires the header to contain
                    // one. Example: "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc".
                    str = str.substring(0, str.indexOf(";"));
                    // Appends ';' again, so the value stored below ends with it and later Cookie
                    // headers read "JSESSIONID=abc;".
                    str = str + ";";
                    int index = str.indexOf("=");
                    // Drops everything up to the first '=', so "JSESSIONID=abc;" becomes "abc;"
                    // regardless of the cookie's name.
                    str = str.substring(index + 1);
                    // Every request that reads the session ID afterwards, including the Cookie
                    // header and creat's null check, sees this value.
                    MySession.getInstance().setSessionID(str);
                }
                // 返回响应内容
                return proceed;
            }
        };
        // Ignores both outcomes, so a background login started by creat reports nothing to the
        // user.
        myCallbak = new Callback() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void fail() {
            }
        };
        // 1. 创建Headers
        headers = new HashMap<String, String>() {
            {
                put("Accept", "application/json");
                put("Connection", "keep-alive");
                put("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // This fourth entry is what distinguishes the map built in init from the field's
                // initial one; this map object is the one all requests share and mutate.
                put("contentType", "utf-8");
            }
        };
        // Created here rather than at its declaration, so it is non-null for any method called
        // after construction.
        logging = new HttpLoggingInterceptor();
        logging.setLevel(logLevel);

    }

    private HttpLoggingInterceptor logging;
    /**
     * Default base URL for listSchoolsFromJCSJ, used only when the system property schools.url is
     * not set.
     */
    private final String JCSJ_URL = "http://schools.example:8080/web/";
    /**
     * Toast text shown when reading a response body throws IOException.
     */
    private static final String message_error = "服务器异常!";

    /**
     * Registers an account: the five arguments go into the parameter object, and the parsed reply
     * goes to callback.success without checking its result field.
     */
    public void register(String sms, final String rolertype,
                         final String phonecode, final String nickname, final String password,
                         @NonNull final Callback callback) {
        // 1. 创建json
        JsonObject mJsonObject = new JsonObject();
        // action, operation and dest together select the server handler; every request in this
        // class uses these three keys except checkSessionStatus, which sends no dest.
        mJsonObject.addProperty("action", "HomeCloudService");
        mJsonObject.addProperty("operation", "registerMobile");
        mJsonObject.addProperty("dest", "Register");
        JsonObject parameter = new JsonObject();
        parameter.addProperty("type", rolertype);
        parameter.addProperty("phone", phonecode);
        parameter.addProperty("nickname", nickname);
        parameter.addProperty("password", password);
        parameter.addProperty("sms", sms);
        // The Cookie put that follows writes into the shared map, so it persists for later
        // requests; if no session ID is stored yet, Java string concatenation sends the text
        // JSESSIONID=null.
        mJsonObject.add("parameter", parameter);
        // 2. 拼凑session
        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());
        // 3. 创建novate
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    // Any transport or HTTP failure reported by Novate goes straight to fail()
                    // without a toast.
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The body is decoded with the platform default charset; only IOException
                        // from reading it is caught, so a parse failure escapes this block.
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            // Requires the reply's top level to be a JSON object; getAsJsonObject
                            // throws for arrays or primitives.
                            JsonObject response = parser.parse(jstr).getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for registration; it sends phone, nickname and password but no sms
     * field, and otherwise follows the same path as register.
     */
    public void getPhoneCode(final String phonecode,
                             final String nickname, final String password, @NonNull final Callback callback) {

        // 1. 创建json
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action", "HomeCloudService");
        mJsonObject.addProperty("operation", "getSMSMobile");
        mJsonObject.addProperty("dest", "Register");
        JsonObject parameter = new JsonObject();
        parameter.addProperty("phone", phonecode);
        parameter.addProperty("nickname", nickname);
        parameter.addProperty("password", password);
        mJsonObject.add("parameter", parameter);
        // 2. 拼凑session
        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());
        // 3. 创建novate
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr).getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Checks an image captcha for a phone number against the Captcha handler; the parsed reply is
     * passed on unchecked.
     */
    public void getYZPhoneCode(final String name, final String code, @NonNull final Callback callback) {

        // 1. 创建json
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action", "HomeCloudService");
        mJsonObject.addProperty("operation", "validationRecovery");
        mJsonObject.addProperty("dest", "Captcha");
        JsonObject parameter = new JsonObject();
        parameter.addProperty("phone", name);
        parameter.addProperty("captcha", code);
        mJsonObject.add("parameter", parameter);
        // 2. 拼凑session
        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());
        // 3. 创建novate
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr).getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * 通过手机验证码修改密码
     *
     * @param name      手机号
     * @param code      验证码
     * @param phonecode 短信验证码
     * @param pwd       新密码
     */
    public void phoneChangePwd(final String name, final String code, final String phonecode, final String pwd, @NonNull final Callback callback) {

        // 1. 创建json
        JsonObject mJsonObject = new JsonObject();
        // Differs from getYZPhoneCode only in the operation and the extra sms and password
        // parameters.
        mJsonObject.addProperty("action", "HomeCloudService");
        mJsonObject.addProperty("operation", "resetPwd");
        mJsonObject.addProperty("dest", "Captcha");
        JsonObject parameter = new JsonObject();
        parameter.addProperty("phone", name);
        parameter.addProperty("captcha", code);
        parameter.addProperty("sms", phonecode);
        parameter.addProperty("password", pwd);
        mJsonObject.add("parameter", parameter);
        // 2. 拼凑session
        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());
        // 3. 创建novate
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr).getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    public void getYZImageCode(@NonNull final Callback callback) {

        // 1. 创建json
        JsonObject mJsonObject = new JsonObject();
        // Sends no parameter object at all; the session cookie is what ties the returned captcha
        // to this client.
        mJsonObject.addProperty("action", "HomeCloudService");
        mJsonObject.addProperty("operation", "captcha");
        mJsonObject.addProperty("dest", "Captcha");
        // 2. 拼凑session
        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());
        // 3. 创建novate
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr).getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Logs in with the credentials stored in MySession, reporting the app's version name; the
     * reply is checked by the private login overload before callback hears of it.
     */
    public void login(@NonNull final Callback callback) {
        // Fallback sent as version when the package lookup below throws.
        String version = "2.17";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception from the lookup is swallowed and leaves the fallback in place.
            PackageInfo packInfo = packageManager.getPackageInfo(Global.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception ignored) {
        }
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action", "MyLoginAction");
        mJsonObject.addProperty("operation", "sLogin");
        mJsonObject.addProperty("dest", "YktUser");
        JsonObject parameter = new JsonObject();
        // Both values come from MySession, so they must be stored before login is called,
        // including the background logins from creat and checkSessionStatus.
        parameter.addProperty("username", MySession.getInstance().getUserName());
        parameter.addProperty("password", MySession.getInstance().getUserPwd());
        parameter.addProperty("platform", "android");
        parameter.addProperty("version", version);
        mJsonObject.add("parameter", parameter);

        // No Cookie is put here, but the shared map still sends whatever Cookie an earlier call
        // wrote; mInterceptor lets the login reply's set-cookie replace the stored session ID.
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    // Transport failures call fail() without a toast, unlike body-read failures
                    // below.
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr).getAsJsonObject();
                            // Resolves to the private two-argument overload, which stores user
                            // data on success.
                            login(response, callback);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(RetrofitManger.this.context, message_error);
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Tells the server to end the session; it does nothing when no session ID is stored and
     * reports no outcome.
     */
    public void logout() {
        // 1. sessionid 判断
        if (MySession.getInstance().getSessionID() == null) {
            return;
        }

        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action", "MyLoginAction");
        mJsonObject.addProperty("operation", "logout");
        mJsonObject.addProperty("dest", "YktUser");

        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());

        Novate.Builder builder = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging);
        // Built without mInterceptor, so any cookie in the logout reply leaves the stored session
        // ID unchanged.
        Novate novate = builder.build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    // Both handlers are empty, so a failed logout is silent and the local session
                    // ID is not cleared here.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }
                });
    }

    /**
     * 请求学校信息, 成功时回调true
     */
    public void getSchoolInfo(@NonNull final Callback callback) {
        // A null or empty session URL falls back to MySession.YUN_URL, so this works before a
        // school's URL is stored.
        String url = MySession.getInstance().getUrl();
        if(TextUtils.isEmpty(url)){
            url = MySession.YUN_URL;
        }
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action", "HomeDataService");
        mJsonObject.addProperty("operation", "school");
        mJsonObject.addProperty("dest", "School");

        // Like login, this adds no Cookie itself; the shared map may still carry one from an
        // earlier call.
        Novate novate = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(url)
                // 设置基URL
                .addInterceptor(logging)
                // 打印网络连接日志
                .addInterceptor(mInterceptor).build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Reports true for any reply that arrives; the body is neither read nor
                        // parsed.
                        callback.success(true);
                    }
                });
    }

    /**
     * 从JCSJ服务获取学校列表
     */
    public void listSchoolsFromJCSJ(@NonNull final Callback callback) {
        // Requests the school list from a separate service rather than the session's URL.
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action", "WKAdminFun");
        mJsonObject.addProperty("operation", "schlist");
        mJsonObject.addProperty("dest", "WKProduct");

        // System.getProperty returns JCSJ_URL when schools.url is unset, so the property overrides
        // the base URL without code changes.
        Novate novate = new Novate.Builder(context).addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(System.getProperty("schools.url", JCSJ_URL)).addInterceptor(logging)
                .addInterceptor(mInterceptor).build();
        MyAPI myAPI = novate.create(MyAPI.class);
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        // A transport failure gives fail() with no toast.
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jStr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jStr)
                                    .getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Only a body-read IOException shows the server-error toast.
                            ToastUtil.showMessage(RetrofitManger.this.context, message_error);
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Toast text for transport failures in creat, getJSON and search.
     */
    private static final String net_error = "网络链接失败!";

    /**
     * Sends a caller-built envelope m with the session cookie and filters the reply through
     * outDate and error before reporting success.
     */
    public void creat(JsonObject m, @NonNull final Callback callback) {

        // Without a session ID the request is not sent: a login starts with the no-op callback and
        // the caller gets fail() at once, so it must retry after the login completes.
        if (MySession.getInstance().getSessionID() == null) {
            login(myCallbak);
            callback.fail();
            return;

        }
        // Written only after the null check, so this request never sends JSESSIONID=null.
        headers.put("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());
        Novate.Builder builder = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging);
        // No mInterceptor here, so replies to these requests never change the stored session ID.
        Novate novate = builder.build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(m.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        // The toast is shown only while a non-empty session ID exists; either way
                        // fail() follows.
                        if (!TextUtils.isEmpty(MySession.getInstance()
                                .getSessionID())) {
                            ToastUtil.showMessage(RetrofitManger.this.context, net_error);
                        }
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr)
                                    .getAsJsonObject();
                            // outDate runs first and, if it returns true, the && skips error; each
                            // path that fails calls fail() once, and success runs only when
                            // neither matches.
                            if (!outDate(response, callback)&&!error(response,callback)) {
                                // 4.3 调用callback
                                callback.success(response);
                            }
                        } catch (IOException e) {
                            // A body-read failure shows the server-error toast before fail().
                            e.printStackTrace();
                            ToastUtil.showMessage(RetrofitManger.this.context, message_error);
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Performs a GET on getURL relative to the given base URL with parameter as the query map; the
     * shared headers, including any stored Cookie, are sent as well.
     */
    public void getJSON(String url, String getURL,
                        Map<String, String> parameter, @NonNull final Callback callback) {
        // 创建novate
        Novate.Builder builder = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(url)
                // 设置基URL
                .addInterceptor(logging);
        // 打印网络连接日志
        Novate novate = builder.build();
        // 4.发送网络请求
        novate.get(getURL, parameter,
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        // Every GET failure shows the network-error toast, unlike the silent
                        // failures in register and its siblings.
                        ToastUtil.showMessage(RetrofitManger.this.context, net_error);
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr)
                                    .getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(RetrofitManger.this.context, message_error);
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * 检查会话的状态并且尝试进行登录.
     */
    public void checkSessionStatus() {
        // Checks that the session is still alive and logs in again if not; with no session ID
        // stored it returns without a request.
        if (MySession.getInstance().getSessionID() == null) {
            return;
        }

        JsonObject mJsonObject = new JsonObject();
        // No dest key is sent, unlike the other envelopes.
        mJsonObject.addProperty("action", "myLoginAction");
        mJsonObject.addProperty("operation", "keeplive");

        headers.put("Cookie", "JSESSIONID="
                + MySession.getInstance().getSessionID());
        Novate.Builder builder = new Novate.Builder(context)
                .addHeader(headers)
                .connectTimeout(DEFAULT_TIMEOUT)
                .baseUrl(MySession.getInstance().getUrl())
                // 设置基URL
                .addInterceptor(logging);
        // Built without mInterceptor, so a keeplive reply does not update the session ID.
        Novate novate = builder.build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.getResponse(mJsonObject.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        // Any transport failure exits the whole app through MyApplication.
                        MyApplication.getInstance().exit();//请求失败则退出
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jsonStr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            // A malformed body or a non-object top level throws here and is caught
                            // below, exiting the app.
                            JsonObject responseJson = parser.parse(jsonStr).getAsJsonObject();
                            // A reply without a result field makes get return null and the call
                            // throw, which the catch below turns into an exit.
                            String result = responseJson.get("result").getAsString();
                            //session失效则重新登录
                            if (!TextUtils.equals(result, "success")) {
                                // Any result other than success triggers a new login from the
                                // stored credentials; a successful login is ignored here because
                                // the private login overload has already updated MySession.
                                login(new Callback() {
                                    @Override
                                    public void success(Object result) {
                                    }

                                    @Override
                                    public void fail() {
                                        // A failed re-login exits the app.
                                        MyApplication.getInstance().exit();//登录失败后退出
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Catches every exception from reading, parsing and the result check,
                            // not only IOException.
                            MyApplication.getInstance().exit();
                        }
                    }
                });
    }

    /**
     * Posts m through MyAPI.search to the search path on the session URL's scheme, host and port;
     * no session cookie is added here.
     */
    public void search(JsonObject m, @NonNull final Callback callback) {

        int start = "http://".length();
            if (MySession.getInstance().getUrl()
                    .startsWith("https://")) {
                start = "https://".length();
            }
        int loc = MySession.getInstance().getUrl()
                .indexOf("/", start);
        String tempurl = MySession.getInstance().getUrl().substring(0, loc) + "/search/";

        Novate.Builder builder = new Novate.Builder(context)
                .addHeader(headers)
                .baseUrl(tempurl)
                // 设置基URL
                .connectTimeout(DEFAULT_TIMEOUT).addInterceptor(logging);
        Novate novate = builder.build();
        // 获取动态代理的对象
        MyAPI myAPI = novate.create(MyAPI.class);
        // 4.发送网络请求
        novate.call(myAPI.search(m.toString()),
                new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void onError(Throwable e) {
                        // Transport failures show the network-error toast and then call fail().
                        ToastUtil.showMessage(RetrofitManger.this.context, net_error);
                        callback.fail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // 4.1 获取到json
                            String jstr = new String(responseBody.bytes());
                            // 4.2 将json转为JsonObject
                            JsonParser parser = new JsonParser();
                            JsonObject response = parser.parse(jstr)
                                    .getAsJsonObject();
                            // 4.3 调用callback
                            callback.success(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(RetrofitManger.this.context, message_error);
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * Applies a login reply: on success it stores the user's id, type and optional token before
     * notifying callback, and otherwise reports failure with or without the reply.
     */
    private void login(JsonObject response, @NonNull final Callback callback) {
        // Requires a result field; a reply without one makes get return null and the call throw.
        if ("success".equals(response.get("result").getAsString())) {
            JsonObject data = response.get("data").getAsJsonObject();
            MySession.getInstance().setUserID(data.get("id").getAsString());
            // usertype must be numeric, since getAsInt parses it as an int.
            MySession.getInstance().setUserType(data.get("usertype").getAsInt());
            if (data.has("token"))
            {
                // The token goes both to MySession and to WebSocketManger.token, so later socket
                // connections use the same value.
                MySession.getInstance().setToken(JSONUtil.getString(data, "token"));
                WebSocketManger.token = data.get("token").getAsString();
            }
            // Runs before callback.success, so the login thread is started whenever a caller sees
            // a successful login.
            IsLoginUtil.startThread(true);
            callback.success(response);
        } else {
            // A non-empty info string is passed along through the fail(JsonObject) overload so the
            // caller can show it; an empty one gives the no-argument fail().
            if (!TextUtils.isEmpty(response.get("info").getAsString())) {
                callback.fail(response);
            } else {
                callback.fail();
            }
        }
    }

    /**
     * Detects an expired-session reply by the marker text in info. On a match it starts
     * checkSessionStatus, which re-logs in or exits, fails the callback and returns true so creat
     * stops.
     */
    private boolean outDate(JsonObject response,
                            @NonNull final Callback callback) {
        // has guards the lookup, so replies without info fall through to false.
        if (response.has("info")
                && response.get("info").getAsString().contains("没有登陆")) {
            // Fires before callback.fail, but its outcome arrives later and asynchronously; this
            // request is not retried.
            checkSessionStatus();
            callback.fail();
            return true;
        }
        return false;
    }

    /**
     * Same shape as outDate with a different marker text, but it only fails the callback and
     * leaves the session alone.
     */
    private boolean error(JsonObject response,
                            @NonNull final Callback callback) {
        if (response.has("info")
                && response.get("info").getAsString().contains("操作错误")) {
            callback.fail();
            return true;
        }
        return false;
    }

}
