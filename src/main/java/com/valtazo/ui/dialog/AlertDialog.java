/*
 * Runs as an Activity that acts as a configurable dialog. The launching screen picks its title,
 * message, buttons and optional input parts through Intent extras, and onCreate shows only the
 * parts those extras turn on. The optional parts are a text field, a single-choice grid, a
 * multi-choice grid, an editable list and a spinner. Tapping confirm calls ok, which checks the
 * active parts and returns their values with RESULT_OK. Cancel, and any touch the views do not
 * consume, just finish the Activity, so the caller gets the default canceled result.
 */
package com.valtazo.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.InputAdapter;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.adapter.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlertDialog extends Activity {

	private MyLinearLayoutForListView listView;
	private ImageView imageView;
	private RadioAdapter adapter;
	private MyDialogAdapter myAdapter;
	private boolean isEditextShow;
	private boolean isnum;
	private boolean isRadioShow;
	private boolean isManyShow;
	private boolean isListSHow;
	private boolean ismax;
	private int gridcount;
	/**
	 * Caller's item index, -1 when not given; it is sent back unchanged so the caller knows which
	 * item the dialog was about.
	 */
	private int position;
	private TextView mTextView;
	private TextView mButton;
	private ContainsEmojiEditText editText;
	private TextView mMsgText;
	/**
	 * Read from the launching Intent and echoed back in the result under the same key.
	 */
	private String questid;
	private TableLayout tlSpinner;
	private GridLinearLayout gridView;
	/**
	 * Default request code used by the two-argument creatDeletDialog.
	 */
	public static final int DELET = 100;
	private PushMultipleAdapter multadapter;
	private Id2Name name;
	private boolean listtype;
	private GridView gview;
	private Spinner spinner;
	private boolean showSpinner = false;
	private Bundle spinnerContent = null;
	/**
	 * Last item picked in the spinner; while it is null, ok adds no "result" extra.
	 */
	private Id2Name spinnerResult = null;
	private int inputlength;
	private View space;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_dialog);
		mTextView = (TextView) findViewById(R.id.title);
		mButton = (TextView) findViewById(R.id.btn_cancel);
		imageView = (ImageView) findViewById(R.id.image);
		editText = (ContainsEmojiEditText) findViewById(R.id.edit);
		mMsgText = (TextView) findViewById(R.id.alert_message);
		gridView= (GridLinearLayout) findViewById(R.id.radio);
		listView = (MyLinearLayoutForListView) findViewById(R.id.listview);
		gview= (GridView) findViewById(R.id.gridtview);
		tlSpinner = (TableLayout) findViewById(R.id.alert_spinner_container);
		spinner = (Spinner)findViewById(R.id.alert_spinner);
		space = findViewById(R.id.space);
		questid = getIntent().getStringExtra("questid");
		String msg = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		String editmsg = getIntent().getStringExtra("editmsg");
		String confirm = getIntent().getStringExtra("confirm");

		String cancelT = getIntent().getStringExtra("canceltext");
		int msgGravity = getIntent().getIntExtra("gravity",
				Gravity.CENTER_HORIZONTAL);
		position = getIntent().getIntExtra("position", -1);
		boolean isCanceTitle = getIntent().getBooleanExtra("titleIsCancel",
				false);
		boolean isCanceShow = getIntent().getBooleanExtra("cancel",
				false);
		isEditextShow=getIntent().getBooleanExtra("editTextShow", false);
		isRadioShow=getIntent().getBooleanExtra("radioShow", false);
		isManyShow=getIntent().getBooleanExtra("manyShow", false);
		listtype=getIntent().getBooleanExtra("listtype", false);
		isListSHow=getIntent().getBooleanExtra("listShow", false);
		showSpinner = getIntent().getBooleanExtra("showSpinner", false);
		spinnerContent = getIntent().getBundleExtra("spinner");
		isnum=getIntent().getBooleanExtra("isnum", false);
		inputlength=getIntent().getIntExtra("putlength",0);
		gridcount=getIntent().getIntExtra("gridcount",0);
		ismax=getIntent().getBooleanExtra("ismax",false);
		String edit_text=getIntent().getStringExtra("edit_text");
		if (msg != null) {
			mMsgText.setText(msg);
			mMsgText.setGravity(msgGravity);
		} else {
			mMsgText.setVisibility(View.GONE);
		}
		if (title != null) {
			mTextView.setText(title);
		}

		if (isCanceTitle) {
			mTextView.setVisibility(View.GONE);
		}

		if (isCanceShow) {
			mButton.setVisibility(View.VISIBLE);
			space.setVisibility(View.VISIBLE);
		}

		if (isEditextShow) {
			editText.setVisibility(View.VISIBLE);
			editText.setText(edit_text);
		}

		// Runs after the edit_text extra, so editmsg wins when both are given, and the cursor is
		// placed after its last character.
		if (editmsg != null) {
			editText.setText(editmsg);
			editText.setSelection(editmsg.length());
		}

		if (confirm != null) {
			((TextView) findViewById(R.id.confirm)).setText(confirm);
		}

		if (cancelT != null) {
			((TextView) findViewById(R.id.btn_cancel)).setText(cancelT);
		}

		// Numeric mode caps the input at putlength characters. Without that extra the limit is 0,
		// so no digits can be typed.
		if (isnum){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = {new InputFilter.LengthFilter(inputlength)};
			editText.setFilters(filters);
		}

             // Multi-choice mode applies only when single-choice is off. Its "radio" bundle must
             // hold the items under "radio" and their checked states under "checked", and listtype
             // picks the GridView or the GridLinearLayout to show them.
             if(!isRadioShow){
				 if(isManyShow){
					 Bundle  bundle =getIntent().getBundleExtra("radio");
					 ArrayList<Id2Name> list = (ArrayList<Id2Name>) bundle.getSerializable("radio");
					 ArrayList<Boolean> listbu = (ArrayList<Boolean>) bundle.getSerializable("checked");
					 if(listtype){
						 gview.setVisibility(View.VISIBLE);
						 // Caps the grid at a third of the display height, for example 640 pixels
						 // on a 1920-pixel-high screen.
						 if(ismax){//设置高度
							 WindowManager wm = this.getWindowManager();
							 ViewGroup.LayoutParams l= gview.getLayoutParams();
							 l.height = wm.getDefaultDisplay().getHeight()/3;
							 gview.setLayoutParams(l);
						 }

						 gview.setNumColumns(gridcount);
						 multadapter=new PushMultipleAdapter(4,AlertDialog.this,list,listbu);
						 gview.setAdapter(multadapter);
					 }else {
						 gridView.setVisibility(View.VISIBLE);
						 multadapter=new PushMultipleAdapter(4,AlertDialog.this,list,listbu);
						 gridView.setAdapter(multadapter);
					 }

				 }
			 }


		// Single-choice mode reads its items from the same "radio" bundle key, and ok later
		// requires a selection.
		if(isRadioShow){
			Bundle  bundle =getIntent().getBundleExtra("radio");
             ArrayList<Id2Name> list = (ArrayList<Id2Name>) bundle.getSerializable("radio");
			gridView.setVisibility(View.VISIBLE);
			adapter=new RadioAdapter(AlertDialog.this,list);
			gridView.setAdapter(adapter);

		}
		// List mode reads its items from the "adapter" extra; ok sends the adapter's list back
		// under the same key.
		if(isListSHow){
			listView.setVisibility(View.VISIBLE);
			ArrayList<Id2Name> list= (ArrayList<Id2Name>) getIntent().getSerializableExtra("adapter");
			myAdapter=new InputAdapter(this,list);
			listView.setAdapter(myAdapter);
		}


		// The "spinner" bundle must be present when showSpinner is set; it supplies the items
		// under "list" and the starting index under "position", which defaults to 0.
		if (showSpinner) {
			final List<Id2Name> lists = new ArrayList<>();
			List<Id2Name> listt = (List<Id2Name>) spinnerContent.getSerializable("list");
			int pos = spinnerContent.getInt("position", 0);
			ArrayList<String> mlist = new ArrayList<>();
			if (listt != null) {
				// Only Id2Name elements are kept, and mlist is built from lists in the same order,
				// so a spinner index maps straight back to lists in onItemSelected.
				for (Object o : listt) {
					if (o instanceof Id2Name) {
						Id2Name g = (Id2Name) o;
						lists.add(g);
					}
				}
			}
			for (Id2Name g : lists) {
				mlist.add(g.getName());
			}
			ArrayAdapter<String> adapters = new ArrayAdapter<String>(this,
					R.layout.spinnerright_item_savecoursethemecolor, mlist);
			spinner.setAdapter(adapters);

			adapters.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					spinnerResult = lists.get(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			spinner.setSelection(pos);
			tlSpinner.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds the result Intent. position, the edit text (empty if the field was never filled) and
	 * questid are always included; the checks below add data from each active mode and can stop
	 * early, leaving the dialog open.
	 */
	public void ok(View view) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("edittext", editText.getText().toString());
		intent.putExtra("questid", questid);

		// With nothing chosen, the user gets a toast and the dialog stays open, with no result
		// set.
		if(isRadioShow){
          if(adapter.getSelectId()!=null){
			   intent.putExtra("radio", adapter.getSelectId());
		  }else{
			  ToastUtil.showMessage(this,"请先选择");
			  return;
          }
		}
		// The adapter decides whether its data is incomplete; if so, the dialog stays open and
		// shows the shared warning text.
		if(isListSHow){
			if(myAdapter.isConfirmation()){
				ToastUtil.showMessage(this, MyDialogAdapter.MSG_CONFIRMATION);
				return;
			}
			 intent.putExtra("adapter",(ArrayList)myAdapter.getList());
		}
		// The checked items are added only when at least one is chosen, so an empty choice returns
		// no "adapter" extra from this branch.
		if(!isRadioShow){
			if(isManyShow){
				if(multadapter.getclass().size()>0){
				intent.putExtra("adapter",multadapter.getclass());
				}
			}
		}
		if (showSpinner) {
			if (spinnerResult != null) {
				intent.putExtra("result", spinnerResult.getId());
			}
		}
		// The result must be set before finish so that it reaches the caller's onActivityResult.
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
	 */
	public void cancel(View view) {

		this.finish();
	}

	/**
	 * 点击任意处退出
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// An Activity's onTouchEvent only sees touches that no view consumed, so such taps close
		// the dialog as a cancel, with no result set.
		this.finish();
		return true;
	}

	/**
	 * Shows the standard delete confirmation and returns to the calling Activity with request code
	 * DELET.
	 */
	public static void creatDeletDialog(Context context, int position) {
		creatDeletDialog(context, position, "确认删除?", DELET);
	}

	/**
	 * context must be an Activity, because it is cast to start the dialog for a result. position
	 * comes back in the result, and the cancel button is shown.
	 */
	public static void creatDeletDialog(Context context, int position, String info, int reqCode) {
		Intent intent = new Intent(context, AlertDialog.class);
		intent.putExtra("title", "信息").putExtra("msg", info).putExtra("position", position)
				.putExtra("cancel", true);
		((Activity) context).startActivityForResult(intent, reqCode);
	}

	/**
	 * Starts from a Fragment, so the result goes to that fragment. type is the request code,
	 * remark becomes the title, and position is echoed back.
	 */
	public static void creatRemarkDialog(Fragment context, String remark, int type, int position) {
		Intent intent = new Intent(context.getContext(), AlertDialog.class);
		intent.putExtra("title",remark);
		intent.putExtra("titleIsCancel", false);
		intent.putExtra("cancel", true);
		intent.putExtra("position", position);
		intent.putExtra("editTextShow", false);
		context.startActivityForResult(intent, type);
	}

}
