/*
 * Login screen against a server address the user types in. Fields are prefilled from MySession.
 * login validates the input, stores it in MySession and calls ApiClient.login. Both callback paths
 * post a code to bHandler, which closes the progress dialog and then either opens MainActivity or
 * toasts a failure. The success path also saves the credentials and URL to Myinfo, records the
 * cloud-platform flag, prepares the per-user offline path and broadcasts a restart to PushService.
 * backToNormalMode resets the debug mode and the stored server, then returns to
 * UnifiedLoginActivity.
 */
package com.talvatia.online.classroom.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.valtazo.bean.entity.MySession;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.service.PushService;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SystemUtil;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.utils.constants.StudentInfo;
import com.valtazo.utils.constants.TeacherInfo;
import com.valtazo.utils.permission.PermissionUtil;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.db.Myinfo;

/**
 * 自定义服务器地址登录
 *
 */
public class CustomLoginActivity extends FragmentActivity implements View.OnFocusChangeListener {

    /**
     * Myinfo keys for the last successful login and the chosen server; URL and SCHOOL_NAME are
     * also cleared in backToNormalMode.
     */
    private static final String URL = "url";
    private static final String USERNAME = "username";
    private static final String USER_PASSWORD = "userpwd";
    private static final String SCHOOL_NAME = "schoolName";

    private EditText edit_username, edit_userpwd, edit_url;


    /**
     * Handler bound to the looper of the thread that constructs the activity, so login results are
     * handled there. what 200 means success, 400 means failure, and any other code is ignored.
     * Returning false lets Handler's own handleMessage run as well.
     */
    private Handler bHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {

                MyProgressDialog.close();
                // Constants.INFO is picked from the session's role before MainActivity starts;
                // finish then drops this screen from the back stack.
                if (MySession.getInstance().isTeacher()) {
                    Constants.INFO = new TeacherInfo();
                } else {
                    Constants.INFO = new StudentInfo();
                }
                startActivity(new Intent(CustomLoginActivity.this,
                        MainActivity.class));
                finish();
            } else if (msg.what == 400) {

                String info = CustomLoginActivity.this.getResources().getString(R.string.unified_login_activity_login_failed);
                ToastUtil.showMessage(CustomLoginActivity.this,info);
                MyProgressDialog.close();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts PermissionUtil's permission request; the answer comes back through
        // onRequestPermissionsResult at the end of the class.
        PermissionUtil.needSDPermission(this);

        setContentView(R.layout.activity_login_custom);

        initView();

        // Prefilled from MySession, so values stored there by an earlier attempt on this screen
        // reappear.
        edit_username.setText(MySession.getInstance().getUserName());
        edit_userpwd.setText(MySession.getInstance().getUserPwd());
        edit_url.setText(MySession.getInstance().getUrl());
    }

    private void initView(){
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_userpwd = (EditText) findViewById(R.id.edit_userpwd);
        edit_url = (EditText) findViewById(R.id.init_url);
        // All three inputs share this activity as focus listener; onFocusChange tells them apart
        // by view id.
        findViewById(R.id.edit_username).setOnFocusChangeListener(this);
        findViewById(R.id.edit_userpwd).setOnFocusChangeListener(this);
        findViewById(R.id.init_url).setOnFocusChangeListener(this);

        findViewById(R.id.doregister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        findViewById(R.id.dologin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        findViewById(R.id.dofindpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findPassword();
            }
        });

        findViewById(R.id.back_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToNormalMode();
            }
        });
    }

    /**
     * Checks run in order, server address first and then username, and only the first failure is
     * toasted. URL and username are trimmed, the password is kept exactly as typed, and an empty
     * password is not rejected here.
     */
    public void login() {
        String username = edit_username.getText().toString().trim();
        String userPwd = edit_userpwd.getText().toString();
        String url = edit_url.getText().toString().trim();

        if(url.length()<1){
            ToastUtil.showMessage(this, getResources().getString(R.string.custom_login_activity_no_url));
        }else if (username.length() < 1) {
            ToastUtil.showMessage(this, getResources().getString(R.string.unified_login_activity_no_username));
        } else {
            login(url, username, userPwd);
        }
    }

    /**
     * Sets DebugMode to 0 and drops the stored server address and school name, then replaces this
     * screen with UnifiedLoginActivity.
     */
    private void backToNormalMode(){
        Myinfo.getInstance().setIntInfo("DebugMode", 0);
        Myinfo.getInstance().clearInfo(URL);     //网络地址
        Myinfo.getInstance().clearInfo(SCHOOL_NAME); //当前已选学校名字

        Intent intent = new Intent(this, UnifiedLoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void login(String url, String username, String password) {

        // Closing the keyboard is best effort; a failure is only logged, so login still goes on.
        try {
            CommonUtils.closeInput(this); // 关闭键盘
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null input returns silently with no toast and no dialog; the form path never passes
        // null, since getText().toString() always yields a string.
        if (username == null || password == null) {// 用户名密码为空时
            return;
        }

        // Offline only shows a toast and leaves the session untouched. Online shows a progress
        // dialog, which bHandler closes on either outcome.
        boolean noInternet = SystemUtil.noInternet(this);
        if (noInternet) {

            ToastUtil.showMessage(this, "请连接网络");

        } else {
            MyProgressDialog.show(this, "正在登录中\n请稍候");

            // Stored in MySession before doLogin, whose success path reads them back from the
            // session to save them in Myinfo.
            MySession.getInstance().setUserName(username);
            MySession.getInstance().setUserPwd(password);
            MySession.getInstance().setUrl(url);
            doLogin();

        }

    }
    private void doLogin(){
        ApiClient.login(new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object ret) {
                // The 200 message is only queued here; handleMessage runs later through the
                // handler's looper, apart from the saving steps below.
                JsonObject data = ((JsonObject) ret).getAsJsonObject("data");
                Message msg = bHandler.obtainMessage();
                msg.what = 200;
                bHandler.sendMessage(msg);

                // iscloudplatform is optional in data; when it or data is missing, the session's
                // flag keeps its previous value.
                if (data!=null && data.has("iscloudplatform")) {
                    MySession.getInstance().setCloudPlatform(data.get("iscloudplatform").getAsBoolean());
                }

                // Credentials and server address are persisted only after a successful login,
                // under the keys declared above.
                Myinfo.getInstance().setStringInfo(USERNAME, MySession.getInstance().getUserName()); // 登录的用户名
                Myinfo.getInstance().setStringInfo(USER_PASSWORD, MySession.getInstance().getUserPwd()); // 登录的密码
                Myinfo.getInstance().setStringInfo(URL, MySession.getInstance().getUrl());

                Constants.setImg_url();
                // Path is CommonUtils.offLine with the user id appended; for user id 42 that gives
                // offLine + "42".
                CommonUtils.creatFile(CommonUtils.offLine
                        + MySession.getInstance().getUserID());
                // Broadcast that tells PushService to restart. When the logged-in id differs from
                // Constants.username, the previous offline data is cleared, Constants.username and
                // Constants.usrId take the new id, and the intent carries it as the username
                // extra. For the same user, the broadcast goes out without that extra.
                Intent intent = new Intent();
                intent.setAction(PushService.OFFLINE_ACTION);
                intent.putExtra(PushService.EXTRANAME, PushService.CMD_RESTART_SERVICE);
                if (!MySession.getInstance().getUserID().equals(
                        Constants.username)) {
                    OffLineUtils.clear();
                    Constants.username = MySession.getInstance().getUserID();
                    Constants.usrId = MySession.getInstance().getUserID();
                    intent.putExtra("username", MySession.getInstance()
                            .getUserID());
                }
                // Sent through the application context kept in Constants rather than through this
                // activity.
                Constants.applicationContext.sendBroadcast(intent);
            }

            @Override
            public void fail() {
                Message msg = bHandler.obtainMessage();
                msg.what = 400;
                bHandler.sendMessage(msg);
            }
        });
    }


    public void register() {

        startActivity(new Intent(this, RegisterActivity.class));

    }

    public void findPassword() {

        startActivity(new Intent(this, FindPasswordActivity.class));
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each input has an underline view: ig_view0 for the URL, ig_view1 for the username and
        // ig_view2 for the password. It takes theme_color while focused and green_q otherwise.
        switch (v.getId()) {
            case R.id.init_url:
                if(hasFocus){
                    findViewById(R.id.ig_view0).setBackgroundResource(R.color.theme_color);
                }else{
                    findViewById(R.id.ig_view0).setBackgroundResource(R.color.green_q);

                }
                break;
            case R.id.edit_username:
                if(hasFocus){
                    findViewById(R.id.ig_view1).setBackgroundResource(R.color.theme_color);
                }else{
                    findViewById(R.id.ig_view1).setBackgroundResource(R.color.green_q);

                }
                break;
            case R.id.edit_userpwd:
                if(hasFocus){
                    findViewById(R.id.ig_view2).setBackgroundResource(R.color.theme_color);
                }else{
                    findViewById(R.id.ig_view2).setBackgroundResource(R.color.green_q);

                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionUtil to finish the request begun in onCreate.
        PermissionUtil.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
}
