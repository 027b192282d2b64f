/*
 * Lets the user look up a course by its course code and join it, or move on to the course
 * selection list. search sends the typed code to the server. Its callback stores the returned
 * Course and switches between an error hint and a result card; jion later joins the stored course
 * by id. search runs from a click or from the keyboard's search action. When the selection list
 * returns under request 100, this screen passes result 100 on and closes.
 */
package com.valtazo.selectCourse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 加入我的课程页面
 */

public class MyCoursesActivity extends Activity implements TextView.OnEditorActionListener {

    private EditText et;
    private View hint, result;
    private TextView title, className, teacherName;
    private ImageView img;
    /**
     * Caches in memory and on disk, honours EXIF orientation, and fades the image in over 388 ms.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(388))
            .build();
    private Course course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourses);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的课程");
        et = (EditText) findViewById(R.id.mycourses_input);
        hint = findViewById(R.id.mycourses_errorhint);
        result = findViewById(R.id.mycourses_result);
        img = (ImageView) findViewById(R.id.select_img);
        className = (TextView) findViewById(R.id.select_title);
        teacherName = (TextView) findViewById(R.id.select_name);
        et.setOnEditorActionListener(this);
        findViewById(R.id.mycourses_xuan).setOnTouchListener(new MyTouchListener());
    }

    /**
     * 搜索按钮点击事件
     */

    public void search(View view) {
        String code = et.getText().toString();
        // Only an empty code is rejected locally; any other text goes to the server as typed,
        // without trimming.
        if (code.length() < 1) {
            ToastUtil.showMessage(this, "请输入课程号！");
        } else {


            ApiClient.getCourseFromcode(MyCoursesActivity.this, code,new Callback() {
                @Override
                public void success(Object data) {
                    // The stored course is what jion later joins, so a successful lookup must
                    // happen before joining does anything.
                    course=(Course) data;
                    setCodeVisibility(true);
                }

                @Override
                public void fail() {
                    setCodeVisibility(false);
                }
            });
        }
    }

    private void setCodeVisibility(final boolean found) {
        // Posted through runOnUiThread so the view changes happen on the UI thread, whichever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //结果为真，有数据
                hint.setVisibility(found ? View.GONE : View.VISIBLE);
                result.setVisibility(found ? View.VISIBLE : View.GONE);
                // On a miss only the visibility flips; the hidden card keeps its previous content.
                if (found && course != null) {
                    ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(course.getImgpath()), img, options);
                    className.setText(course.getName());
                    teacherName.setText("教师：" + course.getAuthorname());
                }
            }
        });
    }

    /**
     * 加入我的课程按钮点击
     */
    public void jion(View view) {
        if (course != null) {
            ApiClient.joinCourseFromcode(MyCoursesActivity.this,course.getId());
        }
    }


    /**
     * 去选课页面
     */

    public void jump(View view) {
        startActivityForResult(new Intent(this, SelectCoursesActivity.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the selection screen under request 100, whatever its result code, also
        // closes this screen and passes 100 to the caller.
        if (requestCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //点击搜索按钮
            search(v);
        }
        // Returning false leaves the editor action unconsumed, so the default handling still runs
        // after the search.
        return false;
    }

    public void back(View view) {
        finish();
    }
}
