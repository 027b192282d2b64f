/*
 * Two-step password reset by phone number. Step 0 shows the phone and image-captcha inputs with a
 * get-code button; doStep1 sends both to request an SMS code and, on success, moves to step 1.
 * Step 1 shows the SMS code and new-password fields with a next button. doStep2 submits phone,
 * captcha, SMS code and new password, and closes the screen when the server reports success. The
 * phone and captcha from step 0 are kept in fields for step 2, and the captcha image loads on
 * start and reloads on tap.
 */
package com.talvatia.online.classroom.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;

/**
 * 找回密码
 */
public class FindPasswordActivity extends Activity {

    /**
     * updateView only distinguishes zero from nonzero; a successful doStep1 is what raises it.
     */
    int step = 0;

    TextView title;

    EditText edit_name;
    EditText edit_nick;
    EditText edit_pwd;
    EditText edit_pwdconfirm;
    EditText edit_phonecode;
    EditText edit_rzcode;

    Button btn_next;
    Button btn_getrzm;

    ImageView rzImgView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_findpassword);
        step = 0;
        title = (TextView)findViewById(R.id.title);
        title.setText("找回密码");

        edit_name = (EditText)findViewById(R.id.edit_name);
        edit_pwd = (EditText)findViewById(R.id.edit_pwd);
        edit_pwdconfirm = (EditText)findViewById(R.id.edit_pwdconfirm);
        edit_nick = (EditText)findViewById(R.id.edit_nick);
        edit_phonecode = (EditText)findViewById(R.id.edit_phonecode);
        edit_rzcode = (EditText)findViewById(R.id.edit_rzcode);

        rzImgView = (ImageView)findViewById(R.id.img_rzimg);

        btn_next = (Button)findViewById(R.id.donext);
        btn_getrzm = (Button)findViewById(R.id.dogetrzm);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNext();
            }
        });
        btn_getrzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGetRZM();
            }
        });
        rzImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateYZCodeImage();
            }
        });
        // Runs after the buttons are found, since updateView toggles their visibility.
        updateView();
        updateYZCodeImage();
    }

    /**
     * Each branch sets all six rows and both buttons, so the screen never mixes the two steps'
     * controls.
     */
    void updateView(){
        if(step==0) {
            findViewById(R.id.step1_1).setVisibility(View.VISIBLE);
            findViewById(R.id.step1_2).setVisibility(View.VISIBLE);
            findViewById(R.id.step1_3).setVisibility(View.VISIBLE);
            findViewById(R.id.step2_1).setVisibility(View.GONE);
            findViewById(R.id.step3_1).setVisibility(View.GONE);
            findViewById(R.id.step3_2).setVisibility(View.GONE);

            btn_getrzm.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.step1_1).setVisibility(View.GONE);
            findViewById(R.id.step1_2).setVisibility(View.GONE);
            findViewById(R.id.step1_3).setVisibility(View.GONE);
            findViewById(R.id.step2_1).setVisibility(View.VISIBLE);
            findViewById(R.id.step3_1).setVisibility(View.VISIBLE);
            findViewById(R.id.step3_2).setVisibility(View.VISIBLE);

            btn_getrzm.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
        }
    }

    void updateYZCodeImage(){
        ApiClient.getYZImageCode( new Callback() {
            @Override
            public void success(Object data) {
                // Replies carry a result field; anything other than "success" shows the server's
                // info text instead of an image.
                if(!"success".equals(((JsonObject)data).get("result").getAsString())){
                    Toast.makeText(FindPasswordActivity.this,((JsonObject)data).get("info").getAsString(),Toast.LENGTH_SHORT).show();
                }
                else{
                    try {
                        String code = ((JsonObject)((JsonObject)data).get("data")).get("captcha").getAsString();
                        // Everything after the last comma is kept, so "head,XYZ" becomes "XYZ".
                        // With no comma, lastIndexOf gives -1 and substring(0) keeps the whole
                        // string.
                        int i = code.lastIndexOf(",");
                        code = code.substring(i + 1, code.length());
                        // Bad Base64, missing fields or wrong JSON types throw and end in the
                        // catch, which shows the picture-data error toast.
                        byte[] b = Base64.decode(code, android.util.Base64.DEFAULT);
                        Bitmap bm  =BitmapFactory.decodeByteArray(b,0,b.length);
                        rzImgView.setImageBitmap(bm);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(FindPasswordActivity.this,"图片数据错误",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail() {
                Toast.makeText(FindPasswordActivity.this,"图片验证码获取失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void back(View view){
        finish();
    }

    /**
     * Carried between steps: doStep1 sets mName and rzcode, and doStep2 reuses both along with its
     * own phonecode and mPwd.
     */
    String mName;
    String rzcode;
    String phonecode;
    String mPwd;

    void doStep1(){
        // Every space is removed, not just the ends, so "12 34 56" becomes "123456"; the empty
        // checks come after.
        mName = edit_name.getText().toString().replaceAll(" ","");
        rzcode = edit_rzcode.getText().toString().replaceAll(" ","");
        if(mName.length()<1){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(rzcode.length()<1){
            Toast.makeText(this,"请输入图片验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        // On success the step goes up and updateView switches to the second set of rows. Any other
        // result shows a fixed toast and leaves the step unchanged, so the user can retry.
        ApiClient.getYZPhoneCode(mName,rzcode, new Callback() {
            @Override
            public void success(Object data) {
                if(!"success".equals(((JsonObject)data).get("result").getAsString())){
                    Toast.makeText(FindPasswordActivity.this,"手机号码不正确或者图片验证码错误！",Toast.LENGTH_SHORT).show();
                }
                else{
                    step++;
                    updateView();
                }
            }

            @Override
            public void fail() {
                Toast.makeText(FindPasswordActivity.this,"手机验证码获取失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }
    void getPhoneCode(final Button btn_phonecode){

    }

    /**
     * Reached only through the next button, which is shown once doStep1 has succeeded, so mName is
     * already set. Password and code keep their spaces. Checks run in order (phone, password,
     * match, code), and the first failure is toasted.
     */
    void doStep2(){
        phonecode = edit_phonecode.getText().toString();
        mPwd = edit_pwd.getText().toString();
        String mPwdcon = edit_pwdconfirm.getText().toString();
        if(mName.length()<1){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if(mPwd.length()<1){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!mPwdcon.equals(mPwd)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        if(phonecode.length()<1){
            Toast.makeText(this,"手机号验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // The captcha from step 1 is sent again with the SMS code. Success toasts and closes the
        // screen; any other result shows the server's info and stays.
        ApiClient.phoneChangePwd(mName, rzcode, phonecode, mPwd, new Callback() {
            @Override
            public void success(Object data) {
                if(!"success".equals(((JsonObject)data).get("result").getAsString())){
                    Toast.makeText(FindPasswordActivity.this,((JsonObject)data).get("info").getAsString(),Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(FindPasswordActivity.this,"操作成功！",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void fail() {
                Toast.makeText(FindPasswordActivity.this,"手机验证码获取失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Button handlers route through these thin wrappers to the step methods.
     */
    void doGetRZM(){
        doStep1();
    }

    void doNext(){
        doStep2();
    }
}
