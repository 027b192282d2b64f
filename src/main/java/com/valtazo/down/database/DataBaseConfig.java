/*
 * Names the download table and its columns; DataBaseUtil uses these constants to store each
 * DownLoadBean field as a row keyed by the down_id column.
 */
package com.valtazo.down.database;

public class DataBaseConfig {

	public static final String TABLE_DOWN = "table_down";

	public static final String ID = "id";

	public static final String DOWN_ID = "down_id";
	public static final String DOWN_NAME = "down_name";
	public static final String DOWN_SUFFIX = "down_suffix";
	public static final String DOWN_STATE = "down_state";
	public static final String DOWN_FILE_URL = "down_file_url";
	public static final String DOWN_FILE_SIZE = "down_file_size";
	public static final String DOWN_FILE_SIZE_ING = "down_file_size_ing";

}
