/*
 * Hosts OnlinePracticeOnClassFragment in the fly container, handing it the intent extras as
 * arguments. Both the hardware back key and the title back button call the fragment's commit
 * instead of finishing directly. EventBus registration spans onStart to onStop, so the connecting
 * dialog shows only while the screen is visible.
 */
package com.valtazo.online.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.valtazo.online.entity.event.InteractEvent;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.student.OnlinePracticeOnClassFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlinePracticeOnClassActivity extends BaseTitleActivity {
	
	private FragmentManager mManager;
	private FragmentTransaction transaction;
	private OnlinePracticeOnClassFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepractice);

		mManager = getSupportFragmentManager();

		initData();
	}

	private void initData() {
		// After recreation the fragment manager already holds the fragment, so it is reused
		// instead of being added twice.
		mFragment = (OnlinePracticeOnClassFragment) mManager.findFragmentById(R.id.fly);
		if (mFragment != null) {
			return;
		}
		transaction = mManager.beginTransaction();
		mFragment = new OnlinePracticeOnClassFragment();
		mFragment.setArguments(getIntent().getExtras());
		transaction.add(R.id.fly, mFragment);
		transaction.commit();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isexit = false;
		// A back key press is consumed (returns true) after the fragment is asked to commit; every
		// other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mFragment.commit();
			isexit = true;
		} else {
			isexit = super.onKeyDown(keyCode, event);
		}
		return isexit;
	}
	
	@Override
	public void back(View view) {
		mFragment.commit();
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so the subscription stays balanced across
        // repeated start and stop.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InteractEvent event) {
        if (event != null) {
            MyProgressDialog.show(this, "链接中...");
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
        EventBus.getDefault().register(this);
	}
}
