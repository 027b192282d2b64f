/*
 * Renders one list row per homework report question, but only fills a row with data when viewType
 * is 1. A filled row shows the question text and pictures, a grid of answer pictures, a remark
 * block and the question's attachments. Rows are recycled through a ViewHolder kept in the view's
 * tag. Taps on the title, edit or remark views open ConclusionEditActivity for that row's
 * position. A tap on the answer grid either opens a picture pager or shows a bottom popup for
 * camera or gallery, whose results go back to the hosting activity under request codes 100 and 2.
 * Delete sends a server request through ApiClient and at once removes the row from the local list.
 */
package com.valtazo.conclusion.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.ConclusionView;
import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.HomeworkReportQuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.conclusion.activity.teacher.ConclusionEditActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.NoScrollGridView;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.camera.CameraActivity;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.GridAdapter;
import com.talvatia.online.classroom.adapter.HomeWorkOnlyLoadImgAdapter;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class ViewAdapter extends BaseAdapter {
	private ArrayList<ConclusionView> view_list;
	/**
	 * Only the value 1 makes getView bind question data; rows of any other type are inflated and
	 * tagged but left unfilled.
	 */
	private int viewType;
	/**
	 * Rebuilt by Init on each grid tap and shown from the same click handler, so it always belongs
	 * to the row last tapped.
	 */
	private PopupWindow pop;
	private LinearLayout ll_popup;
	private static final int TAKE_PICTURE = 1;
	private PushMultipleAdapter multipleadapter;
	private Activity mactivity;

	/**
	 * Backing list for getCount, getItem and getView, and deletion removes from it; it holds the
	 * caller's list reference, so it must not be null once the list asks for a count.
	 */
	ArrayList<HomeworkReportQuestion> reportlist;

	/**
	 * Request code under which the camera result comes back to the hosting activity's
	 * onActivityResult.
	 */
	private final int REQUEST_Fill_IN_BLANK_TAKT_PHOTO = 100;

	/**
	 * Given to ApiClient as the reply target for the delete request; every message falls to the
	 * default branch and is passed on to the base handler.
	 */
	Handler qHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify the
	 * list to redraw.
	 */
	public void setData(ArrayList<HomeworkReportQuestion> reportlist) {

		this.reportlist = reportlist;
	}

	public ViewAdapter(ArrayList<HomeworkReportQuestion> reportlist, Activity mactivity, int viewType) {

		this.mactivity = mactivity;

		this.reportlist = reportlist;
		this.viewType = viewType;
	}

	@Override
	public int getCount() {
		return reportlist.size();
	}

	@Override
	public Object getItem(int position) {
		return reportlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mactivity).inflate(R.layout.adapter_view, null);
			holder.liner_conclusion_item = (GridLinearLayout) convertView.findViewById(R.id.liner_conclusion);
			holder.liner_conclusion_item_grid = (NoScrollGridView) convertView.findViewById(R.id.list_picture_item_grid);
			holder.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
			holder.lerimg = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_img);
			holder.lertitleattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_titleattach);
			holder.tv_title_item = (TextView) convertView.findViewById(R.id.tv_add_problem);
			holder.tv_edittitle = (TextView) convertView.findViewById(R.id.tv_edit_homework_title);
			holder.tv_error_remark_item = (TextView) convertView.findViewById(R.id.tv_error_remark);
			holder.retitle = (RelativeLayout) convertView.findViewById(R.id.re_title);
			holder.remark = (RelativeLayout) convertView.findViewById(R.id.remark);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete_homework_title);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
			// Orientation is set only when a row is inflated, since a recycled holder keeps it.
			holder.lerattach.setOrientation(LinearLayout.VERTICAL);
			holder.lerimg.setOrientation(LinearLayout.VERTICAL);
			holder.lertitleattach.setOrientation(LinearLayout.VERTICAL);
			convertView.setTag(holder); // 给View添加一个格外的数据
		} else {
			holder = (ViewHolder) convertView.getTag(); // 把数据取出来
		}

		if (viewType == 1) {
			final HomeworkReportQuestion requestion = reportlist.get(position);
			if (requestion.getType().getValue() == 0) {
			}

			// contenimgs and strlist are built in parallel: record j puts its first image at index
			// j and its id at the same index, so three records give three pictures and three
			// matching ids.
			ArrayList<Resource> contenimgs = new ArrayList<>();// 解答图片
			final ArrayList<Resource> contenimgs1 = (ArrayList<Resource>) reportlist.get(position).getQuestion().getContentimgids();// 题目图片
			ArrayList<String> strlist = new ArrayList<>();
			ArrayList<HomeworkReportQuestionRecord> recordlist = (ArrayList<HomeworkReportQuestionRecord>) reportlist.get(position).getHwrqr();
			Resource attach = reportlist.get(position).getQuestion().getAttach();
			if (recordlist != null && (recordlist.size() != 0)) {
				for (int j = 0; j < recordlist.size(); j++) {
					// Each answer record must carry at least one image, or get(0) throws
					// IndexOutOfBoundsException.
					contenimgs.add(recordlist.get(j).getImgattachlist().get(0));
					strlist.add(recordlist.get(j).getId());// 解答记录的id

				}
			}

			TestPraseUtil.Build(holder.titleTv, requestion.getQuestion().getContent(), position, mactivity);

			// Because && binds tighter than ||, the remark shows only when the comment is
			// non-empty or one of the three lists has items; lists that exist but are empty take
			// the inner else and hide it.
			if (requestion.getComment() != null && !requestion.getComment().equals("") || requestion.getImgattachlist() != null || requestion.getAttachlist() != null || requestion.getEcwattachlist() != null) {
				if (requestion.getComment() != null && !requestion.getComment().equals("")
						|| requestion.getImgattachlist() != null && requestion.getImgattachlist().size() > 0
						|| requestion.getAttachlist() != null && requestion.getAttachlist().size() > 0
						|| requestion.getEcwattachlist() != null && requestion.getEcwattachlist().size() > 0) {
					holder.remark.setVisibility(View.VISIBLE);
					holder.tv_error_remark_item.setTextColor(Color.BLACK);
					holder.tv_error_remark_item.setBackgroundColor(mactivity.getResources().getColor(R.color.light_green4));
				} else {
					holder.tv_error_remark_item.setTextColor(Color.WHITE);
					holder.tv_error_remark_item.setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.yuanjiaolan));
					holder.remark.setVisibility(View.GONE);
				}
			} else {
				holder.tv_error_remark_item.setTextColor(Color.WHITE);
				holder.tv_error_remark_item.setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.yuanjiaolan));
				holder.remark.setVisibility(View.GONE);

			}
			TestPraseUtil.Build(holder.remarkTv, requestion.getComment(), position, mactivity);

			// Empty question text shows the placeholder prompt on a rounded background and hides
			// the title block; non-empty text shows the block in black on white.
			if (!TextUtils.isEmpty(requestion.getQuestion().getContent())) {
				if (requestion.getQuestion().getContent().equals("") && (contenimgs1 == null || contenimgs1.size() == 0)) {
					holder.tv_title_item.setText("录入题目");
					holder.tv_title_item.setTextColor(Color.WHITE);
					holder.tv_title_item.setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.yuanjiaolan));
					holder.retitle.setVisibility(View.GONE);
				} else {
					holder.tv_title_item.setTextColor(Color.BLACK);
					holder.tv_title_item.setBackgroundColor(mactivity.getResources().getColor(R.color.white));
					holder.retitle.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_title_item.setText("录入题目");
				holder.tv_title_item.setTextColor(Color.WHITE);
				holder.tv_title_item.setBackgroundDrawable(mactivity.getResources().getDrawable(R.drawable.yuanjiaolan));
				holder.retitle.setVisibility(View.GONE);
			}

			// Question pictures go into a one-column layout through PushMultipleAdapter; with an
			// empty list the title view stays visible, and with a null list the layout is hidden.
			if (contenimgs1 != null) {
				holder.liner_conclusion_item.setColumns(1);
				holder.liner_conclusion_item.setVisibility(View.VISIBLE);
				multipleadapter = new PushMultipleAdapter(mactivity, contenimgs1, 2, 3);
				holder.liner_conclusion_item.setAdapter(multipleadapter);
				if (contenimgs1.size() > 0) {
					holder.retitle.setVisibility(View.VISIBLE);
				} else {
					holder.tv_title_item.setVisibility(View.VISIBLE);
				}

			} else {
				holder.liner_conclusion_item.setVisibility(View.GONE);
			}

			holder.liner_conclusion_item.setColumns(2);
			GridAdapter gadapter;
			// Question type value 1 passes mode 1 to GridAdapter, and every other type passes mode
			// 2; the other arguments are the same.
			if (requestion.getType().getValue() == 1) {
				gadapter = new GridAdapter(mactivity, contenimgs, 1, "", strlist, 1, position);

			} else {
				gadapter = new GridAdapter(mactivity, contenimgs, 1, "", strlist, 2, position);
			}

			holder.liner_conclusion_item_grid.setAdapter(gadapter);

			// Title and edit taps both open the editor in mode 1 (picture_valu) with the question
			// pictures, row position and current text.
			holder.tv_title_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent editintent = new Intent(mactivity, ConclusionEditActivity.class);
					editintent.putExtra("contenimgs", contenimgs1);
					editintent.putExtra("picture_valu", 1);
					editintent.putExtra("picture_item", position);
					editintent.putExtra("editcontent", requestion.getQuestion().getContent());
					mactivity.startActivity(editintent);
				}
			});

			holder.tv_edittitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent editintent = new Intent(mactivity, ConclusionEditActivity.class);
					editintent.putExtra("contenimgs", contenimgs1);
					editintent.putExtra("picture_valu", 1);
					editintent.putExtra("picture_item", position);
					editintent.putExtra("editcontent", requestion.getQuestion().getContent());
					mactivity.startActivity(editintent);
				}
			});

			// Remark taps open the editor in mode 2 with the comment (null sent as an empty
			// string) and the whole question as a serializable extra.
			holder.tv_error_remark_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent editintent = new Intent(mactivity, ConclusionEditActivity.class);
					Bundle bundle = new Bundle();
					editintent.putExtra("picture_valu", 2);
					editintent.putExtra("picture_item", position);
					editintent.putExtra("remark_content", requestion.getComment() == null ? "" : requestion.getComment());
					bundle.putSerializable("homeworkrecord", requestion);
					editintent.putExtras(bundle);
					mactivity.startActivity(editintent);
				}
			});

			// Same request as the remark label tap, but the question is put straight on the intent
			// rather than through a Bundle; both arrive under the key homeworkrecord.
			holder.remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent editintent = new Intent(mactivity, ConclusionEditActivity.class);
					editintent.putExtra("picture_valu", 2);
					editintent.putExtra("picture_item", position);
					editintent.putExtra("remark_content", requestion.getComment() == null ? "" : requestion.getComment());
					editintent.putExtra("homeworkrecord", requestion);
					mactivity.startActivity(editintent);
				}
			});

			// Init runs first so pop and ll_popup exist for this row. An index equal to the
			// picture count is the cell just after the last answer picture: with two pictures,
			// index 2 opens the popup, while index 0 or 1 opens the pager at that picture.
			holder.liner_conclusion_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					Init(position);
					if (index == (contenimgs == null ? 0 : contenimgs.size())) {
						ll_popup.startAnimation(AnimationUtils.loadAnimation(mactivity, R.anim.activity_translate_in));
						pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					} else {
						ArrayList<String> imageUrls = new ArrayList<>();
						for (int i = 0; i < contenimgs.size(); i++) {
							imageUrls.add(CommonUtils.loadimg(contenimgs.get(i).getPath()));
						}
						imageBrower(index, imageUrls);
					}
				}
			});

			holder.img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					deletequestionRecord(requestion, position);
				}
			});

			// A null list still gets an empty adapter, so a recycled row never keeps the previous
			// row's attachments.
			if (requestion.getAttachlist() != null) {
				HomeWorkResourceAdapter remarkadapter = new HomeWorkResourceAdapter(mactivity, (ArrayList<Resource>) requestion.getAttachlist());
				holder.lerattach.setAdapter(remarkadapter);
			} else {
				holder.lerattach.setAdapter(new HomeWorkResourceAdapter(mactivity, new ArrayList<Resource>()));
			}

			if (requestion.getImgattachlist() != null) {
				HomeWorkOnlyLoadImgAdapter imgAdapter = new HomeWorkOnlyLoadImgAdapter(mactivity, (ArrayList<Resource>) requestion.getImgattachlist());
				holder.lerimg.setAdapter(imgAdapter);
			} else {
				holder.lerimg.setAdapter(new HomeWorkOnlyLoadImgAdapter(mactivity, new ArrayList<Resource>()));
			}

			// Question attachments come first, and the single attach resource, if any, is added at
			// the end.
			ArrayList<Resource> tlist = new ArrayList<Resource>();

			if (reportlist.get(position).getQuestion().getAttachlist() != null) {
				tlist.addAll(reportlist.get(position).getQuestion().getAttachlist());
			}
			if (attach != null) {
				tlist.add(attach);

			}

			HomeWorkResourceAdapter attachAdapter = new HomeWorkResourceAdapter(mactivity, tlist);
			holder.lertitleattach.setAdapter(attachAdapter);

		}
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		GridLinearLayout liner_conclusion_item;
		NoScrollGridView liner_conclusion_item_grid;
		TextView tv_title_item, tv_edittitle, tv_error_remark_item;
		RelativeLayout retitle, remark;
		MyLinearLayoutForListView lerattach, lerimg, lertitleattach;
		ImageView img_delete;
		TextView titleTv, remarkTv;

	}

	/**
	 * Builds a fresh popup for the tapped row; po_item is captured so camera and gallery results
	 * can be matched back to that row.
	 */
	public void Init(final int po_item) {
		pop = new PopupWindow(mactivity);

		View view = mactivity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set so that, with outside touch enabled, a touch outside the popup
		// dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The camera starts only when needCameraPermission returns true; the popup closes
				// and its animation is cleared either way.
				if (PermissionUtil.needCameraPermission(mactivity)) {
					photo(po_item);
				}

				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 2 marks a gallery pick in the activity's onActivityResult; the row
				// position waits in SendHomeWorkVale.position_item for the cropped picture.
				SendHomeWorkVale.position_item = po_item;
				mactivity.startActivityForResult(intent, 2);

				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Cancel only dismisses; unlike the other two buttons it leaves the panel's animation in
		// place.
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pop.dismiss();
			}
		});
	}

	/**
	 * Opens CameraActivity with the row position and the "listview" operation tag; its result
	 * returns to the hosting activity under REQUEST_Fill_IN_BLANK_TAKT_PHOTO.
	 */
	private void photo(int position) {

		Intent intent = new Intent(mactivity, CameraActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("operation", "listview");
		mactivity.startActivityForResult(intent, REQUEST_Fill_IN_BLANK_TAKT_PHOTO);

	}

	/**
	 * The row is removed and the list refreshed at once, without waiting for the server reply, so
	 * a failed delete still drops the row locally.
	 */
	private void deletequestionRecord(HomeworkReportQuestion qwr, int po) {
		ApiClient.delHomeworkReportQuestion(qwr, qHandler, mactivity);
		reportlist.remove(po);
		ViewAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Opens the pager on the tapped picture; urls2 holds the answer picture paths in grid order,
	 * so the index lines up with the grid cell.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(mactivity, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);

		mactivity.startActivity(intent);
	}

}
