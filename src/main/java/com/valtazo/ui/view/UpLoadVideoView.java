/*
 * Lets the user pick one file and shows its name, size and thumbnail or type icon. The file comes
 * either from the local device through UploadUtil, whose success callback feeds initData, or from
 * YunPanFileActivity opened for a result. The host activity must call setActivity before any pick
 * and forward its onActivityResult here, so the chosen resource, read from the result extras,
 * reaches initData. initResourceId loads a resource by id on a background thread and hands it to
 * initData on the UI thread. An optional edit text, enabled by a styled attribute, can have its
 * text rewritten through CommonUtils.getHtml by a button.
 */
package com.valtazo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.ResourceDaoImpl;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.UploadUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UpLoadVideoView extends LinearLayout implements View.OnClickListener {
	private LinearLayout materialLl;
	private LinearLayout yunpanLl;
	private LinearLayout localLl;
	private LinearLayout htmlLl;
	private TextView title;
	private TextView name;
	private TextView size;
	private TextView load;
	private LinearLayout layout;
	private View llyt;
	private ViedoImageView img;
	private Resource resource;
	private EditText et;
	private boolean hasEditText;
	private Button htmlBtn;
	private UploadUtil util;
	private Activity activity;
	/**
	 * Request code used when opening YunPanFileActivity and matched in onActivityResult;
	 * setActivity with a code replaces it.
	 */
	private int VIDEOCODE=119;

	/**
	 * Thumbnail options: sampled decoding, memory and disk caching, EXIF orientation and the
	 * RGB_565 bitmap format.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private Context context;

	public UpLoadVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.view_uploadvideo, this);
		// initView must run before initAttrs, which writes to the title view; initData(null) then
		// starts with the file row hidden.
		initView();
		initAttrs(context, attrs);
		initData(null);
		if (hasEditText) {
			// The edit text is only touched when the attribute is set; otherwise the layout's own
			// visibility stays.
			et.setVisibility(hasEditText ? VISIBLE : GONE);
		}
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpLoadVideoView);
		hasEditText = typedArray.getBoolean(R.styleable.UpLoadVideoView_hasEditText, false);
		String content = typedArray.getString(R.styleable.UpLoadVideoView_content);
		// A missing content attribute hides the title.
		if (content == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(content);
		}
		int color = typedArray.getColor(R.styleable.UpLoadVideoView_contentColor, Color.BLACK);
		title.setTextColor(color);
		typedArray.recycle();
	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setActivity(Activity activity, int requestCode) {
		this.activity = activity;
		VIDEOCODE = requestCode;
	}


	public Resource getResource() {
		return resource;
	}

	public String getEditText() {
		return et.getText().toString().trim();
	}



	public void setEditText(String s) {
		et.setText(s);
		// The conversion bar is shown only when the text counts as HTML.
		if (CommonUtils.isHtmlContent(s)) {
			htmlLl.setVisibility(VISIBLE);
		} else {
			htmlLl.setVisibility(GONE);
		}
	}

	private void initView() {
		name = (TextView) findViewById(R.id.weike_video_name);
		size = (TextView) findViewById(R.id.weike_video_size);
		load = (TextView) findViewById(R.id.weike_video_load);
		img = (ViedoImageView) findViewById(R.id.weike_video_img);
		layout = (LinearLayout) findViewById(R.id.weike_video_layout);
		localLl = (LinearLayout) findViewById(R.id.weike_child_local_layout);
		yunpanLl = (LinearLayout) findViewById(R.id.weike_child_yunpan_layout);
		materialLl = (LinearLayout) findViewById(R.id.weike_child_material_layout);
		title = (TextView) this.findViewById(R.id.upload_title);
		et = (EditText) this.findViewById(R.id.upload_edit);
		llyt = findViewById(R.id.llyt);
		htmlLl = (LinearLayout) findViewById(R.id.edit_html);
		htmlBtn = (Button) findViewById(R.id.edit_html_btn);
		// The remove-link text comes from a string resource parsed as HTML.
		load.setText(Html.fromHtml(getResources().getString(R.string.delet_file)));
		title.setOnClickListener(this);
		yunpanLl.setOnClickListener(this);
		localLl.setOnClickListener(this);
		materialLl.setOnClickListener(this);
		load.setOnClickListener(this);
		htmlBtn.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		Intent intent = null; 
		// Built on every click but used only by the material and cloud cases; both start the same
		// screen, and material also adds isyun.
		intent = new Intent(context, YunPanFileActivity.class);
		intent.putExtra("yuntype", 3);
		intent.putExtra("position", -2);
		
		switch (v.getId()) {
		case R.id.edit_html_btn:
			// Replaces the text with its converted form and hides the bar, so the conversion is
			// offered once per setEditText.
			et.setText(CommonUtils.getHtml(et.getText().toString()));
			htmlLl.setVisibility(GONE);
			break;

		case R.id.weike_video_load:
			// Clearing the resource hides the file row and makes getResource return null.
			initData(null);
			break;

		case R.id.weike_child_local_layout:
			
			// A new UploadUtil is made per click and kept in the field, so onActivityResult can
			// hand it the result of the picker it starts.
			util = new UploadUtil(activity, new UploadUtil.UploadListener() {
				
				@Override
				public void onSuccess(Resource resource) {
					initData(resource);
				}
			});
			util.setVideo();
		break;
		case R.id.weike_child_material_layout:
			intent.putExtra("isyun", true);
			activity.startActivityForResult(intent, VIDEOCODE);
			break;
		case R.id.weike_child_yunpan_layout:
			activity.startActivityForResult(intent, VIDEOCODE);
			break;
		case R.id.upload_title:
			setContentVisibility();
			break;
		}
	}

	private void setContentVisibility() {
		if(llyt.getVisibility()==View.VISIBLE){
			llyt.setVisibility(View.GONE);
		}else{
			llyt.setVisibility(View.VISIBLE);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(util!=null){
			// Once a local uploader exists, every result goes to it along with its request code,
			// whatever that code is.
			util.execute(requestCode, data);
		}
		
		if (data != null) {
			// Results for other request codes, or results without data, leave the shown resource
			// unchanged.
			if(requestCode==VIDEOCODE){
				Resource resource = (Resource) data.getSerializableExtra("resource");
				initData(resource);
			}
		}
	}

	

	public void initResourceId(final String resourceId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new ResourceDaoImpl().getResource(resourceId, new Callback() {
					@Override
					public void success(Object data) {
						final Resource resource = (Resource) data;
						// The view is only updated while the stored activity exists and is not
						// finishing.
						if (activity != null && !activity.isFinishing()) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initData(resource);
								}
							});
						}
					}

					@Override
					public void fail() {
					}
				});
			}
		}).start();
	}


	public void initData(final Resource resource) {
		this.resource = resource;
		if (resource != null) {
			load.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			size.setVisibility(View.VISIBLE);
			name.setText(resource.getName());
			// A preview image is loaded only for the ecx suffix with an image path longer than 10
			// characters; setStatus(true) then makes the image draw its overlay.
			if (resource.getSuffix().equals("ecx") && resource.getImgpath() != null && resource.getImgpath().length() > 10) {
				ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(resource.getImgpath()), img, options);
				img.setStatus(true);
			}  else {
				img.setStatus(false);
				img.setImageResource(CommonUtils.fileType(resource.getSuffix()));
			}
			// Uses integer division: 500,000 bytes shows as 488KB, while 3,500,000 bytes gives
			// 3417 KB, which is at least 1024, so 3MB is shown.
			size.setText((resource.getSize() / 1024) < 1024 ? (resource.getSize() / 1024) + "KB" : (resource.getSize() / 1024 / 1024) + "MB");
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clicking the file row opens the resource through CommonUtils.openFile with
					// the stored activity.
					CommonUtils.openFile(activity, resource);
				}
			});
		} else {
			// INVISIBLE keeps the row's space, so the layout does not shift when a file is
			// removed.
			load.setVisibility(View.INVISIBLE);
			name.setVisibility(View.INVISIBLE);
			img.setVisibility(View.INVISIBLE);
			size.setVisibility(View.INVISIBLE);
		}
	}
}
