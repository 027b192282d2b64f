/*
 * Lets the user choose a book of a course and import its basic chapters into that course. The work
 * runs as three chained requests, each marked with its own random request ID. The book list fills
 * the spinner, choosing a book loads its chapters into a grid with every item checked, and the
 * confirm action sends the checked ids. Every reply arrives as a UniversalResultEvent on the main
 * thread and is routed by request ID. A progress dialog opens before each request and closes after
 * any event. On a successful import, the activity returns RESULT_OK with courseID and finishes.
 */
package com.talvatia.online.classroom.activities.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valtazo.bean.entity.BasicChapter;
import com.valtazo.bean.entity.Book;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.event.UniversalResultEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 导入基本章节
 */
public class WeikeChapterImportActivity extends BaseRightTextActivity {

	/**
	 * Random per-instance IDs keep replies to other screens or other instances from being handled
	 * as this one's.
	 */
	private final String REQ_GET_BOOKS = UUID.randomUUID().toString();
	private final String REQ_GET_CHAPTERS = UUID.randomUUID().toString();
	private final String REQ_IMPORT_CHAPTERS = UUID.randomUUID().toString();
	private final String SPINNER_TYPE_BOOK = "book";
	private final Gson gson = new Gson();
	private String courseID;

	private Spinner chapterSpinner;
	private GridLinearLayout gllChapterList;
	private String currentBookID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike_chapter_import);

		// Falls back to Constants.courseid when the extra is missing or empty.
		courseID = getIntent().getStringExtra("courseID");
		if (TextUtils.isEmpty(courseID)) {
			courseID = Constants.courseid;
		}

		// 注册EventBus
		EventBus.getDefault().register(this);

		initViews();
		initData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); // 反注册EventBus
	}

	@Override
	public void enter(View view) {
		sendSave();
	}

	private void initViews() {
		chapterSpinner = (Spinner) findViewById(R.id.sp_chapter);
		gllChapterList = (GridLinearLayout) findViewById(R.id.gll_chapter_list);
	}

	private void initData() {
		MyProgressDialog.show(this);
		ApiClient.getCourseBookList(courseID, REQ_GET_BOOKS, this);
	}

	private void getBookChapters() {
		MyProgressDialog.show(this);
		ApiClient.getBasicChapterList(currentBookID, REQ_GET_CHAPTERS, this);
	}

	private void sendSave() {
		PushMultipleAdapter adapter = (PushMultipleAdapter) gllChapterList.getAdapter();
		// Nothing is sent if no chapter grid has been loaded yet or no chapter is checked.
		if (gllChapterList.getAdapter() == null || adapter.getclassids().size() == 0) {
			ToastUtil.showMessage(this, getResources().getString(R.string.please_choose_basic_chapter));
		} else {
			ArrayList<String> ids = adapter.getclassids();
			MyProgressDialog.show(this);
			// The checked ids are sent as a JSON array built by Gson.
			ApiClient.importBasicChapter(gson.toJsonTree(ids), courseID, REQ_IMPORT_CHAPTERS, this);
		}
	}

	/** EventBus事件处理，在主线程运行 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UniversalResultEvent event) {
		if (TextUtils.equals(event.getRequestID(), REQ_GET_BOOKS)) {
			if (event.isSuccess()) {
				JsonObject data = event.getData();
				ArrayList<Id2Name> id2NameList = new ArrayList<>();
				// A missing or null "list" gives an empty book list, so the spinner shows only the
				// prompt.
				if (data.has("list") && !data.get("list").isJsonNull()) {
					JsonArray array = data.getAsJsonArray("list");
					for (JsonElement element : array) {
						Book book = gson.fromJson(element, Book.class);
						id2NameList.add(new Id2Name(book.getId(), book.getName()));
					}
				}
				initSpinner(id2NameList, chapterSpinner, SPINNER_TYPE_BOOK, getResources().getString(R.string.please_choose_book));
			} else {
				ToastUtil.showMessage(this, event.getInfo());
			}
		} else if (TextUtils.equals(event.getRequestID(), REQ_GET_CHAPTERS)) {
			if (event.isSuccess()) {
				JsonObject data = event.getData();
				ArrayList<Getchoosestudent> list = new ArrayList<>();
				if (data.has("list") && !data.get("list").isJsonNull()) {
					JsonArray array = data.getAsJsonArray("list");
					for (JsonElement element : array) {
						BasicChapter chapter = gson.fromJson(element, BasicChapter.class);
						Getchoosestudent stu = new Getchoosestudent();
						stu.setId2Name(new Id2Name(chapter.getId(), chapter.getName()));
						// Every chapter starts checked, so confirming without changes imports the
						// whole book.
						stu.setIscheck(true);
						list.add(stu);
					}
				}
				// A new adapter replaces the grid's contents, so switching books drops the earlier
				// selection.
				PushMultipleAdapter adapter = new PushMultipleAdapter(this, list, 4, "");
				gllChapterList.setAdapter(adapter);
			} else {
				ToastUtil.showMessage(this, event.getInfo());
			}
		} else if (TextUtils.equals(event.getRequestID(), REQ_IMPORT_CHAPTERS)) {
			if (event.isSuccess()) {
				setResult(RESULT_OK);

				Intent resultIntent = new Intent();
				resultIntent.putExtra("courseID", courseID);
				setResult(RESULT_OK, resultIntent);
				finish();
			} else {
				ToastUtil.showMessage(this, event.getInfo());
			}
		}

		// Runs after every event, including those with other request IDs.
		MyProgressDialog.close();
	}

	@SuppressLint("NewApi")
	private void initSpinner(final ArrayList<Id2Name> id2list, Spinner spinner, final String type, String msg) {
		ArrayList<String> list = new ArrayList<String>();

		// A prompt row with an empty id is placed at position 0 and shifts the books down by one;
		// for example, two books give three rows, with the books at positions 1 and 2.
		Id2Name id2Names = new Id2Name("", msg);
		id2list.add(0, id2Names);
		for (int i = 0; i < id2list.size(); i++) {
			list.add(id2list.get(i).getName());
		}

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_course, list);
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(0, true);
		spinner.setDropDownWidth(CommonUtils.getScreenWidth());
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (TextUtils.equals(type, SPINNER_TYPE_BOOK)) {
					// Position 0 is the prompt and is ignored, and a size above 1 means at least
					// one real book exists.
					if (id2list.size() > 1 && position != 0) {
						currentBookID = id2list.get(position).getId();
						getBookChapters();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
