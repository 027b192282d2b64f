/*
 * Holds shared drawing-session state in a lazily created singleton. This covers pen color, size,
 * type and style, scores, image URLs with their positions and orientations, resource ids, and
 * document counters. It also keeps a map of PaintUndoStack keyed by a page string. Getters return
 * the live collections, so callers change them in place, while setters replace them. clearObject
 * drops the singleton so the next getInstance starts from defaults, whereas clean resets only some
 * collections.
 */
package com.valtazo.paint.view;

import android.graphics.Color;
import android.graphics.Paint.Style;

import com.valtazo.paint.util.PaintConstants;
import com.valtazo.paint.util.PaintUndoStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyDataObject implements Serializable {

    /**
     * These defaults match PaintConstants.DEFAULT for pen color and size: red and 4.
     */
    private int mPenColor = Color.RED;
    private int mPenSize = 4;
    private int mPaintType = PaintConstants.PEN_TYPE.PLAIN_PEN;
    private int mTotleScore = 0;
    private int mCurrentScore = 0;
    private Map<String, Integer> mResIds = new HashMap<String, Integer>();
    private Map<String, Integer> urlPosition = new HashMap<String, Integer>();//题目url和位置Map

    private ArrayList<String> imgUrls = new ArrayList<String>();
    /**
     * The field is public and static, so code can read or replace it directly without going
     * through getInstance.
     */
    public static MyDataObject instance;
    private Map<String, Boolean> orientation = new HashMap<String, Boolean>();
    private Style mStyle = Style.STROKE;
    private Map<String, PaintUndoStack> stackmap = new HashMap<String, PaintUndoStack>();

    private int currentDoc = 0;
    private int addDoc = 0;

    private Map<String,String> multiImgUrl = new HashMap<>();
    public static MyDataObject getInstance() {
        if (null == instance)
            instance = new MyDataObject();
        return instance;
    }


    /**
     * Clears only the static reference. This object keeps its values for any code still holding
     * it.
     */
    public void clearObject(){
        instance=null;

    }

    /**
     * Replaces resIds, imgUrls and orientation with empty collections. It sets urlPosition to
     * null, so getUrlPosition returns null until setUrlPosition is called. Pen settings, scores,
     * the stack map, multiImgUrl and the counters stay unchanged.
     */
    public void clean() {
        mResIds = new HashMap<String, Integer>();
        imgUrls = new ArrayList<String>();
        orientation = new HashMap<String, Boolean>();
        urlPosition = null;
    }

    public int getmPenColor() {
        return mPenColor;
    }

    public void setmPenColor(int mPenColor) {
        this.mPenColor = mPenColor;
    }

    public int getmPenSize() {
        return mPenSize;
    }

    public void setmPenSize(int mPenSize) {
        this.mPenSize = mPenSize;
    }

    public int getmPaintType() {
        return mPaintType;
    }

    public void setmPaintType(int mPaintType) {
        this.mPaintType = mPaintType;
    }

    public Style getmStyle() {
        return mStyle;
    }

    public void setmStyle(Style mStyle) {
        this.mStyle = mStyle;
    }

    public int getCurrentDoc() {
        return currentDoc;
    }

    public void setCurrentDoc(int currentDoc) {
        this.currentDoc = currentDoc;
    }

    public Map<String, PaintUndoStack> getStackmap() {
        return stackmap;
    }

    public void setStackmap(Map<String, PaintUndoStack> tstackmap) {
        this.stackmap = tstackmap;
    }

    /**
     * Replaces any stack already stored under the same key.
     */
    public void updataStackmap(String idPg, PaintUndoStack tstack) {
        this.stackmap.put(idPg, tstack);
    }

    public int getmTotleScore() {
        return mTotleScore;
    }

    public void setmTotleScore(int mTotleScore) {
        this.mTotleScore = mTotleScore;
    }

    public int getmCurrentScore() {
        return mCurrentScore;
    }

    public void setmCurrentScore(int mCurrentScore) {
        this.mCurrentScore = mCurrentScore;
    }

    public ArrayList<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(ArrayList<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public int getAddDoc() {
        return addDoc;
    }

    public void setAddDoc(int addDoc) {
        this.addDoc = addDoc;
    }

    public Map<String, Boolean> getOrientation() {
        return orientation;
    }

    public Map<String, Integer> getmResIds() {
        return mResIds;
    }

    public void setmResIds(Map<String, Integer> mResIds) {
        this.mResIds = mResIds;
    }

    /**
     * multiImgUrl has no setter and clean does not reset it. Callers fill it through the returned
     * map.
     */
    public Map<String, String> getMultiImgUrl(){
        return multiImgUrl;
    }

    public Map<String,Integer> getUrlPosition() {
        return urlPosition;
    }

    public void setUrlPosition(Map<String,Integer> urlPosition) {
        this.urlPosition = urlPosition;
    }

}
