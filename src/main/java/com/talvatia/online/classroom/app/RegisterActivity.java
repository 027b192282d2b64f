/*
 * Runs the sign-up screen, which has two actions: request a phone verification code, or submit the
 * registration. Both actions first run checkInfo. It reads the form into the mName, mNick, mPwd
 * and rolertype fields and returns false after showing one toast for the first failed check. The
 * caller then passes those fields to ApiClient. For each call, the callback turns the server's
 * JSON "result" and "info" into toasts. A successful registration closes the screen.
 */
package com.talvatia.online.classroom.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;

public class RegisterActivity extends Activity {
    EditText edit_name;
    EditText edit_nick;
    EditText edit_pwd;
    EditText edit_pwdconfirm;
    EditText edit_phonecode;
    TextView title;
    RadioButton rolerStudent;
    Button btn_phonecode;

    /**
     * Set by each checkInfo call and read straight after by register or getPhoneCode. They hold
     * the values from the latest check, even one that failed.
     */
    String rolertype;
    String mName;
    String mNick;
    String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register);

        rolerStudent = (RadioButton) findViewById(R.id.roler_student);

        title = (TextView) findViewById(R.id.title);
        title.setText("注册");
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_pwdconfirm = (EditText) findViewById(R.id.edit_pwdconfirm);
        edit_nick = (EditText) findViewById(R.id.edit_nick);
        edit_phonecode = (EditText) findViewById(R.id.edit_phonecode);

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        btn_phonecode = (Button) findViewById(R.id.btn_phonecode);
        btn_phonecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCode(btn_phonecode);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * Reads the whole form into the fields before validating, so the fields are current even when
     * it returns false. Only the first failing rule shows its toast.
     */
    boolean checkInfo() {
        // All spaces are removed, not just trimmed, so "138 0000 1111" becomes "13800001111". The
        // empty-check toast below treats this value as the phone number.
        mName = edit_name.getText().toString().replaceAll(" ", "");
        mNick = edit_nick.getText().toString().replaceAll(" ", "");
        mPwd = edit_pwd.getText().toString();
        // The server role code is "2" when the student button is checked and "1" otherwise.
        if (rolerStudent.isChecked()) {
            rolertype = "2";
        } else {
            rolertype = "1";
        }

        // Passwords keep their spaces, so "ab " and "ab" count as different in the match check
        // below.
        String mPwdcon = edit_pwdconfirm.getText().toString();

        // The checks run in this order: phone, real name, password, then confirmation match. An
        // empty form only reports the phone.
        if (mName.length() < 1) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (mNick.length() < 1) {
            Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (mPwd.length() < 1) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (!mPwdcon.equals(mPwd)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        }else{
            return true;
        }

        return false;
    }

    void register() {
        // The code is read first but checked only after checkInfo passes, so its empty-field toast
        // appears only when every other field is valid.
        String sms=edit_phonecode.getText().toString();
        if (checkInfo()){
            if(sms.length()<1){
                Toast.makeText(this, "认证码不能为空", Toast.LENGTH_SHORT).show();
            }else {
                ApiClient.register(sms,rolertype,mName, mNick, mPwd, new Callback() {
                    @Override
                    public void success(Object data) {
                        // Any result other than "success" shows the server's "info" text and keeps
                        // the screen open so the user can correct the form.
                        if("success".equals( ((JsonObject) data).get("result").getAsString()))
                        {
                            Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else{
                            Toast.makeText(RegisterActivity.this, ((JsonObject) data).get("info").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail() {
                        Toast.makeText(RegisterActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Validates the same form as registration, even though only mName, mNick and mPwd are sent.
     * Because of this, the password fields must be filled before a code can be requested.
     */
    void getPhoneCode(final Button btn_phonecode) {
            if(checkInfo()){
                // The button is hidden while the request is in flight and stays hidden after a
                // successful send. This blocks repeated requests until an error brings it back.
                btn_phonecode.setVisibility(View.INVISIBLE);
            ApiClient.getPhoneCode(mName,  mNick, mPwd, new Callback() {
                @Override
                public void success(Object data) {
                    // Only a non-success result or a transport failure makes the button visible
                    // again.
                    if(!"success".equals( ((JsonObject) data).get("result").getAsString())){
                        btn_phonecode.setVisibility(View.VISIBLE);
                        Toast.makeText(RegisterActivity.this, ((JsonObject) data).get("info").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail() {
                    btn_phonecode.setVisibility(View.VISIBLE);
                    Toast.makeText(RegisterActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
