/*
 * Shows a full-screen action menu and reports the tapped action to the caller as a result code,
 * then closes. Tapping the background closes it with no result set.
 */
package com.talvatia.online.classroom.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talvatia.online.classroom.R;

public class PopuDialogActivity extends Activity implements View.OnClickListener{

	/**
	 * These values are passed to setResult as result codes, so the caller matches them in
	 * onActivityResult.
	 */
	private int DOWNLOAD = 112;
	private int RENAME = 113;
	private int REMOVE = 114;
	private int DELETE = 115;
	private int ADDYUNPAN = 116;
	
	private LinearLayout lerdown,lerrename,lerdelete,lermove,leryunpan;
	
	private boolean isshowyunpan = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_xml);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The caller decides with this extra whether the add item appears.
		isshowyunpan = getIntent().getBooleanExtra("isshowyunpan",false);
		initView();
	}
	
	private void initView(){
		leryunpan = (LinearLayout) findViewById(R.id.liner_addyunpan);
		lerdown = (LinearLayout) findViewById(R.id.liner_share);
		lerrename = (LinearLayout) findViewById(R.id.liner_rename);
		lerdelete = (LinearLayout) findViewById(R.id.liner_delete);
		lermove = (LinearLayout) findViewById(R.id.liner_remove);
		
		lerdown.setOnClickListener(this);
		lerrename.setOnClickListener(this);
		lerdelete.setOnClickListener(this);
		lermove.setOnClickListener(this);
		leryunpan.setOnClickListener(this);
		
		// Finishing without setResult gives the caller the default RESULT_CANCELED.
		findViewById(R.id.re_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopuDialogActivity.this.finish();
            }
        });
		
		// When the extra is false the item keeps whatever visibility the layout gives it.
		if(isshowyunpan){
			leryunpan.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.liner_addyunpan:
			setResult(ADDYUNPAN);
			break;
		case R.id.liner_share:
			// The share row returns the DOWNLOAD code.
			setResult(DOWNLOAD);
			break;
		case R.id.liner_rename:
			setResult(RENAME);
			break;
		case R.id.liner_remove:
			setResult(REMOVE);
			break;
		case R.id.liner_delete:
			setResult(DELETE);
			break;
		}
		// Each of the five rows closes the menu right after setting its code.
		finish();
	}

}
