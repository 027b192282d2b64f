/*
 * Maps DownLoadBean objects to rows of the download table through the OperationDataBase held by
 * MyApplication. Every method is static and synchronized on the class, so calls from worker
 * threads and the UI run one at a time. Values are written as text built from each field, and rows
 * are matched by the down_id column.
 */
package com.valtazo.down.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.valtazo.down.bean.DownLoadBean;
import com.valtazo.down.database.DataBaseConfig;
import com.valtazo.down.database.OperationDataBase;
import com.talvatia.online.classroom.app.MyApplication;

import java.util.ArrayList;

public class DataBaseUtil {

	/**
	 * 插入下载数据
	 *
	 * @param down
	 *            DownLoadBean
	 */
	public static synchronized void insertDown(DownLoadBean down) {

		String tableName = DataBaseConfig.TABLE_DOWN;

		OperationDataBase helper = MyApplication.getOperationDataBase();

		String[] title = new String[] { DataBaseConfig.DOWN_ID, DataBaseConfig.DOWN_NAME, DataBaseConfig.DOWN_SUFFIX,
				DataBaseConfig.DOWN_FILE_URL, DataBaseConfig.DOWN_STATE, DataBaseConfig.DOWN_FILE_SIZE,
				DataBaseConfig.DOWN_FILE_SIZE_ING };

		// Appending "" turns each field into text; a null field is stored as the word "null".
		String[] values = new String[] { down.id + "", down.name + "", down.suffix + "", down.url + "",
				down.downloadState + "", down.size + "", down.currentSize + "" };

		helper.insert(true, tableName, title, values);

	}

	/**
	 * 根据的ID查询对象
	 *
	 * @param DownloadID
	 *            DownloadID
	 * @return DownLoadBean的对象
	 */
	public static synchronized DownLoadBean getDownLoadById(String DownloadID) {

		DownLoadBean down = null;
		String tableName = DataBaseConfig.TABLE_DOWN;

		OperationDataBase helper = MyApplication.getOperationDataBase();

		// Matches by down_id; returns null when no row matches and reads only the first row if
		// several do.
		Cursor cursor = helper.select(tableName, new String[] { "*" }, "down_id = ? ",
				new String[] { DownloadID }, null, null, null, null);

		if (cursor.moveToNext()) {
			down = new DownLoadBean();

			down.id = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_ID));
			down.name = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_NAME));
			down.suffix = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_SUFFIX));
			down.url = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_URL));
			down.downloadState = cursor.getInt(cursor.getColumnIndex(DataBaseConfig.DOWN_STATE));
			down.size = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE));
			down.currentSize = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE_ING));

		}

		// Both the cursor and the helper are closed once the row is read; insert, update and
		// delete here do not call close.
		cursor.close();
		helper.close();

		return down;

	}

	/**
	 * 查询所有的下载对象
	 *
	 * @return DownLoadBean的ArrayList集合
	 */
	public static synchronized ArrayList<DownLoadBean> getDownLoad() {

		ArrayList<DownLoadBean> list = new ArrayList<DownLoadBean>();
		DownLoadBean down = null;
		String tableName = DataBaseConfig.TABLE_DOWN;

		OperationDataBase helper = MyApplication.getOperationDataBase();

		// No selection, so every row is read; an empty table gives an empty list.
		Cursor cursor = helper.select(tableName, new String[] { "*" }, null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			down = new DownLoadBean();

			down.id = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_ID));
			down.name = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_NAME));
			down.url = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_URL));
			down.downloadState = cursor.getInt(cursor.getColumnIndex(DataBaseConfig.DOWN_STATE));
			down.size = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE));
			down.currentSize = cursor.getLong(cursor.getColumnIndex(DataBaseConfig.DOWN_FILE_SIZE_ING));
			down.suffix = cursor.getString(cursor.getColumnIndex(DataBaseConfig.DOWN_SUFFIX));
			list.add(down);
		}

		cursor.close();
		helper.close();

		return list;

	}

	/**
	 * 根據 DownLoadBean 更新數據庫
	 *
	 * @param DownloadBean
	 *            DownLoadBean的對象
	 */
	public static synchronized void UpdateDownLoadById(DownLoadBean DownloadBean) {
		OperationDataBase helper = MyApplication.getOperationDataBase();
		// Only state and progress are rewritten; name, suffix, url and size keep the values set at
		// insert.
		String[] title = new String[] { DataBaseConfig.DOWN_STATE, DataBaseConfig.DOWN_FILE_SIZE_ING };
		String[] values = new String[] { DownloadBean.downloadState + "", DownloadBean.currentSize + "" };
		helper.update(true, DataBaseConfig.TABLE_DOWN, title, values, "down_id =? ",
				new String[] { DownloadBean.id });
	}

	/**
	 * 根据ID删除数据
	 *
	 * @param id
	 *            id
	 */
	public static synchronized void DeleteDownLoadById(String id) {
		OperationDataBase helper = MyApplication.getOperationDataBase();
		// TextUtils.isEmpty is true for null and "", so either deletes every row in the table
		// instead of one.
		if (!TextUtils.isEmpty(id)) {
			helper.delete(true, DataBaseConfig.TABLE_DOWN, "down_id =? ", new String[] { id });
		} else {
			helper.delete(true, DataBaseConfig.TABLE_DOWN, null, null);
		}

	}

}
