/*
 * Collects pictures and ecx recordings as two Resource lists and shows them as one row of
 * thumbnails. A picture comes from the camera or the gallery and is put in the static
 * MyImageView.img. It then goes to ImageProccessActivity, and the Resource that comes back is
 * appended to lists. An ecx file comes from the cloud-disk screen and is appended to ecxLists.
 * Every change ends in refresh, which rebuilds all thumbnails from both lists. Every screen is
 * started through the host activity, so setActivity must come before any click, and the host must
 * forward its results and permission replies here for the flow to go on.
 */
package com.valtazo.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valtazo.bean.entity.Resource;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.ui.widget.camera.CameraActivity;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片控件：拍照或从相册选图，裁剪后上传（ImageProccessActivity），上传得到的图片资源
 * 显示为一排缩略图，可查看大图和删除。可选的入口：原笔迹（setDrawVisibility）和
 * 从云盘添加ecx微课（setVideoVisibility）。
 * 宿主Activity须先setActivity，并把onActivityResult和onRequestPermissionsResult转给本控件；
 * 原笔迹的结果由DrawActivity以GetHomeWorkEvent发出，宿主收到后调用addResources。
 */
public class MySelectPictureView extends LinearLayout implements View.OnClickListener {

    /**
     * Request codes of the screens this view starts; hosts use small codes for their own.
     */
    private static final int REQUEST_CAMERA = 1201;
    private static final int REQUEST_GALLERY = 1202;
    private static final int REQUEST_PROCESS = 1203;
    private static final int REQUEST_ECX = 1204;

    private Activity activity;
    /**
     * Picture resources in the order added. After setResources with an ArrayList this is the
     * caller's own list, so changes on either side are shared.
     */
    private ArrayList<Resource> lists = new ArrayList<Resource>();
    /**
     * ecx recordings, kept apart from the pictures so getEcxLists returns only them; they are
     * drawn after the pictures.
     */
    private ArrayList<Resource> ecxLists = new ArrayList<Resource>();
    private LinearLayout listLayout;
    private View addView;
    private View drawView;
    private View videoView;
    /**
     * Set while choosePicture waits for the camera and storage permissions.
     */
    private boolean waitingPermission = false;

    /**
     * Thumbnails are subsampled, decoded as RGB_565 (two bytes per pixel), rotated by their EXIF
     * orientation and cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public MySelectPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_select_picture, this);
        listLayout = (LinearLayout) findViewById(R.id.select_picture_list);
        addView = findViewById(R.id.select_picture_add);
        drawView = findViewById(R.id.select_picture_draw);
        videoView = findViewById(R.id.select_picture_video);
        addView.setOnClickListener(this);
        drawView.setOnClickListener(this);
        videoView.setOnClickListener(this);
    }

    /**
     * Needed before any click or forwarded result: every dialog, intent and startActivityForResult
     * here goes through this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 隐藏控件自己的添加图片按钮（由宿主提供入口）
     */
    public void goneimgView() {
        addView.setVisibility(GONE);
    }

    /**
     * 显示原笔迹按钮
     */
    public void setDrawVisibility() {
        drawView.setVisibility(VISIBLE);
    }

    /**
     * 显示添加ecx微课按钮
     */
    public void setVideoVisibility() {
        videoView.setVisibility(VISIBLE);
    }

    /**
     * 设置已有图片。传入的ArrayList直接作为本控件的列表使用；null为空列表。
     */
    public void setResources(List<Resource> resources) {
        // An ArrayList is taken as is, not copied, and any other List is copied, so later adds and
        // deletes here only show in an ArrayList the caller passed.
        if (resources instanceof ArrayList) {
            lists = (ArrayList<Resource>) resources;
        } else {
            lists = resources == null ? new ArrayList<Resource>() : new ArrayList<Resource>(resources);
        }
        refresh();
    }

    public void addResources(ArrayList<Resource> resources) {
        // resources must not be null, since ArrayList.addAll(null) throws NullPointerException.
        lists.addAll(resources);
        refresh();
    }

    public ArrayList<Resource> getLists() {
        // The live list, not a copy; if the caller edits it, the thumbnails only follow at the
        // next refresh.
        return lists;
    }

    public void setEcxLists(ArrayList<Resource> ecxLists) {
        // A null argument becomes an empty list, so refresh and later adds never meet null.
        this.ecxLists = ecxLists == null ? new ArrayList<Resource>() : ecxLists;
        refresh();
    }

    public ArrayList<Resource> getEcxLists() {
        return ecxLists;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_picture_add:
                choosePicture();
                break;
            case R.id.select_picture_draw:
                doYuanbiji();
                break;
            case R.id.select_picture_video:
                // Picks an ecx recording from the cloud disk; the file comes back as "resource".
                Intent intent = new Intent(activity, YunPanFileActivity.class);
                intent.putExtra("yuntype", 3);
                intent.putExtra("position", -2);
                intent.putExtra("suffix", "ecx");
                // The chosen file comes back under REQUEST_ECX in onActivityResult, which reads
                // its "resource" extra.
                activity.startActivityForResult(intent, REQUEST_ECX);
                break;
        }
    }

    /**
     * 拍照或从相册选择图片（先申请相机和存储权限）
     */
    public void choosePicture() {
        // When needCameraPermission returns false, no dialog is shown; the flag lets
        // onRequestPermissionsResult call this method again once the reply grants everything.
        if (!PermissionUtil.needCameraPermission(activity)) {
            waitingPermission = true;
            return;
        }
        // Cleared here so that permission replies which come after the dialog has opened do not
        // open it again.
        waitingPermission = false;
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item: 0 is the camera, 1 the gallery.
                if (which == 0) {
                    activity.startActivityForResult(new Intent(activity, CameraActivity.class), REQUEST_CAMERA);
                } else {
                    // The gallery returns the picked image as a content Uri in data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        }).show();
    }

    /**
     * 原笔迹：在空白页上手写，保存后上传，结果以GetHomeWorkEvent(图片列表)发出
     */
    public void doYuanbiji() {
        Intent intent = new Intent(activity, GoToDrawActivity.class);
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add("0");
        intent.putStringArrayListExtra("imgurl", imgs);
        intent.putExtra("classtype", 0);
        // -1 makes the drawing screen upload the pictures alone and post them as a list.
        intent.putExtra("position", -1);
        // Started without a result code, so nothing from this screen reaches onActivityResult; the
        // drawn pictures come back through the host calling addResources.
        activity.startActivity(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        boolean granted = true;
        // Every entry must be granted; a single denial in the reply means no retry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // Once granted, the choice this view asked for goes on; storage may still be asked next.
        if (waitingPermission && granted) {
            choosePicture();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed screens stop here: both lists stay unchanged and MyImageView.img
        // keeps whatever it held.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera leaves the photo in MyImageView.img.
                processPicture();
                break;
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    try {
                        // The gallery picture is decoded into the same static field the camera
                        // fills, so both paths reach processPicture the same way.
                        MyImageView.img = decode(data.getData());
                        processPicture();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_PROCESS:
                if (data != null && data.getSerializableExtra("resource") != null) {
                    lists.add((Resource) data.getSerializableExtra("resource"));
                    // Once the upload has returned a resource, the static reference to the bitmap
                    // is dropped.
                    MyImageView.img = null;
                    refresh();
                }
                break;
            case REQUEST_ECX:
                if (data != null && data.getSerializableExtra("resource") != null) {
                    ecxLists.add((Resource) data.getSerializableExtra("resource"));
                    refresh();
                }
                break;
        }
    }

    /**
     * Crop, compress and upload the picture in MyImageView.img; the uploaded resource comes back
     * as "resource". Position type "a" uploads a picture that belongs to no question.
     */
    private void processPicture() {
        // These static settings on MyImageView are set just before ImageProccessActivity starts,
        // so every run begins from the same values.
        MyImageView.needAdjust = true;
        MyImageView.lockRate = 0f;
        Intent intent = new Intent(activity, ImageProccessActivity.class);
        intent.putExtra("position_type", "a");
        activity.startActivityForResult(intent, REQUEST_PROCESS);
    }

    /**
     * Decodes a picked picture, halved until its long side is at most twice the screen's.
     */
    private Bitmap decode(Uri uri) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        // Example: a 1080x1920 screen gives max 3840; for a 4000x3000 photo, 4000/1 > 3840 sets
        // inSampleSize to 2, then 4000/2 = 2000 stops the loop, so it decodes at about 2000x1500.
        int max = 2 * Math.max(CommonUtils.getScreenWidth(), CommonUtils.getScreenHeight());
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > max) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        in = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitmap;
    }

    /**
     * 重建缩略图：先图片，后ecx微课
     */
    private void refresh() {
        // Every item is removed and rebuilt, so the positions captured below always match lists as
        // it is now.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < lists.size(); i++) {
            // Captured per item; a delete rebuilds the whole row, so every index is renewed before
            // another tap can use it.
            final int index = i;
            View item = inflater.inflate(R.layout.item_select_picture, listLayout, false);
            ImageView img = (ImageView) item.findViewById(R.id.select_picture_img);
            ImageLoader.getInstance().displayImage(CommonUtils.loadimg(lists.get(i).getPath()), img, options);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets the whole picture list and opens at the tapped index.
                    ImagePagerActivity.startActivity(activity, lists, index);
                }
            });
            item.findViewById(R.id.select_picture_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal by position: deleting index 1 of 3 moves the last picture to index
                    // 1, and the rebuild that follows gives it that new index.
                    lists.remove(index);
                    refresh();
                }
            });
            listLayout.addView(item);
        }
        for (int i = 0; i < ecxLists.size(); i++) {
            // Recordings are captured by object and deleted with remove(Object), which drops the
            // first element equal to it.
            final Resource resource = ecxLists.get(i);
            View item = inflater.inflate(R.layout.item_select_picture, listLayout, false);
            ImageView img = (ImageView) item.findViewById(R.id.select_picture_img);
            // A recording with a cover shows the cover, otherwise its file-type icon.
            if (resource.getImgpath() != null && resource.getImgpath().length() > 10) {
                ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(resource.getImgpath()), img, options);
            } else {
                img.setImageResource(CommonUtils.fileType(resource.getSuffix()));
            }
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openFile(activity, resource);
                }
            });
            item.findViewById(R.id.select_picture_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ecxLists.remove(resource);
                    refresh();
                }
            });
            listLayout.addView(item);
        }
    }
}
