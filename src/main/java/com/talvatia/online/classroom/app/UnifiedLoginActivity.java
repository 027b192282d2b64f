/*
 * Runs the main login screen for a chosen school and starts each login path. On start, it fills
 * the fields from the saved session and reads whether WelcomeActivity reached the server. It then
 * either auto-logs in, checks for updates, or forces a school pick. The school comes back through
 * onActivityResult and is kept in MySession. A login stores the credentials in MySession before
 * calling ApiClient.login. The callback posts code 200 or 400 to bHandler, which opens
 * MainActivity or shows the error. Tapping login eight times with an empty username switches the
 * app to debug login.
 */
package com.talvatia.online.classroom.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.offline.service.PushService;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.update.UpdateChecker;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SystemUtil;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.utils.constants.StudentInfo;
import com.valtazo.utils.constants.TeacherInfo;
import com.valtazo.utils.permission.PermissionUtil;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.PickSchoolActivity;
import com.talvatia.online.classroom.db.Myinfo;

public class UnifiedLoginActivity extends FragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private TextView tvLoginSchool, modifySchool;
	private EditText etUsername, etPassword;
	private View sepUsername, sepPassword;
	private LinearLayout llDoLogin;
	private Button forgetPassword, doRegister;
	/**
	 * Request code that lets onActivityResult recognise the result coming back from
	 * PickSchoolActivity.
	 */
	private static final int REQ_PICK_SCHOOL = 100;
	/**
	 * Number of empty-username login taps allowed before switching; the eighth tap enters debug
	 * mode.
	 */
	private static final int stepToDebug = 7;
	/**
	 * Keys for the values that Myinfo keeps across launches after a successful login.
	 */
	private static final String USERNAME = "username";
	private static final String USER_PASSWORD = "userpwd";
	private static final String SCHOOL_NAME = "schoolName";
	private static final String URL = "url";

	private UpdateChecker updateChecker = null;

	/**
	 * Never reset, so taps with an empty username keep counting up for as long as this screen
	 * lives.
	 */
	private int debugModeCounter = 0;//进入debug模式的计数器

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PermissionUtil.needSDPermission(this);
		if (updateChecker == null) {
			updateChecker = new UpdateChecker(this);
		}

		setContentView(R.layout.activity_login_unified);
		initView();
		initClick();
		// initData copies the saved school name into the session. It must run before the school
		// check below reads SCHOOL_NAME.
		initData();

		etUsername.setText(MySession.getInstance().getUserName());
		etUsername.setSelection(etUsername.getText().length());
		etPassword.setText(MySession.getInstance().getUserPwd());
		etPassword.setSelection(etPassword.getText().length());

		// Set by WelcomeActivity to true only when its server probe succeeded; a missing extra
		// counts as not connected.
		boolean isConnected = getIntent().getBooleanExtra("connection", false);
		if (!isConnected)
			alertConnectionFailed();
		String schoolName = MySession.getInstance().getData(SCHOOL_NAME);
		String url = MySession.getInstance().getUrl();
		// 检查是否保存过学校
		if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(url)) {
			tvLoginSchool.setText(schoolName);
			// Auto-login also requires the storage permission and the connection flag; every other
			// case only checks for updates.
			if (PermissionUtil.hasSDPermission(this)// 如果用户已连接或成功登陆过一次（存储了用户信息），则自动尝试登录
					&& !TextUtils.isEmpty(MySession.getInstance().getUserName())
					&& !TextUtils.isEmpty(MySession.getInstance().getUserPwd())
					&& isConnected) {
				login();
			}else
				updateChecker.checkForUpdates();
		} else {// 如果未设置，则自动跳到选择学校界面
			updateChecker.checkForUpdates();
			// Routes through onClick, which opens the school picker because no school is set.
			modifySchool.performClick();
		}
	}

	private void initView() {
		tvLoginSchool = (TextView) findViewById(R.id.tv_login_school);
		modifySchool = (TextView) findViewById(R.id.btn_modify_login_school);
		etUsername = (EditText) findViewById(R.id.edit_username);
		sepUsername = findViewById(R.id.v_separator_username);
		etPassword = (EditText) findViewById(R.id.edit_user_pwd);
		sepPassword = findViewById(R.id.v_separator_pwd);
		llDoLogin = (LinearLayout) findViewById(R.id.do_login);
		forgetPassword = (Button) findViewById(R.id.do_find_password);
		doRegister = (Button) findViewById(R.id.do_register);
	}

	private void initClick() {
		modifySchool.setOnClickListener(this);
		etUsername.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		llDoLogin.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		doRegister.setOnClickListener(this);
	}

	private void initData() {
		MySession.getInstance().setData(SCHOOL_NAME, Myinfo.getInstance().getStringInfo(SCHOOL_NAME));
	}

	/**
	 * 选择学校
	 */
	private void pickSchool() {
		Intent intent = new Intent(this, PickSchoolActivity.class);
		startActivityForResult(intent, REQ_PICK_SCHOOL);
	}

	/**
	 * 设置学校的相关信息
	 */
	private void setSchoolInfo(String name, String url) {

		// Name and URL are trimmed before they are shown and stored, so pasted whitespace never
		// reaches the session.
		tvLoginSchool.setText(name.trim());
		MySession.getInstance().setData(SCHOOL_NAME, name.trim());
		MySession.getInstance().setUrl(url.trim());

		// Probes the newly chosen server; only a failure gives feedback, through the connection
		// alert.
		ApiClient.getSchoolInfo(new Callback() {
			@Override
			public void success(Object data) {

			}

			@Override
			public void fail() {
				alertConnectionFailed();
			}
		});
	}

	private void alertConnectionFailed() {
		// Shows the alert as a separate activity with cancel set to false.
		Intent i = new Intent(getApplicationContext(), AlertDialog.class);
		i.putExtra("title", "无法连接当前服务器");
		i.putExtra("cancel", false);
		startActivity(i);
	}

	private void register() {
		startActivity(new Intent(this,RegisterActivity.class));
	}

	private void findPassword() {
		startActivity(new Intent(this, FindPasswordActivity.class));
	}

	/*
	进入debug模式（通过url、用户名、密码登录程序）
	 */
	private void changeToDebugMode() {
		// Saves the flag persistently so WelcomeActivity opens CustomLoginActivity on later
		// launches. It also clears the saved school and URL.
		Myinfo.getInstance().setIntInfo("DebugMode", 1);
		Myinfo.getInstance().clearInfo(SCHOOL_NAME);
		Myinfo.getInstance().clearInfo(URL);
		startActivity(new Intent(this, CustomLoginActivity.class));
		finish();
	}

	/**
	 * 登陆
	 */
	@SuppressWarnings("ConstantConditions")
	private void login() {
		String username = etUsername.getText().toString().trim();
		String userPwd = etPassword.getText().toString();
		String url = MySession.getInstance().getUrl();
		// The school is checked first; without a URL the picker opens and the counter is left
		// unchanged.
		if (url.length() < 1) {
			pickSchool();
		}
		else if (username.length() < 1) {
			ToastUtil.showMessage(this, getResources().getString(R.string.unified_login_activity_no_username));
			debugModeCounter++;
			// Counts 4 to 7 show how many taps remain, and count 8 switches modes.
			if (debugModeCounter > stepToDebug) {
				ToastUtil.showMessage(this, getResources().getString(R.string.unified_login_activity_change_to_debug_mode));
				changeToDebugMode();
			} else if (debugModeCounter > stepToDebug - 4) {
				// Remaining taps, for example count 4 gives 7 - 4 + 1 = 4 and count 7 gives 1.
				int step = stepToDebug - debugModeCounter + 1;
				ToastUtil.showMessage(this, getResources().getString(R.string.unified_login_activity_step_to_debug_mode, step));
			}
		}
		else {
			login(username, userPwd);
		}
	}

	/**
	 * 向服务器发送登陆请求
	 */
	public void login(String myUserName, String myuserPwd) {

		// 把软键盘隐藏
		try {
			CommonUtils.closeInput(UnifiedLoginActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The overload is public, so null credentials are handled by only running the update
		// check.
		if (myUserName != null && myuserPwd != null) {
			boolean noInternet = SystemUtil.noInternet(this);
			if (noInternet) {
				ToastUtil.showMessage(UnifiedLoginActivity.this,
						"请连接网络");
			} else {
				// The progress dialog is closed by bHandler for both the 200 and 400 outcomes.
				MyProgressDialog.show(UnifiedLoginActivity.this, "正在登录中\n请稍候");
				// Stored before the request so that the success callback can read back and save
				// the same values.
				MySession.getInstance().setUserName(myUserName);
				MySession.getInstance().setUserPwd(myuserPwd);
				doLogin();
			}
		}else{
			updateChecker.checkForUpdates();
		}
	}

	private void doLogin() {
		ApiClient.login(new Callback() {
			@Override
			public void success(Object ret) {
				// The "data" object is optional; the cloud-platform flag changes only when it has
				// "iscloudplatform".
				JsonObject data = ((JsonObject) ret).getAsJsonObject("data");
				// The success message is queued before the saving below runs. bHandler handles it
				// on its own looper, not inside this callback.
				Message m = bHandler.obtainMessage();
				m.what = 200;
				bHandler.sendMessage(m);
				if (data != null && data.has("iscloudplatform"))
					MySession.getInstance().setCloudPlatform(data.get("iscloudplatform").getAsBoolean());
				//保存用户名和密码
				Myinfo.getInstance().setStringInfo(USERNAME,MySession.getInstance().getUserName());
				Myinfo.getInstance().setStringInfo(USER_PASSWORD, MySession.getInstance().getUserPwd());
				Myinfo.getInstance().setStringInfo(URL, MySession.getInstance().getUrl());
				Myinfo.getInstance().setStringInfo(SCHOOL_NAME, MySession.getInstance().getData(SCHOOL_NAME));

				Constants.setImg_url();// 配置图片服务器url
				CommonUtils.creatFile(CommonUtils.offLine
						+ MySession.getInstance().getUserID());

				Intent intent = new Intent();
				intent.setAction(PushService.OFFLINE_ACTION);
				intent.putExtra(PushService.EXTRANAME, PushService.CMD_RESTART_SERVICE);

				// When a different user logs in, the offline data is cleared and the new ID is
				// saved. The broadcast then carries a "username" extra; for the same user it goes
				// out without that extra.
				if (!MySession.getInstance().getUserID()
						.equals(Constants.username)) {
					OffLineUtils.clear();
					// 保存一下帐号名，用于下次进入检查
					Constants.username = MySession.getInstance().getUserID();
					Constants.usrId = MySession.getInstance().getUserID();
					intent.putExtra("username", MySession.getInstance().getUserID());
				}

				// The restart command is sent in every success case, whether or not the user
				// changed.
				Constants.applicationContext.sendBroadcast(intent);
			}

			@Override
			public void fail() {
				Message m = bHandler.obtainMessage();
				m.what = 400;
				bHandler.sendMessage(m);
			}

			@Override
			public void fail(Object msg) {
				Message m = bHandler.obtainMessage();
				m.what = 400;
				// Only a JsonObject failure payload adds the server's "info" text; any other
				// payload falls back to the default message.
				if (msg instanceof JsonObject){
					Bundle b = new Bundle();
					b.putString("info",((JsonObject)msg).get("info").getAsString());
					m.setData(b);
				}
				bHandler.sendMessage(m);
			}
		});
	}

	/**
	 * Moves the login outcome onto this activity's looper. Code 200 opens the main screen and code
	 * 400 reports the failure.
	 */
	private Handler bHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 200) {
				// The role picks which info object goes into Constants.INFO before MainActivity
				// starts.
				MyProgressDialog.close();
				if (MySession.getInstance().isTeacher())
					Constants.INFO = new TeacherInfo();
				else
					Constants.INFO = new StudentInfo();
				// 登入成功下面登陆后动作
				Intent jumpToMain = new Intent(
						UnifiedLoginActivity.this,
						MainActivity.class);
				startActivity(jumpToMain);
				finish();

			} else if (msg.what == 400) {
				String info = getResources().getString(R.string.unified_login_activity_login_failed);
				// Message.getData() returns an empty Bundle when none was set, so getString falls
				// back to the default text.
				if (msg.getData() != null) {
					info = msg.getData().getString("info", info);
				}
				ToastUtil.showMessage(UnifiedLoginActivity.this, info);
				updateChecker.checkForUpdates();
				MyProgressDialog.close();
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		// Until both URL and school name are set, any clicked view opens the school picker instead
		// of its own action.
		if (TextUtils.isEmpty(MySession.getInstance().getUrl()) || TextUtils.isEmpty(MySession.getInstance().getData(SCHOOL_NAME))) {
			pickSchool();
		} else {
			switch (v.getId()) {
				case R.id.btn_modify_login_school:
					pickSchool();
					break;
				case R.id.do_login:
					login();
					break;
				case R.id.do_register:
					register();
					break;
				case R.id.do_find_password:
					findPassword();
					break;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The separator line under a field uses the theme colour while that field has focus and
		// green_q otherwise.
		switch (v.getId()) {
			case R.id.edit_username:
				if (hasFocus)
					sepUsername.setBackgroundResource(R.color.theme_color);
				else
					sepUsername.setBackgroundResource(R.color.green_q);
				break;
			case R.id.edit_user_pwd:
				if (hasFocus)
					sepPassword.setBackgroundResource(R.color.theme_color);
				else
					sepPassword.setBackgroundResource(R.color.green_q);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, so the previous school stays in place.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_PICK_SCHOOL:
				setSchoolInfo(data.getStringExtra("schoolName"),
						data.getStringExtra("url"));
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
