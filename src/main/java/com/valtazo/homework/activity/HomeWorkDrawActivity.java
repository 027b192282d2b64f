/*
 * Shows one read-only StudentDrawFragment per Zhanping entry in a swipeable pager, opening at the
 * page given by the "position" extra. The title follows the selected entry's user name, both when
 * the screen opens and on every page change.
 */
package com.valtazo.homework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valtazo.bean.entity.Zhanping;
import com.valtazo.homework.fragement.StudentDrawFragment;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

public class HomeWorkDrawActivity extends BaseTitleActivity {
    private ViewPager vpHomework;
    private StudentDrawFragment mFragment;

    private int position;

    private ArrayList<Zhanping> mZhanpings = new ArrayList<Zhanping>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homework_draw);
        super.onCreate(savedInstanceState);

        initView();

        // The "zhanping" extra must hold a non-empty list and position must fall within it, since
        // the title is read at that index before the adapter exists.
        mZhanpings = (ArrayList<Zhanping>) getIntent().getExtras()
                .getSerializable("zhanping");

        position = getIntent().getIntExtra("position",0);
        title.setText(mZhanpings.get(position).getUsername());
        initContent();
        vpHomework.setCurrentItem(position);
        // Keeps all pages alive; a single entry gives 0, which ViewPager raises to its minimum of
        // 1.
        vpHomework.setOffscreenPageLimit(mZhanpings.size() - 1);

    }

    void initView() {
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);

        vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                title.setText(mZhanpings.get(position).getUsername());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initContent() {
        GoogleMusicAdapter adapter = new GoogleMusicAdapter(
                getSupportFragmentManager(), mZhanpings);
        vpHomework.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    class GoogleMusicAdapter extends FragmentPagerAdapter {

        ArrayList<Zhanping> list;

        public GoogleMusicAdapter(FragmentManager fm,
                                  ArrayList<Zhanping> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Every page gets the entry's user id, with onlyread and isdraw both true; mFragment ends
         * up holding the last page built.
         */
        @Override
        public Fragment getItem(int position) {

            mFragment = new StudentDrawFragment();
            Bundle args = new Bundle();
            args.putString("userid", mZhanpings.get(position).getUserid());

            args.putBoolean("onlyread", true);

            args.putBoolean("isdraw", true);

            mFragment.setArguments(args);

            return mFragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

}
