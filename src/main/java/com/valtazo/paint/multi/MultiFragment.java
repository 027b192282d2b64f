/*
 * Shows one image from a list with a PaintView drawn over it, and keeps that view's undo history
 * in the shared DrawMultiActivity.util. newInstance stores the url list, position and index, and
 * onCreate reads them back. onCreateView measures the background view and either loads the image
 * through ImageLoader or derives a size from the window. The view-size and image-size paths each
 * post message 1, and the handler builds the PaintView once all four sizes are positive, then
 * drops itself. The stack is saved back in onDestroy and before opening the full-screen editor,
 * and an EventBus event can replace it.
 */
package com.valtazo.paint.multi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.paint.DrawActivity;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.paint.PaintView;
import com.valtazo.paint.util.PaintUndoStack;
import com.valtazo.paint.view.DrawPadding;
import com.valtazo.paint.view.Messurement;
import com.valtazo.paint.view.MyDataObject;
import com.valtazo.utils.BitmapDecodeTool;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView bgimg;
	private RelativeLayout saveLayout;
	private PaintView mPaintView;
	/**
	 * RGB_565 uses two bytes per pixel instead of four; images are cached both in memory and on
	 * disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE_SAFE).build();

	/**
	 * w and h are the measured size of bgimg, and imgW and imgH are the image's own size; all four
	 * are needed before the PaintView can be laid out.
	 */
	private int w, h, imgW, imgH;
	private ProgressBar progressBar;
	private ImageView btn;
	private String imgurl;
	private static final String POSITION = "position";
	private static final String IMGURL = "imgurl";
	private ArrayList<String> imgUrls;
	private int position;
	/**
	 * index is compared with the activity's current drawing, while position selects this
	 * fragment's url from imgUrls.
	 */
	private int index;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_draw_multi, null);
		initView();
		// Urls of 10 characters or fewer are not loaded; the page is sized from the window
		// instead.
		if (imgurl != null && imgurl.length() > 10) {
			initData();
		} else {
			initSpaceData();
		}
		return view;
	}

	private void initSpaceData() {
		// A url containing "T" gets the longer window side as width, otherwise the shorter, e.g. a
		// 1280 by 800 window gives 1280×800 or 800×1280.
		boolean screen = imgurl.contains("T");
		int w = DrawPadding.getInstance().getWindowWidth();
		int h = DrawPadding.getInstance().getWindiowHight();
		imgW = screen ? Math.max(w, h) : Math.min(w, h);
		imgH = screen ? Math.min(w, h) : Math.max(w, h);
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	private void initView() {
		bgimg = (ImageView) view.findViewById(R.id.bg_img);
	
			btn = (ImageView) view.findViewById(R.id.fullscresn);
			progressBar = (ProgressBar) view.findViewById(R.id.loading);
		
			saveLayout = (RelativeLayout) view.findViewById(R.id.savelayout);
		
			ViewTreeObserver vto = bgimg.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed at once so the size is read only on the first layout pass.
					bgimg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					w = bgimg.getWidth();
					h = bgimg.getHeight();
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
				}
			});
		
		btn.setOnTouchListener(new MyTouchListener());
		btn.setOnClickListener(this);
	}

	

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt(POSITION);

			imgUrls = bundle.getStringArrayList(IMGURL);
			// The url list must hold an entry at position.
			imgurl = imgUrls.get(position);
			index = bundle.getInt("index");
		 }
	}
	public static MultiFragment newInstance(ArrayList<String> imgUrls, int position, int index) {
		Bundle bundle=new Bundle();
		bundle.putStringArrayList(IMGURL, imgUrls);
		 bundle.putInt(POSITION,  position);
		 bundle.putInt("index", index);
		MultiFragment fragment = new MultiFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(ResourceUtil.getImagePath(imgurl, Constants.hwid), bgimg, options,
						new ImageLoadingListener() {

				
		@Override
		public void onLoadingStarted(String url, View v) {
							progressBar.setVisibility(View.VISIBLE);
							bgimg.setVisibility(View.INVISIBLE);
		}

								@Override
						public void onLoadingFailed(String url, View v, FailReason failReason) {
												

												String failType = null;
												// Maps each failure type to a user message for the
												// toast; the progress bar is hidden, but bgimg stays
												// invisible.
												switch (failReason.getType()) {
												case IO_ERROR:
													failType = "下载错误";
													break;
												case DECODING_ERROR:
													failType = "图片无法显示";
													break;
												case NETWORK_DENIED:
													failType = "网络有问题，无法下载";
													break;
												case OUT_OF_MEMORY:
													failType = "图片太大无法显示";
													break;
												case UNKNOWN:
													failType = "未知的错误";
													break;
												}

												ToastUtil.showMessage(getActivity(), failType);
												progressBar.setVisibility(View.GONE);

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
											progressBar.setVisibility(View.GONE);
											// The real bitmap size replaces any earlier value and
											// triggers the size check again.
											imgH = bitmap.getHeight();
											imgW = bitmap.getWidth();
											if (handler != null) {
												handler.sendEmptyMessage(1);
							
													

												}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
											progressBar.setVisibility(View.GONE);

		}
	});
	}

	/**
	 * Created as a field, so it exists before onCreateView runs. Message 1 may come from the
	 * layout listener, the image callback or initSpaceData, in any order, and only the call that
	 * finds all four sizes positive does the work.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (w > 0 && h > 0 && imgW > 0 && imgH > 0) {

					mPaintView = new PaintView(getActivity());
					// saveLayout, the PaintView and bgimg all get the same size from Messurement,
					// so strokes line up with the image.
					Messurement ment = new Messurement(w, h, imgW, imgH);
					CommonUtils.setLayout(saveLayout, ment.getImgW(),
							ment.getImgH());

					CommonUtils.setLayout(mPaintView, ment.getImgW(),
							ment.getImgH());

					CommonUtils.setLayout(bgimg, ment.getImgW(),
							ment.getImgH());

					bgimg.setVisibility(View.VISIBLE);
					saveLayout.addView(mPaintView);

					mPaintView.setPageAndScale(imgurl, ment.getScale());
					// Dividing by the scale gives the drawing bitmap its unscaled size, e.g. 600
					// displayed at scale 0.5 gives 1200.
					mPaintView.setBitmapSize(
							(int) (ment.getImgW() / ment.getScale()),
							(int) (ment.getImgH() / ment.getScale()));
					
					// Restores the history stored for this url, which is null if none was stored.
					mPaintView.setmUndoStack(DrawMultiActivity.util.getStack(imgurl));
					handler.removeMessages(1);
					// Nulling the handler makes every later size callback skip it, so the
					// PaintView is built and added only once.
					handler=null;

				}
				break;

			}
			return false;
		}
	});

	/**
	 * Returns null when there is no PaintView, or when neither its undo list nor its old-action
	 * list holds anything. Otherwise it captures saveLayout (image plus strokes), passes the
	 * capture to BitmapDecodeTool.big with the image size, and saves the result under the url.
	 */
	public synchronized Bitmap onSaveBitmap() {
		Bitmap backBitmap = null;
		if (mPaintView == null
				|| (0 == mPaintView.getmUndoStack().size() && 0 == mPaintView
						.getmOldActionStack().size())) {
			return backBitmap;
		}
		saveLayout.setDrawingCacheEnabled(true);
		backBitmap = BitmapDecodeTool.big(saveLayout.getDrawingCache(), imgW, imgH);
		saveLayout.setDrawingCacheEnabled(false);
		if (backBitmap != null) {

			HandWrittenFilesManger.getInstance().saveFile(backBitmap,
					imgurl);
		}
		return backBitmap;
	}

	public PaintView getmPaintView() {
		return mPaintView;
	}
@Override
public void onDestroy() {
	if (handler != null) {
		handler.removeMessages(1);
		handler = null;
	}
	// Saved before clearAll so the stored history reflects the strokes still in the view.
	saveStack();
	if (mPaintView != null) {
		mPaintView.clearAll();
	}
	EventBus.getDefault().unregister(this);
	super.onDestroy();
}
	public void saveStack() {
		if (mPaintView != null) {

			// Clones the three lists so the stored stack does not share list objects with the
			// PaintView; MultiUtil.setStack ignores it if all three are empty.
			PaintUndoStack paintUndoStack = new PaintUndoStack(
					(ArrayList) mPaintView.getmUndoStack().clone(),
					(ArrayList) mPaintView.getmRedoStack().clone(),
					(ArrayList) mPaintView.getmOldActionStack().clone());
			DrawMultiActivity.util.setStack(imgurl, paintUndoStack);
		}
	}
	/**
	 * Unlike onSaveBitmap, a non-empty redo list also counts as an edit.
	 */
	public boolean hasEdit() {
		boolean b=false;
		if (mPaintView != null
				&& (mPaintView.getmUndoStack().size() > 0
						|| mPaintView.getmRedoStack().size() > 0
						|| mPaintView.getmOldActionStack().size() > 0)) {
			b=true;
		}
		return b;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(getActivity(), GoToDrawActivity.class);
		intent.putExtra(DrawActivity.CONSTANT.CLASSTYPE, DrawActivity.CONSTANT.TYPE_TEACHER);
		intent.putExtra(DrawActivity.CONSTANT.TOTLESCORE, 6);
		intent.putExtra(DrawActivity.CONSTANT.IMGURL, imgUrls);
		intent.putExtra(DrawActivity.CONSTANT.ISMULTI, true);
		DrawMultiActivity.util.getStack(imgurl);
		// The current page's stack is stored first, so the map built below includes it; urls with
		// no stored stack map to null.
		saveStack();
		Map<String, PaintUndoStack> stackmap=new HashMap<>();
		for (String s : imgUrls) {
			stackmap.put(s, DrawMultiActivity.util.getStack(s));
		}
		// The map and current position are handed over through the MyDataObject singleton rather
		// than through the intent.
		MyDataObject.getInstance().setStackmap(stackmap);
		MyDataObject.getInstance().setCurrentDoc(position);
		startActivity(intent);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MyDataObject object){
		// Every fragment receives the event, but only the one whose index matches the activity's
		// current drawing applies it, taking the stack stored under its own url.
		if (object!=null&&((DrawMultiActivity)getActivity()).getCurrDrawing()==index) {
			mPaintView.setmUndoStack(object.getStackmap().get(imgurl));
		}
	}
	}
