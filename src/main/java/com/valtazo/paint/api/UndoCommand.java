/*
 * Undo and redo operations, each paired with a query telling whether that step is currently
 * possible.
 */
package com.valtazo.paint.api;

public  interface UndoCommand {

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();
}
