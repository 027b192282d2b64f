/*
 * Wraps a SQLite helper whose schema creation and upgrades are delegated: onCreate hands the new
 * database to the listener or, lacking one, to the application, and onUpgrade calls only the
 * listener. insert, update and delete open a writable database, build ContentValues from parallel
 * column and value arrays, and close the helper when asked. select returns a live cursor from a
 * readable database.
 */
package com.valtazo.down.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvatia.online.classroom.app.MyApplication;

/**
 * 下载数据库。The tables come from the OnOperationDataBase listener; a helper built without one
 * has the application create them.
 */
public class OperationDataBase extends SQLiteOpenHelper {

	/**
	 * Null when the helper is built with the four-argument constructor.
	 */
	private OnOperationDataBase onOperationDataBase;

	public OperationDataBase(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public OperationDataBase(Context context, String name, CursorFactory factory, int version,
			OnOperationDataBase onOperationDataBase) {
		super(context, name, factory, version);
		this.onOperationDataBase = onOperationDataBase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is first created by a getWritableDatabase or
		// getReadableDatabase call.
		if (onOperationDataBase != null) {
			onOperationDataBase.createTable(db);
		} else {
			MyApplication.getInstance().createTable(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Without a listener an upgrade changes nothing, yet the new version number is still
		// recorded.
		if (onOperationDataBase != null) {
			onOperationDataBase.updateDataBase(db, oldVersion, newVersion);
		}
	}

	/**
	 * 插入一行，title[i]列的值为values[i]
	 *
	 * @param isClose 操作后关闭数据库
	 */
	public void insert(boolean isClose, String table, String[] title, String[] values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, null, getContentValues(title, values));
		// close shuts the helper's shared database, so pass false while a cursor from select is
		// still open.
		if (isClose) {
			close();
		}
	}

	/**
	 * The caller closes the cursor and then the helper.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public void update(boolean isClose, String table, String[] title, String[] values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(table, getContentValues(title, values), whereClause, whereArgs);
		if (isClose) {
			close();
		}
	}

	/**
	 * A null whereClause deletes every row.
	 */
	public void delete(boolean isClose, String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(table, whereClause, whereArgs);
		if (isClose) {
			close();
		}
	}

	private ContentValues getContentValues(String[] title, String[] values) {
		ContentValues cv = new ContentValues();
		// Pairs title[i] with values[i]; for example, {"url","state"} and {"x","1"} give url=x and
		// state=1. values must be at least as long as title.
		for (int i = 0; i < title.length; i++) {
			cv.put(title[i], values[i]);
		}
		return cv;
	}
}
