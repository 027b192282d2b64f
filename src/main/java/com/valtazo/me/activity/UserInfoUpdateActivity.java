/*
 * Lets the user change their password. add reads the three fields, checks that the new and
 * repeated passwords are 6 to 9 characters long and equal, then sends the user id, old password
 * and repeated password to ApiClient. A progress dialog covers the request until rHandler receives
 * the reply, shows a result toast and closes the screen on code 1. Focus changes on the new and
 * repeat fields swap their icons.
 */
package com.valtazo.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

public class UserInfoUpdateActivity extends BaseTitleActivity implements View.OnFocusChangeListener {
    private ContainsEmojiEditText editpwd;
    private ContainsEmojiEditText editoldpwd;
    private ContainsEmojiEditText editrepwd;
    private ImageView igview1;
    private ImageView igview2;
    private String pwd;
    private String oldpwd;
    private String repwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the inherited title view is used only after
        // it.
        setContentView(R.layout.activity_userinfo_update);
        super.onCreate(savedInstanceState);
        title.setText("修改密码");
        initView();
    }

    private void initView() {
        editpwd = (ContainsEmojiEditText) findViewById(R.id.edit_pwd);
        editoldpwd = (ContainsEmojiEditText) findViewById(R.id.old_pwd);
        editrepwd = (ContainsEmojiEditText) findViewById(R.id.edit_repwd);
        igview1 = (ImageView) findViewById(R.id.ig_view1);
        igview2 = (ImageView) findViewById(R.id.ig_view2);
        editpwd.setOnFocusChangeListener(this);
        editrepwd.setOnFocusChangeListener(this);
    }

    /**
     * 获取得到内容
     */
    private void getContent() {
        // The new and repeat fields are trimmed, but the old password is kept exactly as typed.
        pwd = editpwd.getText().toString().trim();
        repwd = editrepwd.getText().toString().trim();
        if(editoldpwd.getText()!=null){
            oldpwd = editoldpwd.getText().toString();
        }else {
            oldpwd = null;
        }
    }

    private boolean choosePwd() {
        boolean result = false;
        // Bounds are inclusive on both fields. A 6-character entry passes, while a 10-character
        // one fails with the length toast before equality is checked.
        if (pwd.length() >= 6 && pwd.length() <= 9 && repwd.length() >= 6 && repwd.length() <= 9) {
            if (!pwd.equals(repwd)) {
                ToastUtil.showMessage(this, "两次输入密码不一样");
            } else {
                result = true;
            }
        } else {
            ToastUtil.showMessage(this, "密码必须是6到9位");
        }
        return result;
    }

    /**
     * Reads the fields, then saves only when choosePwd accepts them.
     */
    public void add(View view) {
        getContent();
        boolean result = choosePwd();
        if (result) {
            saveTeacher();
        }
    }

    private void saveTeacher() {
        // The dialog stays open until rHandler gets a message.
        MyProgressDialog.show(this,getResources().getString(R.string.is_commiting));
        // repwd is sent as the new password, and after choosePwd it equals pwd.
        ApiClient.changeUserPassword(this,MySession.getInstance().getUserID(),oldpwd,repwd,rHandler);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the new and repeat fields have this listener. Focus shows the "p" icon and losing
        // focus shows the "n" icon.
        switch (v.getId()) {
            case R.id.edit_pwd:
                if (hasFocus) {
                    igview1.setBackgroundResource(R.drawable.reset_pwd_iconp);
                    break;
                } else {
                    igview1.setBackgroundResource(R.drawable.reset_pwd_iconn);
                }
                break;
            case R.id.edit_repwd:
                if (hasFocus) {
                    igview2.setBackgroundResource(R.drawable.reset_pwd_iconp);
                    break;
                } else {
                    igview2.setBackgroundResource(R.drawable.reset_pwd_iconn);
                }
                break;
        }
    }

    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed for every message code, including unknown ones.
            MyProgressDialog.close();
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(UserInfoUpdateActivity.this, "失败");
                    break;
                case 1:
                    ToastUtil.showMessage(UserInfoUpdateActivity.this, "成功");
                    // Only code 1 closes the screen, while code 0 leaves the user on it to retry.
                    finish();
                    break;
                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };
}
