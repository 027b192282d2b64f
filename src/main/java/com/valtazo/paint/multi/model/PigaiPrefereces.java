/*
 * Persists, per homework id, the set of question ids whose map value was true. The set is stored
 * as JSON in a SharedPreferences file named after the current user id. Each entry also stores the
 * totle it was saved with, and a read returns the set only when the reader's totle matches. The
 * preferences and editor are static, so constructing any instance replaces them for every
 * instance.
 */
package com.valtazo.paint.multi.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.valtazo.bean.entity.MySession;
import com.valtazo.utils.constants.Constants;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PigaiPrefereces {
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;
    private int totle=0;

    /**
     * This constructor leaves totle at 0, and clearPigaiPrefereces uses it only to write.
     */
    public PigaiPrefereces(){
    	mSharedPreferences = Constants.applicationContext.getSharedPreferences(MySession.getInstance().getUserID(), Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
    }

	public PigaiPrefereces(Context cxt, int totle){
		mSharedPreferences = cxt.getSharedPreferences(MySession.getInstance().getUserID(), Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
        this.totle = totle;
	}
	public void savePigaiPrefereces(String hwid, Map<String, Boolean> map) {
                // A null map overwrites the entry with an empty string, so no state object is
                // stored for that homework.
                if (map == null) {
                    editor.putString(hwid, "");
                } else {
                    Set<String> qsids = new HashSet<>();
                    for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                        // Only entries mapped to true are saved. For example, {a:true, b:false}
                        // with totle 5 is stored as a state with totle 5 and qsids [a].
                        if (entry.getValue())
                            qsids.add(entry.getKey());
                    }

                    editor.putString(hwid, new Gson().toJson(new QuestionState(totle, qsids)));
                }
		// apply() commits the edit without blocking on the disk write.
		SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
	}

	public Set<String> getPigaiPrefereces(String hwid){
		String json = mSharedPreferences.getString(hwid, "");
		Gson gson = new Gson();
        QuestionState qs = gson.fromJson(json, QuestionState.class);
        Set<String> list = new HashSet<>();
        // A missing entry or a totle mismatch yields an empty set. For example, an entry saved
        // with totle 10 and read with totle 12 returns nothing.
        if (qs != null && totle == qs.totle) {
            list = qs.qsids;
        }
		return list;
	}

	public static void clearPigaiPrefereces(String hwid) {
		PigaiPrefereces prefereces = new PigaiPrefereces();
		prefereces.savePigaiPrefereces(hwid, null);
	}

    class QuestionState {
        int totle;
        Set<String> qsids;
        public QuestionState(int totle, Set<String> qsids) {
            super();
            this.totle = totle;
            this.qsids = qsids;
        }
    }
}
