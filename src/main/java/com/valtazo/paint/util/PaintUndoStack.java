/*
 * Bundles three lists of PlainPen strokes: undo, redo and older actions. MyDataObject stores one
 * bundle per string key in its stack map. The class only holds references. Getters return the live
 * lists and setters replace them, so callers change the lists directly.
 */
package com.valtazo.paint.util;

import com.valtazo.paint.PlainPen;

import java.io.Serializable;
import java.util.ArrayList;

public class PaintUndoStack implements Serializable {

    private ArrayList<PlainPen> mUndoStack = new ArrayList<PlainPen>();
    private ArrayList<PlainPen> mRedoStack = new ArrayList<PlainPen>();
    private ArrayList<PlainPen> mOldActionStack = new ArrayList<PlainPen>();

    public PaintUndoStack() {
        super();
    }

    /**
     * Stores the given lists as they are, without copying, so later changes the caller makes to
     * them show up here too.
     */
    public PaintUndoStack(ArrayList<PlainPen> mUndoStack,
                          ArrayList<PlainPen> mRedoStack,
                          ArrayList<PlainPen> mOldActionStack) {
        super();
        this.mUndoStack = mUndoStack;
        this.mRedoStack = mRedoStack;
        this.mOldActionStack = mOldActionStack;
    }

    public ArrayList<PlainPen> getmUndoStack() {
        return mUndoStack;
    }

    public void setmUndoStack(ArrayList<PlainPen> mUndoStack) {
        this.mUndoStack = mUndoStack;
    }

    public ArrayList<PlainPen> getmRedoStack() {
        return mRedoStack;
    }

    public void setmRedoStack(ArrayList<PlainPen> mRedoStack) {
        this.mRedoStack = mRedoStack;
    }

    public ArrayList<PlainPen> getmOldActionStack() {
        return mOldActionStack;
    }

    public void setmOldActionStack(ArrayList<PlainPen> mOldActionStack) {
        this.mOldActionStack = mOldActionStack;
    }

}
