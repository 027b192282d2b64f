/*
 * Fills one list row per wrong-question record: its number, error rate, difficulty, optional
 * knowledge point, a RectView drawn from right, wrong and total counts, the question content, an
 * optional attachment, and up to nine option rows. Each option row shows an option key, a count
 * and the names of the users who chose it. getView caches the row's views in a holder, blanks and
 * hides all nine option rows, and then fills them. It sorts the keys of the record's wrong-detail
 * map into the rows and reads each key's nested map for "users" and "num". The helper methods
 * index the nine rows as arrays.
 */
package com.valtazo.offline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.User;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.ui.view.RectView;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class HighfrequencyerrorAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The constructor stores the caller's list reference, so changes the caller makes to that list
     * show up on the next getView.
     */
    private ArrayList<WrongQuestionInfo> mInfoslist;

    public HighfrequencyerrorAdapter(Activity context, ArrayList<WrongQuestionInfo> infoslist) {
        mContext = context;
        this.mInfoslist = infoslist;
    }

    @Override
    public int getCount() {
        return mInfoslist.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHoler {
        RectView mRectView;
        MyLinearLayoutForListView lerattach;
        TextView tvdiffcult,tverrorrate, tvknowledge, tvitem, tvA, tvB, tvC, tvD, tvE, tvF, tvG, tvH, tvI, tvtitle;
        TextView tvnameA, tvnameB, tvnameC, tvnameD, tvnameE, tvnameF, tvnameG, tvnameH, tvnameI;
        TextView tvtotalA, tvtotalB, tvtotalC, tvtotalD, tvtotalE, tvtotalF, tvtotalG, tvtotalH, tvtotalI;
        TableRow tabA, tabB, tabC, tabD, tabE, tabF, tabG, tabH, tabI;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer;
        // A fresh row is inflated and its views are cached in the tag; a recycled row reuses the
        // tag, so the layout must contain all of these ids.
        if (convertView == null) {
            holer = new ViewHoler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_highfrequencyerror, null);
            holer.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
            holer.tverrorrate = (TextView) convertView.findViewById(R.id.tv_errorrate);
            holer.tvdiffcult = (TextView) convertView.findViewById(R.id.tv_diffcult);
            holer.tvknowledge = (TextView) convertView.findViewById(R.id.tv_knowledge);
            holer.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holer.tvitem = (TextView) convertView.findViewById(R.id.tv_item);
            holer.mRectView = (RectView) convertView.findViewById(R.id.rect);
            holer.tabA = (TableRow) convertView.findViewById(R.id.tab_A);
            holer.tabB = (TableRow) convertView.findViewById(R.id.tab_B);
            holer.tabC = (TableRow) convertView.findViewById(R.id.tab_C);
            holer.tabD = (TableRow) convertView.findViewById(R.id.tab_D);
            holer.tabE = (TableRow) convertView.findViewById(R.id.tab_E);
            holer.tabF = (TableRow) convertView.findViewById(R.id.tab_F);
            holer.tabG = (TableRow) convertView.findViewById(R.id.tab_G);
            holer.tabH = (TableRow) convertView.findViewById(R.id.tab_H);
            holer.tabI = (TableRow) convertView.findViewById(R.id.tab_I);
            holer.tvA = (TextView) convertView.findViewById(R.id.tv_error_A);
            holer.tvB = (TextView) convertView.findViewById(R.id.tv_error_B);
            holer.tvC = (TextView) convertView.findViewById(R.id.tv_error_C);
            holer.tvD = (TextView) convertView.findViewById(R.id.tv_error_D);
            holer.tvE = (TextView) convertView.findViewById(R.id.tv_error_E);
            holer.tvF = (TextView) convertView.findViewById(R.id.tv_error_F);
            holer.tvG = (TextView) convertView.findViewById(R.id.tv_error_G);
            holer.tvH = (TextView) convertView.findViewById(R.id.tv_error_H);
            holer.tvI = (TextView) convertView.findViewById(R.id.tv_error_I);
            holer.tvnameA = (TextView) convertView.findViewById(R.id.tv_error_A_name);
            holer.tvnameB = (TextView) convertView.findViewById(R.id.tv_error_B_name);
            holer.tvnameC = (TextView) convertView.findViewById(R.id.tv_error_C_name);
            holer.tvnameD = (TextView) convertView.findViewById(R.id.tv_error_D_name);
            holer.tvnameE = (TextView) convertView.findViewById(R.id.tv_error_E_name);
            holer.tvnameF = (TextView) convertView.findViewById(R.id.tv_error_F_name);
            holer.tvnameG = (TextView) convertView.findViewById(R.id.tv_error_G_name);
            holer.tvnameH = (TextView) convertView.findViewById(R.id.tv_error_H_name);
            holer.tvnameI = (TextView) convertView.findViewById(R.id.tv_error_I_name);
            holer.tvtotalA = (TextView) convertView.findViewById(R.id.tv_error_A_total);
            holer.tvtotalB = (TextView) convertView.findViewById(R.id.tv_error_B_total);
            holer.tvtotalC = (TextView) convertView.findViewById(R.id.tv_error_C_total);
            holer.tvtotalD = (TextView) convertView.findViewById(R.id.tv_error_D_total);
            holer.tvtotalE = (TextView) convertView.findViewById(R.id.tv_error_E_total);
            holer.tvtotalF = (TextView) convertView.findViewById(R.id.tv_error_F_total);
            holer.tvtotalG = (TextView) convertView.findViewById(R.id.tv_error_G_total);
            holer.tvtotalH = (TextView) convertView.findViewById(R.id.tv_error_H_total);
            holer.tvtotalI = (TextView) convertView.findViewById(R.id.tv_error_I_total);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        // These arrays index the nine option rows 0 to 8 in letter order, so the loops and setText
        // can address them by position.
        final TableRow[] tab = new TableRow[9];
        tab[0] = holer.tabA;
        tab[1] = holer.tabB;
        tab[2] = holer.tabC;
        tab[3] = holer.tabD;
        tab[4] = holer.tabE;
        tab[5] = holer.tabF;
        tab[6] = holer.tabG;
        tab[7] = holer.tabH;
        tab[8] = holer.tabI;
        TextView[] tv =new TextView[9];
        tv[0] =holer.tvA;
        tv[1] =holer.tvB;
        tv[2] =holer.tvC;
        tv[3] =holer.tvD;
        tv[4] =holer.tvE;
        tv[5] =holer.tvF;
        tv[6] =holer.tvG;
        tv[7] =holer.tvH;
        tv[8] =holer.tvI;

        TextView[] tvtotal =new TextView[9];
        tvtotal[0] =holer.tvtotalA;
        tvtotal[1] =holer.tvtotalB;
        tvtotal[2] =holer.tvtotalC;
        tvtotal[3] =holer.tvtotalD;
        tvtotal[4] =holer.tvtotalE;
        tvtotal[5] =holer.tvtotalF;
        tvtotal[6] =holer.tvtotalG;
        tvtotal[7] =holer.tvtotalH;
        tvtotal[8] =holer.tvtotalI;

        TextView[] tvname =new TextView[9];
        tvname[0] =holer.tvnameA;
        tvname[1] =holer.tvnameB;
        tvname[2] =holer.tvnameC;
        tvname[3] =holer.tvnameD;
        tvname[4] =holer.tvnameE;
        tvname[5] =holer.tvnameF;
        tvname[6] =holer.tvnameG;
        tvname[7] =holer.tvnameH;
        tvname[8] =holer.tvnameI;

        // Recycled rows still carry the previous item's text and visible rows, so everything is
        // blanked and hidden before filling.
        clearAllText(tv);
        clearAllText(tvtotal);
        clearAllText(tvname);
        goneAllTable(tab);

        // The shown number is one-based: position 0 displays 1.
        holer.tvitem.setText("" + (position + 1));
        // The int cast drops any fraction of the ratio, so a ratio of 66.7 would show as 66%.
        holer.tverrorrate.setText("错误率: " + (int)mInfoslist.get(position).getWrongratio()+ "%");
        holer.tvdiffcult.setText("难易: " + CommonUtils.getDiffName(mInfoslist.get(position).getQuesiton()));
        holer.tvknowledge.setVisibility(View.VISIBLE);
        // The line is made visible first, so a row hidden for an earlier item comes back; a null
        // keyword hides it again.
        if (null != mInfoslist.get(position).getKeyword()) {
            holer.tvknowledge.setText("知识点: " + mInfoslist.get(position).getKeyword());
        } else {
            holer.tvknowledge.setVisibility(View.GONE);
        }
        holer.mRectView.refresh(mInfoslist.get(position).getRightnum(), mInfoslist.get(position).getWrongnum(), mInfoslist.get(position).getTotal());
        Question question = mInfoslist.get(position).getQuesiton();
        TestPraseUtil.Build(holer.tvtitle, question.getContent(), position, mContext);
        // At most one attachment is shown, wrapped in a one-element list for the resource adapter.
        if (question.getAttach() != null) {
            holer.lerattach.setVisibility(View.VISIBLE);
            ArrayList<Resource> reslist = new ArrayList<>();
            reslist.add(question.getAttach());
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mContext, reslist);
            holer.lerattach.setAdapter(attachadapter);
        } else {
            holer.lerattach.setVisibility(View.GONE);
        }
        int num = 0;
        // Maps each option key that was placed in a row to its detail map; keys are unique, so
        // each one is stored at most once.
        Map<String, Map> maplist = new HashMap<String, Map>();
        ArrayList<User> users = new ArrayList<>();
        // Holds the value of the last entry visited; the fallback branch below reads it when no
        // key was kept.
        Map mmap = new HashMap<String, Map>();
        Map map = mInfoslist.get(position).getWrongdetail();
        if (map != null) {
            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mappertry = (Map.Entry) iterator.next();
                mmap = (Map) mappertry.getValue();
                // An empty key with a non-empty detail map is labelled in row 0 and kept; an empty
                // key with an empty map is dropped, because none of the letter tests below match
                // it.
                if (mappertry.getKey().equals("") && mmap.size() > 0) {
                    setText(tv, 0, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                }
                // 按选项字母分配到对应的行
                if (mappertry.getKey().equals("a".toLowerCase()) || mappertry.getKey().toString().indexOf("a") != -1) {
                    setText(tv, 0, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("b".toLowerCase()) || mappertry.getKey().toString().indexOf("b") != -1) {
                    setText(tv, 1, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("c".toLowerCase()) || mappertry.getKey().toString().indexOf("c") != -1) {
                    setText(tv, 2, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("d".toLowerCase()) || mappertry.getKey().toString().indexOf("d") != -1) {
                    setText(tv, 3, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("e".toLowerCase()) || mappertry.getKey().toString().indexOf("e") != -1) {
                    setText(tv, 4, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("f".toLowerCase()) || mappertry.getKey().toString().indexOf("f") != -1) {
                    setText(tv, 5, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("g".toLowerCase()) || mappertry.getKey().toString().indexOf("g") != -1) {
                    setText(tv, 6, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("h".toLowerCase()) || mappertry.getKey().toString().indexOf("h") != -1) {
                    setText(tv, 7, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                } else if (mappertry.getKey().equals("i".toLowerCase()) || mappertry.getKey().toString().indexOf("i") != -1) {
                    setText(tv, 8, mappertry.getKey().toString());
                    maplist.put(mappertry.getKey().toString(), mmap);
                }
            }
        }
        // Shows the first maplist.size() rows. Keys beyond nine, the number of rows, are not
        // shown.
        visavle(Math.min(maplist.size(), tab.length), tab);
        // When keys were kept, the labels are rewritten in the map's iteration order, so row i
        // gets the i-th key returned rather than the row its letter chose above; HashMap gives no
        // fixed order.
        if (maplist.size() > 0) {
            users.clear();
            Set<Map.Entry<String, Map>> mset = maplist.entrySet();
            Iterator<Map.Entry<String, Map>> mIterator = mset.iterator();
            int i = 0;
            // The i < tv.length test stops after nine keys, matching the rows made visible.
            while (mIterator.hasNext() && i < tv.length) {
                Map.Entry<String, Map> mappertry = mIterator.next();
                String k = mappertry.getKey();

                Map map11 = mappertry.getValue();
                tv[i].setText(k);
                Set mset11 = map11.entrySet();
                Iterator mIterator11 = mset11.iterator();
                while (mIterator11.hasNext()) {

                    Map.Entry mappertry11 = (Map.Entry) mIterator11.next();
                    String k11 = (String) mappertry11.getKey();
                    // Keys of the inner detail map must be strings, "users" must map to an
                    // ArrayList of User, and "num" must map to an Integer, or the casts fail.
                    if (k11.equals("users")) {
                        users = (ArrayList<User>) mappertry11.getValue();
                    }
                    if (k11.equals("num")) {

                        num = (Integer) mappertry11.getValue();
                        tvtotal[i].setText(num+"");
                    }
                    // The names are rebuilt after every inner entry from the current users list;
                    // each name is followed by " , " and the last two characters are cut, so a
                    // single two-letter name builds a five-character string and shows its first
                    // three.
                    String errornames = "";
                    if (users.size() > 0) {
                        for (User user : users) {
                            errornames = errornames + user.getName() + " , ";
                        }
                        tvname[i].setText(errornames.substring(0, errornames.length() - 2));
                    }
                }
                // The row index advances once per kept key.
                i++;
            }
        } else {
            // No key was kept, so the last visited detail map is read, or the empty initial map
            // when the record has no detail; its count and names go to row A.
            if (mmap != null) {
                Set mset1 = mmap.entrySet();
                Iterator mIterator1 = mset1.iterator();
                while (mIterator1.hasNext()) {
                    Map.Entry mappertry = (Map.Entry) mIterator1.next();
                    String k = (String) mappertry.getKey();
                    if (k.equals("users")) {
                        users = (ArrayList<User>) mappertry.getValue();

                    }
                    if (k.equals("num")) {
                        num = (Integer) mappertry.getValue();

                    }
                }
                // Row A's option label is blanked; only its count and names are filled.
                holer.tvA.setText("");
                holer.tvtotalA.setText(num+"");
                String errornames = "";
                if (users.size() > 0) {
                    for (User user : users) {
                        errornames = errornames + user.getName() + " , ";
                    }
                    holer.tvnameA.setText(errornames.substring(0, errornames.length() - 2));
                }
            }
        }

        return convertView;
    }
    /**
     * Makes rows 0 to num-1 visible; num must not exceed the array length, which the caller
     * ensures with Math.min.
     */
    private void visavle(int num, TableRow[] tab) {
        for (int i = 0; i < num; i++) {
            tab[i].setVisibility(View.VISIBLE);
        }
    }
    /**
     * position must be 0 to 8 for the nine-element arrays built in getView.
     */
    private void setText(TextView[] textView, int position, String valu) {
            textView[position].setText(valu);
    }

    /**
     * Every element must be non-null, which holds when the layout supplies all of the ids.
     */
    void clearAllText(TextView[] textView) {
        for (TextView view : textView) {
            view.setText("");
        }
    }

    /**
     * Hides every row; visavle later reveals only as many rows as there are kept keys.
     */
    void goneAllTable(TableRow[] tab) {
        for (TableRow row : tab) {
            row.setVisibility(View.GONE);
        }
    }
}
