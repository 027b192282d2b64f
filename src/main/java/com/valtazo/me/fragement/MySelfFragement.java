/*
 * Shows the signed-in user's profile page: name, login id and avatar, plus the app's cache size, a
 * pool-size stepper and an exit action. The fragment registers with EventBus in onCreate, and
 * onActivityCreated asks ApiClient for teacher or student info. The resulting UserInfoEvent fills
 * the labels and unlocks the info screen. The avatar flow goes from a popup, to the camera or
 * gallery, to a processed Resource, then to setHeadImg, which saves it through UserDaoImpl and
 * posts a UserInfoEvent that this fragment also receives. The pool-size buttons write the value to
 * both MyApplication and LoadExecutor.
 */
package com.valtazo.me.fragement;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.bean.event.GetImgPathEvent;
import com.valtazo.bean.event.UserInfoEvent;
import com.valtazo.me.activity.UserInfoActivity;
import com.valtazo.me.activity.UserInfoUpdateActivity;
import com.valtazo.me.util.DataCleanManager;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.UserDaoImpl;
import com.valtazo.offline.executors.LoadExecutor;
import com.valtazo.ui.view.RoundImageView;
import com.valtazo.ui.widget.camera.CameraActivity;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySelfFragement extends Fragment implements View.OnClickListener {

    public MySelfFragement() {
    }

    private View view;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView tvno, tvname;
    private LinearLayout lerinfo, lersetting, lerclear;
    private RoundImageView ighead;
    private LinearLayout liner_img;
    private Student student;
    private Teacher teacher;
    private TextView tvclearsize;
    private TextView tvexit;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    /**
     * Request codes for startActivityForResult. Each one selects a branch in onActivityResult,
     * next to the literal codes 2 (gallery pick) and 3.
     */
    private final int PERSONINFO = 100;
    private final int REQUEST_Fill_IN_BLANK_TAKT_PHOTO = 107;
    private final int CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO = 108;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragement_myself, null);
        imageLoader = ImageLoader.getInstance();
        // Loading, empty-URI and failure images all use the teacher or student drawable that
        // matches the session role. Decoding uses RGB_565, and images are cached both in memory
        // and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(MySession.getInstance().isTeacher() ? R.drawable.teacher :R.drawable.student)       //占位图
                .showImageForEmptyUri(MySession.getInstance().isTeacher() ? R.drawable.teacher :R.drawable.student)     //空图
                .showImageOnFail(!MySession.getInstance().isTeacher() ? R.drawable.student : R.drawable.teacher)        //加载失败的图
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Order matters here. initView must bind tv_num and the stepper buttons before Init calls
        // setPoolSize, which writes to them.
        initView();
        Init();
        tvclearsize.setText(getSize());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, because the ApiClient calls take getActivity(). The
        // reply comes back as a UserInfoEvent.
        getMySelfinfo();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events can still reach this fragment while
        // its view is being recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or picker, is dropped before the request
        // code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PERSONINFO:
                getMySelfinfo();
                break;

            case 2:
                if (data != null) {
                    // Passes the picked image's Uri, together with this fragment, to
                    // CommonUtils.imageCut.
                    CommonUtils.imageCut(data.getData(), this);
                }
                break;

            case 3:
                if (data != null) {
                    // REQUEST_PHOTO is the same tag that onEventMainThread(GetImgPathEvent)
                    // accepts, so only head-image events with that tag change the avatar.
                    CommonUtils.displayHeadImage(this.getActivity(),REQUEST_PHOTO);
                }
                break;

            //拍照
            case REQUEST_Fill_IN_BLANK_TAKT_PHOTO: {
                // These static MyImageView settings are assigned before ImageProccessActivity
                // opens. Position "a"/0 and request code 108 lead to the branch below.
                MyImageView.needAdjust = true;
                MyImageView.lockRate = 0;
                Intent intent = new Intent(this.getActivity(), ImageProccessActivity.class);
                intent.putExtra("position_type", "a");
                intent.putExtra("position", 0);
                startActivityForResult(intent, CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO);
            }
            break;
            case CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO: {
                if (data != null) {
                    // ImageProccessActivity returns the processed picture as a serializable
                    // "resource" extra. A missing data intent or extra leaves the avatar
                    // unchanged.
                    Resource rs = (Resource) data.getSerializableExtra("resource");
                    if (rs != null) {
                        setHeadImg(rs);
                    }
                }
            }

        }

    }

    /**
     * Binds the widgets from the inflated layout and routes each click to onClick. The fragment is
     * the listener for all of them.
     */
    private void initView() {
        lerinfo = view.findViewById(R.id.ll_infoh);
        lersetting = view.findViewById(R.id.ll_setting);
        lerclear = view.findViewById(R.id.ll_clear);
        ighead = view.findViewById(R.id.img_studenthead);
        tvno = view.findViewById(R.id.no);
        tvname = view.findViewById(R.id.name);
        tvclearsize = view.findViewById(R.id.clear_size);
        tvexit= view.findViewById(R.id.tv_exit);
        lerinfo.setOnClickListener(this);
        lersetting.setOnClickListener(this);
        lerclear.setOnClickListener(this);
        ighead.setOnClickListener(this);
        tvexit.setOnClickListener(this);

        btn_add = view.findViewById(R.id.btn_add);
        btn_minus = view.findViewById(R.id.btn_minus);
        tv_num = view.findViewById(R.id.tv_num);
        btn_add.setOnClickListener(this);
        btn_minus.setOnClickListener(this);
    }

    private ImageView btn_add, btn_minus;
    private TextView tv_num;

    /**
     * Picks the teacher or student endpoint by session role and uses the session's user id. The
     * answer arrives asynchronously as a UserInfoEvent, not as a return value.
     */
    public void getMySelfinfo() {
        if (MySession.getInstance().isTeacher()) {
            ApiClient.getTeacherInfo(getActivity(), MySession.getInstance().getUserID());
        } else {
            ApiClient.getStudentInfo(getActivity(), MySession.getInstance().getUserID());
        }
    }

    /***
     * 获取缓存大小
     */
    private String getSize() {
        // If DataCleanManager.getCacheSize throws, the label falls back to this default instead of
        // failing the view.
        String textsize = "0Byte";
        try {
            textsize = DataCleanManager.getCacheSize(Constants.applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textsize;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_studenthead:
                // The popup content starts its slide-in animation before the window is shown at
                // the bottom of lersetting's window.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                pop.showAtLocation(lersetting, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_infoh:
                // success stays false until the first UserInfoEvent, so taps before the profile
                // loads do nothing.
                if (success) {
                    Intent infointent = new Intent(getActivity(), UserInfoActivity.class);
                    Bundle bun = new Bundle();
                    if (MySession.getInstance().isTeacher()) {
                        // usertype is 2 for a teacher and 1 for a student. It travels with the
                        // matching serialized object under "personinfo".
                        infointent.putExtra("usertype", 2);
                        bun.putSerializable("personinfo", teacher);
                    } else {
                        infointent.putExtra("usertype", 1);
                        bun.putSerializable("personinfo", student);
                    }
                    infointent.putExtras(bun);
                    // A RESULT_OK from UserInfoActivity reloads the profile through the PERSONINFO
                    // branch.
                    startActivityForResult(infointent, PERSONINFO);
                }
                break;
            case R.id.ll_setting:
                Intent intent = new Intent(getActivity(), UserInfoUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_clear:
                DataCleanManager.cleanApplicationData(Constants.applicationContext);
                // The size is measured again after cleaning, so the label shows whatever remains.
                tvclearsize.setText(getSize());
                break;

            case R.id.btn_minus:
                // setPoolSize disables minus at 1 and add at 5. For example, from 2 one minus tap
                // gives 1 and greys out minus.
                poolSize--;
                setPoolSize();
                break;

            case R.id.btn_add:
                poolSize++;
                setPoolSize();
                break;

            case R.id.tv_exit:
                MyApplication.getInstance().exit();
                break;
        }
    }

    private final int REQUEST_PHOTO = 120;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetImgPathEvent event) {
        // The event's Resource is applied only when its type equals REQUEST_PHOTO.
        if (event.type == REQUEST_PHOTO) {
            setHeadImg(event.rs);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoEvent event) {
        // Both fields are overwritten on every event, so a role missing from the event clears the
        // earlier object. This also covers the event that saveTeacherPhoto posts itself.
        student = event.getStudent();
        teacher = event.getTeacher();
        if (student != null) {
            // Only the student object is copied into Constants.STUDENT.
            Constants.STUDENT = student;
            tvno.setText("姓名:   " + student.getName());
            tvname.setText("登录名: " + student.getUsrId());
            if (student.getPhoto() != null) {
                imageLoader.displayImage(CommonUtils.loadimg(student.getPhoto()), ighead, options);
            }
        }
        // If an event carries both roles, the teacher's name, id and photo are shown, because they
        // are set last.
        if (teacher != null) {
            tvno.setText("姓名:   " + teacher.getName());
            tvname.setText("登录名: " + teacher.getUsrid());
            if (teacher.getPhoto() != null) {
                imageLoader.displayImage(CommonUtils.loadimg(teacher.getPhoto()), ighead, options);
            }
        }
        success = true;
    }

    private boolean success = false;

    public void Init() {
        // The popup uses full width and wraps its height. A background plus outside-touchable lets
        // a touch outside close it. The popup must exist before onClick on the head image uses pop
        // and ll_popup.
        pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the dim area, or cancel below, closes the popup and clears the slide-in
        // animation on its content.
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The camera button goes through the permission check first, and photo() runs only
                // once CAMERA is granted.
                insertDataToSDCard();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intentphoto = new Intent(
                        Intent.ACTION_PICK, null
                );
                intentphoto.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Code 2 sends the chosen image to the gallery branch of onActivityResult.
                startActivityForResult(intentphoto, 2);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Starts the stepper from the size MyApplication currently holds and applies it, which
        // also sets both buttons' clickable state.
        poolSize = MyApplication.getInstance().getmCorePoolSize();
        setPoolSize();
    }


    //进入拍照界面
    private void photo() {
        Intent intent = new Intent(this.getActivity(), CameraActivity.class);
        intent.putExtra("operation", "listview");
        intent.putExtra("picture_item", 0);
        // The camera result comes back under 107, which then opens the image-processing screen.
        startActivityForResult(intent, REQUEST_Fill_IN_BLANK_TAKT_PHOTO);
    }


    public void setHeadImg(Resource resource){
        // A Resource without a path changes nothing.
        if(resource.getPath()!=null){
            saveTeacherPhoto(resource.getPath());
        }
    }

    /**
     * Saves the new photo path for whichever role is loaded. The teacher object gets the path
     * right away. Each save reloads the profile when the server callback returns a Boolean.
     */
    private void saveTeacherPhoto(String path) {
        UserInfoEvent event = new UserInfoEvent();
        if (teacher != null){
            teacher.setPhoto(path);
            event.setTeacher(teacher);
            new UserDaoImpl().saveTeacherPhoto(teacher.getId(), path, new Callback() {
                @Override
                public void success(Object data) {
                    // A refresh happens only for a Boolean result. On failure the user is told and
                    // the info is reloaded from the server.
                    if(data instanceof Boolean){
                        getMySelfinfo();
                    }
                }

                @Override
                public void fail() {
                    // The callback may fire after the fragment has left its activity. In that case
                    // no toast is shown and nothing is reloaded.
                    if (getActivity() != null) {
                        ToastUtil.showMessage(getActivity(), "保存头像失败");
                        getMySelfinfo();
                    }
                }
            });
        }
        if (student != null){
            event.setStudent(student);
            new UserDaoImpl().saveStudentPhoto(student.getId(), path, new Callback() {
                @Override
                public void success(Object data) {
                    if(data instanceof Boolean){
                        getMySelfinfo();
                    }
                }

                @Override
                public void fail() {

                }
            });
        }

        // Posted as soon as the saves start, without waiting for the server. Because this fragment
        // is registered, it repaints itself from this event too.
        EventBus.getDefault().post(event);
    }


    private void checkSelfPermission() {
        // Request code 200 is the one that onRequestPermissionsResult handles.
        String[] perms = {Manifest.permission.CAMERA};
        int permsRequestCode = 200;
        ActivityCompat.requestPermissions(this.getActivity(), perms, permsRequestCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 200:
                // An empty grantResults, as on a cancelled request, counts as denied.
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    // On grant the camera opens right away; on denial the user gets a toast saying
                    // the camera could not be opened.
                    photo();
                } else {
                    ToastUtil.showMessage(this.getActivity(), "打开相机失败");
                }
                break;
        }
    }

    private boolean canMakeSmores() {
        // True only from API 23 (Marshmallow) on, where runtime permissions apply.
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void insertDataToSDCard() {

        // If CAMERA is already granted, the camera opens directly. Otherwise the system prompt is
        // shown again when a rationale is due, and in every other case a dialog points the user to
        // the app's settings.
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            photo();
        } else {
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                    this.getActivity(), Manifest.permission.CAMERA);
            if (shouldShow) {
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.CAMERA}, 200);

            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity())
                        .setMessage("\"云课堂\"需要使用拍照权限,您是否同意?\n您可以在\"手机管家\">\"权限管理\"中配置。")
                        .setTitle("拍照")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" URI targets this app's own details page in system
                                // settings.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                alertDialog.show();
            }
        }
    }


    //设置线程数
    private int poolSize = 0;

    /**
     * Writes the value to MyApplication, LoadExecutor and the label first. It then clamps the
     * field to 1..5 and disables the button at each end. For example, 4 plus one add tap gives 5
     * and disables add.
     */
    private void setPoolSize() {
        MyApplication.getInstance().setmCorePoolSize(poolSize);
        LoadExecutor.setmCorePoolSize(poolSize);
        tv_num.setText(poolSize + "");

        if (poolSize <= 1) {
            poolSize = 1;
            CommonUtils.setClickable(btn_minus, false);
        } else {
            CommonUtils.setClickable(btn_minus, true);
        }
        if (poolSize >= 5) {
            poolSize = 5;
            CommonUtils.setClickable(btn_add, false);
        } else {
            CommonUtils.setClickable(btn_add, true);
        }
    }

}
