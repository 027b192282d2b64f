/*
 * Callback contract for creating the schema and migrating it between versions.
 */
package com.valtazo.down.database;

import android.database.sqlite.SQLiteDatabase;

public interface OnOperationDataBase {

	public void createTable(SQLiteDatabase db);

	public void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion);

}
