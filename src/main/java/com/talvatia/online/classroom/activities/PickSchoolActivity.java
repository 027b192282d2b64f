/*
 * Shows a searchable, letter-indexed list of schools and returns the one the user taps to the
 * calling activity. onCreate sets up the list and hides the search fragment, then shows a progress
 * dialog and starts the school request. The network callback parses the reply into entities, adds
 * a default school and posts them as message 200 to the handler. The handler fills the adapter,
 * passes the indexed data to the search fragment and installs the item-click and search listeners.
 * Search text toggles the fragment, back first clears an open search, and onDestroy sets a flag so
 * late messages are ignored.
 */
package com.talvatia.online.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import com.valtazo.bean.entity.SchoolPickerEntity;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.SchoolPickerAdapter;
import com.talvatia.online.classroom.fragment.SchoolPickerSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class PickSchoolActivity extends FragmentActivity{
    private IndexableLayout ilContainer;
    private SearchView svSchool;
    private SchoolPickerAdapter adapter;
    private SchoolPickerSearchFragment searchFragment;
    /**
     * Set only in onDestroy; the handler checks it so a reply that arrives after the screen closes
     * never touches the adapter or fragment.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_school);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchFragment = (SchoolPickerSearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        // Hidden from the start so the indexed list stays visible until the user types a query.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();

        ilContainer = (IndexableLayout) findViewById(R.id.il_container);
        svSchool = (SearchView) findViewById(R.id.sv_school);

        // 1,showAllLetter(false) ; 隐藏所有的字母
        // 2,showAllLetter(true) ; 显示所有的字母
        ilContainer.showAllLetter(false);

        // 设置RecyclerView 的LayoutManager
        ilContainer.setLayoutManager(new LinearLayoutManager(this));

        // 设置比较模式
        ilContainer.setCompareMode(0);

        // 设置适配器
        adapter = new SchoolPickerAdapter(this);
        ilContainer.setAdapter(adapter);

        // Closed again by initData's callback, in the finally block of success or in fail.
        MyProgressDialog.show(this);
        // 加载学校列表
        initData();
    }

    /**
     * Created while the activity is built, so its messages run on the main thread whichever thread
     * the network callback uses; this is where the UI is filled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 200 is the only what value initData sends.
            if(msg.what == 200 && !destroyed) {
                List<SchoolPickerEntity> schools = (List<SchoolPickerEntity>) msg.getData().getSerializable("list");
                adapter.setDatas(schools, new IndexableAdapter.IndexCallback<SchoolPickerEntity>() {
                    @Override
                    public void onFinished(List<EntityWrapper<SchoolPickerEntity>> data) {
                        // Runs once the adapter has grouped the entries, so the search fragment
                        // filters the same wrapped data the list shows.
                        searchFragment.bindData(data);
                    }
                });
                ilContainer.setOverlayStyle_Center();
                adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SchoolPickerEntity>() {
                    @Override
                    public void onItemClick(View v, int originalPosition, int currentPosition, SchoolPickerEntity entity) {
                        // The caller reads the school name and url extras with RESULT_OK.
                        Intent data = new Intent();
                        data.putExtra("schoolName", entity.getName());
                        data.putExtra("url", entity.getUrl());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                initSearch();
            }
            // False leaves the message unconsumed, so Handler's own handleMessage also sees it.
            return false;
        }
    });
    private void initData() {
        ApiClient.listSchoolsFromJCSJ(new Callback() {
            @Override
            public void success(Object ret) {
                try {
                    JsonObject response = (JsonObject) ret;
                    String result = response.get("result").getAsString();
                    // A non-success reply shows the server's info text if present, otherwise the
                    // generic error from fail(); the finally block closes the dialog either way.
                    if (!TextUtils.equals("success", result)) {
                        if(response.has("info")){
                            ToastUtil.showMessage(PickSchoolActivity.this.getApplication(), response.get("info").getAsString());
                            return;
                        }
                        fail();
                        return;
                    }

                    JsonObject data = response.getAsJsonObject("data");
                    JsonArray list = data.getAsJsonArray("list");
                    ArrayList<SchoolPickerEntity> entityList = new ArrayList<>();
                    for (JsonElement element : list) {
                        // Each element is expected to be an array of id, name and url; anything
                        // else throws and ends in the catch and fail().
                        JsonArray arrayEntity = (JsonArray) element;
                        // An entry such as [id, name, null] has no url to log in with, so it is
                        // left out of the list.
                        if(arrayEntity.get(2).isJsonNull()){
                            continue;
                        }
                        String id = arrayEntity.get(0).getAsString();
                        String name = arrayEntity.get(1).getAsString();
                        String url = arrayEntity.get(2).getAsString();

                        SchoolPickerEntity pickerEntity = new SchoolPickerEntity();
                        pickerEntity.setId(id);
                        pickerEntity.setName(name);
                        pickerEntity.setUrl(url);
                        entityList.add(pickerEntity);
                    }

                    // 添加默认学校
                    SchoolPickerEntity defaultEntity = new SchoolPickerEntity();
                    // A fresh random id on each load keeps it apart from ids that come from the
                    // reply.
                    defaultEntity.setId(UUID.randomUUID().toString());
                    defaultEntity.setName(getResources().getString(R.string.default_login_school_name));
                    defaultEntity.setUrl(getResources().getString(R.string.default_login_url));
                    // Appended after the reply's schools; the adapter sorts and indexes the whole
                    // list.
                    entityList.add(defaultEntity);

                    // 发送Handler，填充UI
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", entityList);
                    msg.setData(bundle);
                    msg.what = 200;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, such as a missing result or data field, ends in the same
                    // error toast.
                    fail();
                    return;
                }finally {
                    // Runs even after the early returns above, so the dialog closes on every
                    // success path.
                    MyProgressDialog.close();
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                ToastUtil.showMessage(PickSchoolActivity.this.getApplication(),
                        getResources().getString(R.string.error_result_info));
            }
        });
    }

    private void initSearch() {
        // Called from the handler, which may run after the activity state is saved; a plain commit
        // would throw IllegalStateException there.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commitAllowingStateLoss();

        // 设置查询监听
        svSchool.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // 搜索框内容发生变化时回调
                if (s.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                    }
                }
                // Passed even when empty so the fragment drops its previous results.
                searchFragment.bindQueryString(s);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!searchFragment.isHidden()) {
            // Clears the search text without submitting it, then hides the results so the next
            // back press leaves the screen.
            svSchool.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops any pending message 200 so it cannot arrive after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
