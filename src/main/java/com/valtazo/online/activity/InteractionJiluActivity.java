/*
 * Shows the interaction record layout; onCreate sets the content view before running the base
 * activity setup.
 */
package com.valtazo.online.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valtazo.online.bean.JiluHolder;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseActivity;

public class InteractionJiluActivity extends BaseActivity implements View.OnClickListener{
    private JiluHolder vh;
    private FragmentManager fm;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_interaction_jilu);
        super.onCreate(savedInstanceState);
    }

    private void initView(){
        // Passes this activity for both JiluHolder constructor arguments.
        vh = new JiluHolder(this, InteractionJiluActivity.this);
    }

    private void initData(){
        // Stores the support fragment manager and begins a transaction kept in a field; nothing is
        // added or committed here.
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();

    }

    @Override
    public void onClick(View v) {
    }
}
