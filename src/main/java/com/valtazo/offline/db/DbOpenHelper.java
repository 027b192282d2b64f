/*
 * Creates and opens one SQLite database per signed-in user for offline homework data. A single
 * cached helper is built lazily by getInstance, with a file path made from the session's user id.
 * The first time that file is opened, onCreate builds ten tables and two triggers. The triggers
 * keep homework-keyed tables in step: inserting a homework row adds its questionstate row, and
 * deleting one removes rows with that homework id from the nine other tables. closeDB closes the
 * database and clears the cached helper, which must happen before another user's database can be
 * opened.
 */
package com.valtazo.offline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtazo.bean.entity.MySession;
import com.valtazo.utils.CommonUtils;

import java.io.File;

public class DbOpenHelper extends SQLiteOpenHelper {


    /**
     * Version handed to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing
     * file instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name appended after the per-user directory in getUserDatabaseName.
     */
    private static final String DB_NAME = "_correct.db";
    /**
     * Cached helper shared by all callers; null until the first getInstance call and again after
     * closeDB.
     */
    private static DbOpenHelper instance;

    /**************homework************/
    private static final String HOMEWORK_TABLE_CREAT =
            "CREATE TABLE homework ("
                    + "id TEXT PRIMARY KEY,"
                    + "name TEXT,"
                    + "courseid TEXT,"
                    + "startdate TEXT,"
                    + "enddate TEXT,"
                    + "closedate TEXT,"
                    + "aftertimesubmit INTEGER,"
                    + "scorerule TEXT,"
                    + "classes TEXT,"
                    + "des TEXT,"
                    + "mygroup INTEGER,"
                    + "jiezhiflag INTEGER,"
                    + "closeflag INTEGER,"
                    + "type TEXT,"
                    + "total INTEGER,"
                    + "tijiao INTEGER,"
                    + "createdtime TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                    + "pigai INTEGER,"
                    + "hws_downtotle INTEGER,"
                    + "hws_downsize INTEGER,"
                    + "hws_upsize INTEGER,"
                    + "hws_downstate INTEGER,"
                    + "hws_upstate INTEGER,"
                    + "hws_pigaistate INTEGER,"
                    + "hws_updatedate TEXT"
                    + ");";
    /*************rule**************/
    private static final String RULE_TABLE_CREAT =
            "CREATE TABLE rules ("
                    + "homeworkid TEXT PRIMARY KEY,"
                    + "content TEXT"
                    + ");";

    /*************homeworkrecord**************/
    private static final String HOMEWORKRECORD_TABLE_CREAT =
            "CREATE TABLE homeworkrecord ("
                    + "id TEXT PRIMARY KEY,"
                    + "name TEXT,"
                    + "courseid TEXT,"
                    + "userid TEXT,"
                    + "homeworkid TEXT,"
                    + "classid TEXT,"
                    + "status INTEGER,"
                    + "comment TEXT,"
                    + "score TEXT,"
                    + "tijiaoDate TEXT,"
                    + "username TEXT,"
                    + "usrId TEXT,"
                    + "type INTEGER"
                    + ");";
    /*************question**************/
    private static final String QUESTION_TABLE_CREAT =
            "CREATE TABLE questions ("
                    + "key INTEGER PRIMARY KEY,"
                    + "q_id TEXT,"
                    + "homeworkid TEXT,"
                    + "question_choicenum INTEGER,"
                    + "question_content TEXT,"
                    + "question_contentimgids TEXT,"
                    + "question_score INTEGER,"
                    + "question_attachlist TEXT,"
                    + "question_answerattacklist TEXT,"
                    + "question_diff INTEGER,"
                    + "question_keyword TEXT,"
                    + "question_attach TEXT,"
                    + "question_step TEXT,"
                    + "question_stepjiexi TEXT,"
                    + "question_answer TEXT,"
                    + "question_type INTEGER"
                    + ");";

    /*************resources**************/
    public static final String RESOURCE_TABLE_CREAT =
            "CREATE TABLE resources ("
                    + "id TEXT,"
                    + "homeworkid TEXT,"
                    + "quesitonid TEXT,"
                    + "questionrecordid TEXT,"
                    + "re_imgpath TEXT,"
                    + "re_showname TEXT,"
                    + "re_suffix TEXT,"
                    + "re_name TEXT,"
                    + "re_size INTEGER,"
                    + "re_path TEXT,"
                    + "re_parent TEXT,"
                    + "re_state INTEGER,"
                    + "re_type INTEGER"
                    + ");";


    /**********************recordstate**************************/
    private static final String RECORDSTATE_TABLE_CREAT =
            "CREATE TABLE recordstate ("
                    + "hwrs_id TEXT PRIMARY KEY,"
                    + "hwrs_downstate INTEGER DEFAULT -1,"
                    + "homeworkid TEXT,"
                    + "hwrs_userid TEXT,"
                    + "hwrs_pigaistate INTEGER DEFAULT -1,"
                    + "hwrs_size INTEGER DEFAULT 0,"
                    + "hwrs_down INTEGER DEFAULT 0,"
                    + "hwrs_up INTEGER DEFAULT 0,"
                    + "hwrs_up_size INTEGER DEFAULT 0,"
                    + "hwrs_upstate INTEGER DEFAULT -1,"
                    + "hwrs_tijiaoDate TEXT"
                    + ");";
    /*************questionrecord**************/
    private static final String QUESTIONRECORD_TABLE_CREAT =
            "CREATE TABLE questionrecord ("
                    + "id TEXT PRIMARY KEY,"
                    + "name TEXT,"
                    + "homeworkid TEXT,"
                    + "homeworkrecordid TEXT,"
                    + "hwzhuti TEXT,"
                    + "questionid TEXT,"
                    + "answer TEXT,"
                    + "status INTEGER,"
                    + "score INTEGER,"
                    + "answerAttachList TEXT,"
                    + "answerImgattachList TEXT,"
                    + "answerEcwattachList TEXT,"
                    + "uploadattachList TEXT,"
                    + "isRight INTEGER"
                    + ");";

    /**********************questionstate**************************/
    private static final String QUESTIONSTATE_TABLE_CREAT =
            "CREATE TABLE questionstate ("
                    + "homeworkid TEXT PRIMARY KEY,"
                    + "qs_downstate INTEGER DEFAULT -1,"
                    + "qs_down INTEGER DEFAULT 0,"
                    + "qs_downtotle INTEGER DEFAULT 0"
                    + ");";

    /**********************attributes**************************/
    private static final String ATTRIBUTE_TABLE_CREAT =
            "CREATE TABLE attributes ("
                    + "homeworkid TEXT PRIMARY KEY,"
                    + "attr_time_qs  TimeStamp ,"
                    + "attr_time_down  TimeStamp ,"
                    + "attr_time_up  TimeStamp "
                    + ");";

    /**********************pigais**************************/
    private static final String PIGAIQUESTION_TABLE_CREAT =
            "CREATE TABLE pigais ("
                    + "id TEXT,"
                    + "homeworkid TEXT,"
                    + "userid TEXT,"
                    + "constraint pk_pigai primary key (id,homeworkid,userid)"
                    + ");";

    /**
     * Values are positional, in questionstate's column order homeworkid, qs_downstate, qs_down,
     * qs_downtotle, so each new homework gets the same -1, 0, 0 as the column defaults.
     */
    private static final String QUESTIONSTATE_TRIGGER_CREAT =
            "CREATE TRIGGER QUESTIONSTATE_CREAT AFTER INSERT "
                    + "ON homework "
                    + "BEGIN "
                    + "INSERT INTO questionstate VALUES (new.id,-1,0,0);"
                    + "end;";


    /*
    * delete homework trigger
    * */
    private static final String HOMEWORK_DELETE_TRIGGER_CREAT =
            "CREATE TRIGGER HOMEWORK_DELETE BEFORE DELETE "
                    + "ON homework "
                    + "FOR EACH ROW "
                    + "BEGIN "
                    + "delete from homeworkrecord where homeworkid=old.id;"
                    + "delete from questions where homeworkid=old.id;"
                    + "delete from recordstate where homeworkid=old.id; "
                    + "delete from questionrecord where homeworkid=old.id; "
                    + "delete from resources where homeworkid=old.id; "
                    + "delete from questionstate where homeworkid=old.id; "
                    + "delete from attributes where homeworkid=old.id; "
                    + "delete from pigais where homeworkid=old.id; "
                    + "delete from rules where homeworkid=old.id; "
                    + "end;";

    /**
     * Returns the cached helper, building it on the first call. The database path is fixed when
     * the helper is built, so after a user change the old user's file is still used until closeDB
     * clears instance.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived static
            // helper holds no reference to a shorter-lived context such as an activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }


    /**
     * Joins CommonUtils.offLine, the session user id, a separator and the file name; for user id
     * 42 this yields offLine + "42" + File.separator + "_correct.db", a separate path for each
     * user.
     */
    private static String getUserDatabaseName() {
        return CommonUtils.offLine + MySession.getInstance().getUserID() + File.separator + DB_NAME;
    }


    /**
     * Runs only when the database file has no schema yet. Tables come first because both triggers
     * are declared ON homework, and that table must exist when they are created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // homework carries its own hws_ download and upload counters, and a createdtime that
        // SQLite fills with the insert time when none is given.
        db.execSQL(HOMEWORK_TABLE_CREAT);
        db.execSQL(RULE_TABLE_CREAT);
        db.execSQL(HOMEWORKRECORD_TABLE_CREAT);
        db.execSQL(QUESTION_TABLE_CREAT);
        // resources has no primary key, so duplicate ids are accepted; rows are tied to a homework
        // only through homeworkid.
        db.execSQL(RESOURCE_TABLE_CREAT);
        // recordstate defaults of -1 for the state columns and 0 for the counters match the
        // starting values of the BaseBean fields.
        db.execSQL(RECORDSTATE_TABLE_CREAT);
        db.execSQL(QUESTIONRECORD_TABLE_CREAT);
        db.execSQL(QUESTIONSTATE_TABLE_CREAT);
        db.execSQL(ATTRIBUTE_TABLE_CREAT);
        // pigais uses the composite key (id, homeworkid, userid), so one id can appear under many
        // homeworks and users, but each triple only once.
        db.execSQL(PIGAIQUESTION_TABLE_CREAT);
        db.execSQL(QUESTIONSTATE_TRIGGER_CREAT);
        // Fires before each homework row is deleted and removes the rows carrying that id from
        // every other table, so deleting a homework needs no separate deletes elsewhere.
        db.execSQL(HOMEWORK_DELETE_TRIGGER_CREAT);
    }

    /**
     * Has no statements, so a higher DATABASE_VERSION leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Works on the static instance, not necessarily on this object. getWritableDatabase opens the
     * file first if it is not already open, and then the handle is closed.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even after an open or close failure, which is only printed, so the next
            // getInstance builds a new helper with a path from the current session.
            instance = null;
        }
    }

}
