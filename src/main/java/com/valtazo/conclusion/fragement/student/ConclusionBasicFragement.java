/*
 * Shows the basic information of a homework report, read as a serialized object from the "report"
 * argument. Android calls onCreate, onCreateView and onActivityCreated in that order, so the
 * report is set before initView reads it, and the widgets are bound before initContent fills them.
 * Tapping the read image opens the report's attachment, and the attachment list's height is forced
 * to fit every row.
 */
package com.valtazo.conclusion.fragement.student;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.view.NoScrollGridView;
import com.valtazo.ui.widget.ExpandListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Utility;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.WebViewActivity;
import com.talvatia.online.classroom.adapter.HomeWorkBasicYunPanAdapter;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * 自定义基础报告-基本信息
 */
public class ConclusionBasicFragement extends Fragment implements View.OnClickListener {
	private View parentView;

	private TextView tv_name;
	private TextView tv_chapter;
	private TextView tv_content;

	private ImageView img_read;
	protected static Bitmap bimap;

	/**
	 * Starts as an empty report so the fragment has a value when no arguments bundle is passed.
	 */
	private HomeworkReport report = new HomeworkReport();
	private HomeWorkBasicYunPanAdapter yunadapter;
	private ExpandListView list_fujain;
	private NoScrollGridView gridlist;
	private LinearLayout liner_fujian;
	private LinearLayout liner_mark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragement_student_conclusion_homework_basinfo, null);
		initView();
		return parentView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Whatever is stored under "report" replaces the default, and that is null if the key
			// is absent.
			report = (HomeworkReport) bundle.getSerializable("report");
		}
	}

	private void initView() {

		img_read = (ImageView) parentView.findViewById(R.id.img_read);
		tv_name = (TextView) parentView.findViewById(R.id.tv_name);
		tv_chapter = (TextView) parentView.findViewById(R.id.tv_charapter);
		tv_content = (TextView) parentView.findViewById(R.id.edit_new_conclusion);
		list_fujain = (ExpandListView) parentView.findViewById(R.id.list_fujain);
		gridlist = (NoScrollGridView) parentView.findViewById(R.id.ll_imgr);
		liner_fujian = (LinearLayout) parentView.findViewById(R.id.liner_fujian);
		liner_mark = (LinearLayout) parentView.findViewById(R.id.liner_mark);

		img_read.setOnClickListener(this);

		// With no attachment the image gets a different drawable, and onClick then ignores taps on
		// it.
		if (report.getEcwattachlist() == null) {
			img_read.setBackgroundResource(R.drawable.homework_read_jiangping_n);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initContent();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_read:
			if (report.getEcwattachlist() != null) {
				// An empty result from CommonUtils.isVideo sends the attachment id to the download
				// endpoint and lets the system choose an app for the URL through ACTION_VIEW.
				if ("".equals(CommonUtils.isVideo(report.getEcwattachlist().getSuffix()))) {
					String url = Constants.img_url + "/web/download.action?rsid=" + report.getEcwattachlist().getId();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					// A non-empty result goes between "/web/" and the attachment id, and the page
					// opens inside WebViewActivity under the "url" extra.
					String url = Constants.img_url + "/web/"
							+ CommonUtils.isVideo(report.getEcwattachlist().getSuffix())
							+ report.getEcwattachlist().getId();
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}

			}

			break;
		default:
			break;
		}

	}

	private void initContent() {
		ArrayList<Resource> re_list = new ArrayList<Resource>();
		if (report != null) {
			tv_name.setText(report.getName());
			// Only an exactly empty description hides the remark row and the text, while a null
			// one still goes to TestPraseUtil.Build.
			if ("".equals(report.getDes())) {
				liner_mark.setVisibility(View.GONE);
				tv_content.setVisibility(View.GONE);
			} else {
				TestPraseUtil.Build(tv_content, report.getDes(), 0, getActivity());
			}
			tv_chapter.setText(report.getChapter() == null ? "暂不区分单元" : report.getChapter().getName());

			re_list.addAll(report.getAttachlist());

			// The list is resized twice, first by Utility and then by setListViewHeight, so the
			// height set last by setListViewHeight is the one kept.
			if (re_list.size() != 0) {
				yunadapter = new HomeWorkBasicYunPanAdapter(re_list, getActivity(), 2);
				list_fujain.setAdapter(yunadapter);
				Utility.setListViewHeightBasedOnChildren(list_fujain);
				setListViewHeight(list_fujain);
			}


			// With no attachments the whole attachment section is hidden instead of showing an
			// empty list.
			if (re_list.size() == 0) {
				liner_fujian.setVisibility(View.GONE);
			}

		}

	}

	// 求listView高度
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Builds each row fresh with no recycled view, measures it at unspecified size, and adds
		// one divider between each pair. For example, three 100 px rows with 2 px dividers give
		// 300 + 2 × 2 = 304 px. A null adapter leaves the height unchanged, and initContent calls
		// this only when there is at least one row.
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

}
