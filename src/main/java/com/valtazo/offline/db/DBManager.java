/*
 * Keeps an offline copy of homework data in a local SQLite database that it reaches through
 * DbOpenHelper. It stores homework rows, score rules as JSON, questions, attachment resources,
 * student homework records, per-question answer records, marking markers, sync timestamps and
 * progress counters for download, upload and marking. Callers use one shared instance from
 * getInstance, and most public methods are synchronized on it, so database work from different
 * threads runs one call at a time. Methods that touch the database first check isOpen and
 * otherwise skip their work. Bulk saves run in one transaction and compile a statement for each
 * row. Queries turn cursor rows into entities through the shared mappers getQuestion, getResource
 * and getHomeworkRecordByCursor.
 */
package com.valtazo.offline.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.GetNotpigaiQuestionRecordEvent;
import com.valtazo.offline.dao.HomeworkRecordDao;
import com.valtazo.offline.dao.QuestionDao;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.HomeworkEntity;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.utils.Util;
import com.valtazo.utils.constants.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DBManager {
    private DbOpenHelper dbHelper;
    /**
     * Created eagerly when the class loads; closeDB later sets it to null, which is why
     * getInstance still checks for null and rebuilds it.
     */
    private static DBManager dbMgr = new DBManager();
    private DBManager(){
        // The helper is fetched from the application-wide context held in Constants, so that
        // context must be set before the first call to getInstance.
        dbHelper = DbOpenHelper.getInstance(Constants.applicationContext);
    }
    /**
     * Synchronized on the class so that two threads calling it after closeDB cannot each build
     * their own manager.
     */
    public static synchronized DBManager getInstance(){
        if (dbMgr == null) dbMgr = new DBManager();
        return dbMgr;
    }

    /**
     * --------------查询代码区---------------------------
     */
    public synchronized List<Question> getQuestionListByid(String homeworkid){
        // Maps every row of questions for the homework through getQuestion. The list is empty when
        // nothing matches or when the database is closed.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Question> list = new ArrayList<>();
        if (db.isOpen()){
            //查询本地数据库
            Cursor cursor = db.rawQuery("select * from questions where homeworkid = ? ", new String[]{homeworkid});
            while (cursor.moveToNext()){
                list.add(getQuestion(cursor));
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Overload that narrows the lookup to one q_id inside the homework. Only the first matching
     * row is used, and it returns null when there is no match or the database is closed.
     */
    public synchronized Question getQuestionListByid(String homeworkid ,String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Question question = null;
        if (db.isOpen()){
            //查询本地数据库
            Cursor cursor = db.rawQuery("select * from questions where homeworkid = ? AND q_id = ?", new String[]{homeworkid ,id});
            if (cursor.moveToNext()){
                question = getQuestion(cursor);
            }
            cursor.close();
        }
        return question;
    }
    /**
     * Returns the homework's questions of type 4 that have fewer than totle rows in pigais for the
     * same homework and question id. It runs one extra count query for each candidate question.
     */
    public synchronized List<Question> getQuestionListByWeipi(String homeworkid ,int totle){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Question> list = new ArrayList<>();
        if (db.isOpen()){
            //查询本地数据库
            Cursor cursor = db.rawQuery("select * from questions where homeworkid = ? AND question_type =4", new String[]{homeworkid});
            while (cursor.moveToNext()){
                Question question = getQuestion(cursor);
                //查询已批改题目
                Cursor c = db.rawQuery("select COUNT(*) from pigais where homeworkid = ? AND id =?", new String[]{homeworkid ,question.getId()});
                // A COUNT(*) query always yields exactly one row, so moveToFirst and getLong(0)
                // are safe even when nothing has been marked.
                c.moveToFirst();
                long count = c.getLong(0);
                c.close();
                // Example: with totle 3, a question that has 2 pigais rows is kept and one with 3
                // is left out. When totle is 0 or below, no question passes.
                if (count < totle){
                    // The outer cursor has not moved since question was read, so this second
                    // getQuestion call maps the same row again into a new Question object.
                    list.add(getQuestion(cursor));
                }
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Looks up one resource by id within a homework. The id is copied from the argument, not from
     * the row. re_state and re_type are not read here, unlike in getResource, so the convert
     * status and type keep their Resource defaults. Returns null when there is no match.
     */
    public synchronized Resource getResourceByid(String homeworkId,String id){
        Resource resource = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            //查询本地数据库
            Cursor cursor = db.rawQuery("select * from resources where id = ? AND homeworkid = ? ", new String[]{id,homeworkId});
            if (cursor.moveToNext()){
                resource = new Resource();
                resource.setId(id);
                resource.setName(cursor.getString(cursor.getColumnIndex("re_name")));
                resource.setShowname(cursor.getString(cursor.getColumnIndex("re_showname")));
                resource.setSize(cursor.getInt(cursor.getColumnIndex("re_size")));
                resource.setImgpath(cursor.getString(cursor.getColumnIndex("re_imgpath")));
                resource.setParent(cursor.getString(cursor.getColumnIndex("re_parent")));
                resource.setSuffix(cursor.getString(cursor.getColumnIndex("re_suffix")));
                resource.setPath(cursor.getString(cursor.getColumnIndex("re_path")));
            }
            cursor.close();
        }
        return resource;
    }
    /**
     * Builds every stored homework, newest createdtime first, as a HomeworkEntity. Each pairs a
     * partly filled Homework with a HomeworkBean that holds the local download, upload and marking
     * progress read from the hws_ columns.
     */
    public synchronized List<HomeworkEntity> getHomeworkList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HomeworkEntity> list = new ArrayList<HomeworkEntity>();
        if (db.isOpen()){
            //查询本地数据库
            Cursor cursor = db.rawQuery("select * from homework order by createdtime desc;", null);
            while (cursor.moveToNext()){
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String courseid = cursor.getString(cursor.getColumnIndex("courseid"));
                String startdate = cursor.getString(cursor.getColumnIndex("startdate"));
                String enddate = cursor.getString(cursor.getColumnIndex("enddate"));
                String closedate = cursor.getString(cursor.getColumnIndex("closedate"));
                int aftertimesubmit = cursor.getInt(cursor.getColumnIndex("aftertimesubmit"));
                String scorerule = cursor.getString(cursor.getColumnIndex("scorerule"));
                String classes = cursor.getString(cursor.getColumnIndex("classes"));
                int mygroup = cursor.getInt(cursor.getColumnIndex("mygroup"));
                int jiezhiflag = cursor.getInt(cursor.getColumnIndex("jiezhiflag"));
                int closeflag = cursor.getInt(cursor.getColumnIndex("closeflag"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String des = cursor.getString(cursor.getColumnIndex("des"));
                int total = cursor.getInt(cursor.getColumnIndex("total"));
                int tijiao = cursor.getInt(cursor.getColumnIndex("tijiao"));
                int pigai = cursor.getInt(cursor.getColumnIndex("pigai"));
                int downsize = cursor.getInt(cursor.getColumnIndex("hws_downsize"));
                int upsize = cursor.getInt(cursor.getColumnIndex("hws_upsize"));
                // The stored state codes go through State.initState and State.initUpState before
                // use rather than being taken raw.
                int downstate = State.initState(cursor.getInt(cursor.getColumnIndex("hws_downstate")));
                int downtotle = cursor.getInt(cursor.getColumnIndex("hws_downtotle"));
                int upstate = State.initUpState(cursor.getInt(cursor.getColumnIndex("hws_upstate")));
                int pigaistate = cursor.getInt(cursor.getColumnIndex("hws_pigaistate"));
                String updatedate = cursor.getString(cursor.getColumnIndex("hws_updatedate"));
                // updateflag defaults to true when the homework has no recorded update time.
                // Otherwise its value comes from Util.timeCompare on the end date and the last
                // update time.
                boolean updateflag = true;
                if (updatedate != null){
                    updateflag = Util.timeCompare(enddate,updatedate);
                }
                Set<Id2Name> classSet = new HashSet<>();
                // The classes text is split on '&' into entries and each entry on ',' into id and
                // name. Example: "a,X&b" gives Id2Name(a, X) and Id2Name(b, null). An empty string
                // gives one entry with an empty id and a null name.
                String[] classs = classes.split("&");
                for (String s : classs){
                    String[] kv = s.split(",");
                    Id2Name id2name = new Id2Name(kv[0],kv.length==1?null:kv[1]);
                    classSet.add(id2name);
                }
                // Only the columns kept in the homework table are filled in. The other constructor
                // slots get null or 0, and the stored type text becomes the name of a Value2Name
                // whose value is 0.
                Homework homework = new Homework(
                        id,
                        name,
                        null, null,
                        courseid,
                        startdate,
                        enddate,
                        closedate,
                        new Value2Name(aftertimesubmit, ""),
                        new Id2Name(scorerule, ""),
                        null,
                        classSet,
                        new Value2Name(mygroup, ""),
                        null, null, null, null,
                        jiezhiflag,
                        closeflag,
                        new Value2Name(0,type),
                        des,
                        0,0,null,null,
                        total,
                        tijiao,
                        pigai,
                        null);

                // With nothing counted for download, the stored download state is overridden with
                // STATE_DOWNLOADED.
                if (downtotle == 0){
                    downstate = State.STATE_DOWNLOADED;
                }

                // The second HomeworkBean argument is always 0 here. The download total, sizes and
                // states come from the hws_ columns read above.
                HomeworkEntity entity = new HomeworkEntity(homework,new HomeworkBean(id,0, total,downtotle, tijiao, pigai,downsize,upsize,downstate,upstate,pigaistate,jiezhiflag,closeflag,updateflag));
                list.add(entity);
            }
            cursor.close();
        }

        return list;
    }
    /**
     * Reads the same progress columns as getHomeworkList, but for one homework and without
     * building a Homework. Returns null when the id is not stored or the database is closed.
     */
    public synchronized HomeworkBean getHomeworkById(String homeworkId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HomeworkBean entity = null;
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from homework where id =?;", new String[]{homeworkId});
            if (cursor.moveToNext()){
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String enddate = cursor.getString(cursor.getColumnIndex("enddate"));
                int jiezhiflag = cursor.getInt(cursor.getColumnIndex("jiezhiflag"));
                int closeflag = cursor.getInt(cursor.getColumnIndex("closeflag"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String des = cursor.getString(cursor.getColumnIndex("des"));
                int total = cursor.getInt(cursor.getColumnIndex("total"));
                int tijiao = cursor.getInt(cursor.getColumnIndex("tijiao"));
                int downtotle = cursor.getInt(cursor.getColumnIndex("hws_downtotle"));
                int pigai = cursor.getInt(cursor.getColumnIndex("pigai"));
                int downsize = cursor.getInt(cursor.getColumnIndex("hws_downsize"));
                int upsize = cursor.getInt(cursor.getColumnIndex("hws_upsize"));
                int downstate = State.initState(cursor.getInt(cursor.getColumnIndex("hws_downstate")));
                int upstate = State.initUpState(cursor.getInt(cursor.getColumnIndex("hws_upstate")));
                int pigaistate = cursor.getInt(cursor.getColumnIndex("hws_pigaistate"));
                String updatedate = cursor.getString(cursor.getColumnIndex("hws_updatedate"));
                boolean updateflag = true;
                if (updatedate != null){
                    updateflag = Util.timeCompare(enddate,updatedate);
                }
                // The same rule as in getHomeworkList: a zero download total is reported as
                // already downloaded, whatever state is stored.
                if (downtotle == 0){
                    downstate = State.STATE_DOWNLOADED;
                }
                entity = new HomeworkBean(id,0, total,downtotle, tijiao, pigai,downsize,upsize,downstate,upstate,pigaistate,jiezhiflag,closeflag,updateflag);
            }
            cursor.close();
        }
        return entity;
    }
    /**
     * --------------存储代码区---------------------------
     */
    public synchronized void saveHomework(Homework homework){
        // Writes the homework through REPLACE. If a row with a matching unique key exists, SQLite
        // deletes it before inserting, so any column left out below (because its value is null)
        // takes its default instead of keeping its old value.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            //保存homework基本信息
            ContentValues values = new ContentValues();
            // The id is always written because it identifies the row that getHomeworkById, the
            // update helpers and deleteHomework address.
            values.put("id", homework.getId());
            if(homework.getName() != null){
                values.put("name", homework.getName());
            }
            if(homework.getCourseid() != null){
                values.put("courseid", homework.getCourseid());
            }
            if(homework.getStartdate() != null){
                values.put("startdate", homework.getStartdate());
            }
            if(homework.getEnddate() != null){
                values.put("enddate", homework.getEnddate());
            }
            if(homework.getClosedate() != null){
                values.put("closedate", homework.getClosedate());
            }
            if(homework.getAftertimesubmit() != null){
                values.put("aftertimesubmit", homework.getAftertimesubmit().getValue());
            }
            if(homework.getScorerule() != null){
                values.put("scorerule", homework.getScorerule().getId());
            }

            if(homework.getMygroup() != null){
                values.put("mygroup", homework.getMygroup().getValue());
            }
            // Each save stamps hws_updatedate with the current time. The list and single-homework
            // queries later pass this value to Util.timeCompare to derive updateflag.
            values.put("hws_updatedate", Util.getCurrentTime());
            values.put("jiezhiflag", homework.getJiezhiflag());
            values.put("closeflag", homework.getCloseflag());
            if(homework.getType() != null){
                values.put("type", homework.getType().getName());
            }
            values.put("total", homework.getTotal());
            values.put("tijiao", homework.getTijiao());
            values.put("pigai", homework.getPigai());

            if(homework.getDes() != null){
                values.put("des", homework.getDes());
            }
            // The question list is stored as one text value built by Util.lists2String.
            if(homework.getQuestions() != null){
                values.put("questions", Util.lists2String(homework.getQuestions()));
            }

            if(homework.getClasses() != null) {
                Set<Id2Name> classes = homework.getClasses();
                StringBuilder sb = new StringBuilder();
                for (Id2Name c : classes){
                    // String concatenation writes a null class name as the text "null". Example:
                    // id "a" with a null name becomes "a,null", which getHomeworkList later reads
                    // back as the name "null".
                    sb.append(c.getId() + "," + c.getName() + "&");
                }
                // Drops the trailing '&'. Example: "a,X&b,Y&" becomes "a,X&b,Y".
                // An empty set is stored as an empty string.
                String cl = sb.length() > 0 ? sb.substring(0,sb.length()-1) : "";
                values.put("classes", cl);
            }
            db.replace("homework", null, values);
        }
    }
    /**
     * Serializes the whole score rule to JSON with Gson and stores it under the homework id
     * through REPLACE, so getRule can rebuild it.
     */
    public synchronized void saveRule(Scorerule rule,String hwid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("homeworkid", hwid);
            values.put("content",new Gson().toJson(rule));
            db.replace("rules", null, values);
        }
    }
    /**
     * Returns the first stored rule for the homework, deserialized with Gson, or null when none is
     * stored or the database is closed.
     */
    public synchronized Scorerule getRule(String hwid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Scorerule rule = null;
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from rules where homeworkid =?;", new String[]{hwid});
            if (cursor.moveToNext()){
                String content = cursor.getString(cursor.getColumnIndex("content"));
                rule = new Gson().fromJson(content,Scorerule.class);
            }
            cursor.close();
        }
        return rule;
    }
    /**
     * Inserts each question as a new row and collects the content-image resources of all
     * questions. Those resources are saved in the same transaction, and afterwards the
     * questionstate download total is set to their count. The insert does not replace existing
     * rows.
     */
    public synchronized void saveQuestionList(List<Question> list,String homeworkId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Resource> resources = new ArrayList<Resource>();
        if (db.isOpen()){
            db.beginTransaction();
            // The first column is always given NULL. The fifteen placeholders follow in the order
            // of the bind calls below.
            String sql = "insert into "+QuestionDao.TABLE_NAME+" values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stat = null;
            for (Question record : list){
                // A new statement is compiled for each question, so a parameter left unbound for
                // this row is stored as NULL and never keeps a value from the previous row.
                stat = db.compileStatement(sql);
                stat.bindString(1, record.getId());
                if (!TextUtils.isEmpty(homeworkId)){
                    stat.bindString(2, homeworkId);
                }
                stat.bindLong(3,record.getChoicenum());
                if (!TextUtils.isEmpty(record.getContent())){
                    stat.bindString(4, record.getContent());
                }
                List<Resource> contentimgs = record.getContentimgids();
                if (contentimgs != null){
                    String contentimgids = Util.resources2String(contentimgs);
                    // Only content images are added to the resources saved below. Attachments,
                    // answer attachments and step resources are stored only as serialized text in
                    // the question row.
                    resources.addAll(contentimgs);
                    stat.bindString(5,contentimgids);
                }
                // Choice count and score are always bound. The other columns are bound only when
                // their value is present and non-empty, and otherwise stay NULL.
                stat.bindLong(6,record.getScore());
                List<Resource> attachlist = record.getAttachlist();
                if (attachlist != null){
                    String attach = Util.resources2String(attachlist);
                    stat.bindString(7,attach);
                }
                List<Resource> answerattachlist = record.getAnswerattachlist();
                if (answerattachlist != null){
                    String answer = Util.resources2String(answerattachlist);
                    stat.bindString(8,answer);
                }
                if (record.getDiff() != null){
                    stat.bindLong(9,record.getDiff().getValue());
                }
                if (!TextUtils.isEmpty(record.getKeyword())){
                    stat.bindString(10,record.getKeyword());
                }
                if (record.getAttach() != null){
                    String attach = Util.resource2String(record.getAttach());
                    stat.bindString(11,attach);
                }
                if (!TextUtils.isEmpty(record.getStepjiexi())){
                    stat.bindString(12, record.getStepjiexi());
                }
                if (record.getStep() != null){
                    String stepjiexi = Util.resource2String(record.getStep());
                    stat.bindString(13, stepjiexi);
                }
                if (!TextUtils.isEmpty(record.getAnswer())){
                    stat.bindString(14, record.getAnswer());
                }
                if (record.getType() != null){
                    stat.bindLong(15,record.getType().getValue());
                }
                stat.executeInsert();
            }
            // The homework id is passed as both the homework id and the question id of each
            // resource. getQuestionStateByid joins questionstate to resources on that question-id
            // column and later finds these resources through it.
            if (resources.size()>0){
                saveResourceList(db,resources,homeworkId,homeworkId,null);
            }

            // Marking the transaction successful before endTransaction commits all question and
            // resource inserts together. Ending it without this mark would roll them all back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // Runs after the transaction and records how many content images were collected as
        // qs_downtotle. It only updates an existing questionstate row and never creates one.
        UpdateQuestionState(homeworkId,resources.size());
    }
    /**
     * Shared insert loop for resources. It does not open a transaction itself, so the caller must
     * hold the database and own the transaction.
     */
    private void saveResourceList(SQLiteDatabase db,List<Resource> list,String homeworkId,String questionId,String homeworkRecordId){
        // Only eleven values come from the arguments. The last two columns are always -1 and 1 for
        // every resource inserted this way.
        String sql = "insert into resources values(?,?,?,?,?,?,?,?,?,?,?,-1,1)";
        SQLiteStatement stat = null;
        for (Resource record : list){
            stat = db.compileStatement(sql);
            if (!TextUtils.isEmpty(record.getId())){
                stat.bindString(1, record.getId());
            }
            // the ids are stored as text, a null id as "null"
            stat.bindString(2, String.valueOf(homeworkId));
            stat.bindString(3, String.valueOf(questionId));
            stat.bindString(4, String.valueOf(homeworkRecordId));
            if (!TextUtils.isEmpty(record.getImgpath())){
                stat.bindString(5, record.getImgpath());
            }
            if (!TextUtils.isEmpty(record.getShowname())){
                stat.bindString(6, record.getShowname());
            }
            if (!TextUtils.isEmpty(record.getSuffix())){
                stat.bindString(7, record.getSuffix());
            }
            if (!TextUtils.isEmpty(record.getName())){
                stat.bindString(8, record.getName());
            }
            // The size is always bound. Text fields are bound only when non-empty, and otherwise
            // stay NULL in the compiled statement for that row.
            stat.bindLong(9,record.getSize());
            if (!TextUtils.isEmpty(record.getPath())){
                stat.bindString(10,record.getPath());
            }
            if (!TextUtils.isEmpty(record.getParent())){
                stat.bindString(11,record.getParent());
            }
            stat.executeInsert();
        }
    }
    /**
     * Public entry point that wraps the shared insert loop in its own transaction, so the whole
     * list is committed together.
     */
    public synchronized void saveResourceList(List<Resource> list,String homeworkId,String questionId,String homeworkRecordId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            saveResourceList(db,list,homeworkId,questionId,homeworkRecordId);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
    /**
     * Deletes every resource whose id is in the comma-separated list. The ids are passed as bound
     * arguments, one placeholder each. When the list yields no ids, nothing is deleted.
     */
    public synchronized void deleteResources(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            List<String> ids = parseIdList(id);
            if (ids.isEmpty()){
                return;
            }
            // Example: "1,2,3" gives three ids, the clause "id in (?,?,?) " and the arguments
            // {"1","2","3"}.
            db.delete("resources","id in ("+placeholders(ids.size())+") ",ids.toArray(new String[ids.size()]));
        }
    }
    /**
     * Splits a comma-separated id string into plain values. Surrounding single or double quotes
     * are removed and doubled quotes inside are collapsed. Unquoted empty parts and the word null
     * in any case are dropped. A null input gives an empty list.
     */
    private static List<String> parseIdList(String ids){
        List<String> result = new ArrayList<>();
        if (ids == null){
            return result;
        }
        for (String part : ids.split(",")){
            String value = part.trim();
            // Example: "'it''s', \"x\", null, , 7" becomes [it's, x, 7]. A quoted empty part such
            // as '' is kept as an empty string, because only unquoted empty parts are skipped.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")){
                value = value.substring(1, value.length() - 1).replace("''", "'");
            } else if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")){
                value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
            } else if (value.isEmpty() || value.equalsIgnoreCase("null")){
                continue;
            }
            result.add(value);
        }
        return result;
    }
    /**
     * Returns count question marks separated by commas. Example: 3 gives "?,?,?", and 0 gives an
     * empty string, which is why both callers return early on an empty id list.
     */
    private static String placeholders(int count){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++){
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
    /**
     * Inserts one upload resource linked to a question record through questionrecordid, the column
     * that getResourcesByid queries. re_type is fixed at 2 and re_state at -1. No id is written,
     * so the id column gets its default; UpdateResourceUp later fills it in by matching re_path.
     */
    public synchronized void saveResource(Resource resource,String homeworkid,String recordid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("homeworkid",homeworkid);
            values.put("questionrecordid",recordid);
            values.put("re_name", resource.getName());
            values.put("re_showname", resource.getShowname());
            values.put("re_size", resource.getSize());
            values.put("re_suffix", resource.getSuffix());
            values.put("re_type", 2);
            values.put("re_state", -1);
            db.insert("resources",null,values);
        }
    }
    /**
     * Updates every resource row whose re_path equals the second argument. Despite its name, that
     * argument is a path, not a resource id.
     */
    public synchronized void UpdateResource(ContentValues values,String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.update("resources",values,"re_path =? ", new String[]{id});
        }
    }
    /**
     * Stores only the resource's convert status, matching the row by its path. The lock is taken
     * inside UpdateResource.
     */
    public void UpdateResourceDown(Resource resource){
        ContentValues values = new ContentValues();
        values.put("re_state", resource.getConvertstatus());
        UpdateResource(values,resource.getPath());
    }
    /**
     * Besides the status, this also writes the resource's id, so a row inserted without an id (as
     * saveResource does) gets one once the resource is known by its path.
     */
    public void UpdateResourceUp(Resource resource){
        ContentValues values = new ContentValues();
        values.put("re_state", resource.getConvertstatus());
        values.put("id", resource.getId());
        UpdateResource(values,resource.getPath());
    }
    /**
     * Overwrites hws_updatedate with the given time. This is the value the homework queries pass
     * to Util.timeCompare to derive updateflag.
     */
    public synchronized void updateHomeworkDate(String id,String time){
        ContentValues values = new ContentValues();
        values.put("hws_updatedate",time);
        UpdateHomeworkStateById(id,values);
    }
    /**
     * Sets the total, submitted count and download total of one homework in a single update. A
     * missing id updates no rows.
     */
    public synchronized void updateHomework(String id,int totle,int tijiao,int downtotle){
        ContentValues values = new ContentValues();
        values.put("total", totle);
        values.put("tijiao", tijiao);
        values.put("hws_downtotle", downtotle);
        UpdateHomeworkStateById(id,values);
    }
    public synchronized void updateDownTotle(String id,int totle){
        ContentValues values = new ContentValues();
        values.put("hws_downtotle", totle);
        UpdateHomeworkStateById(id,values);
    }
    /**
     * Stores the bean's download total and its down count, the latter in hws_downsize.
     */
    public synchronized void UpdateHomeworkDownTotle(HomeworkBean bean){
        ContentValues values = new ContentValues();
        values.put("hws_downtotle", bean.downtotle);
        values.put("hws_downsize", bean.down);
        UpdateHomeworkStateById(bean.id,values);
    }
    /**
     * Stores the download state together with the current down count, so a progress report updates
     * both values at once.
     */
    public synchronized void UpdateHomeworkDownState(HomeworkBean bean){
        ContentValues values = new ContentValues();
        values.put("hws_downstate", bean.downstate);
        values.put("hws_downsize", bean.down);
        UpdateHomeworkStateById(bean.id,values);
    }

    /**
     * Copies bean.downtotle into the tijiao column; no other column changes.
     */
    public synchronized void UpdateHomeworkDownTijiao(HomeworkBean bean){
        ContentValues values = new ContentValues();
        values.put("tijiao", bean.downtotle);
        UpdateHomeworkStateById(bean.id,values);
    }
    /**
     * Stores the marking state and the marked count from the bean.
     */
    public synchronized void UpdateHomeworkPigaiState(HomeworkBean bean){
        ContentValues values = new ContentValues();
        values.put("hws_pigaistate", bean.pigaistate);
        values.put("pigai", bean.pigai);
        UpdateHomeworkStateById(bean.id,values);
    }
    /**
     * Stores the upload state and the uploaded count; hws_upsize takes bean.up.
     */
    public synchronized void UpdateHomeworkUpState(HomeworkBean bean){
        ContentValues values = new ContentValues();
        values.put("hws_upstate", bean.upstate);
        values.put("hws_upsize", bean.up);
        UpdateHomeworkStateById(bean.id,values);
    }
    /**
     * Updates the downloaded count and state of the homework's questionstate row. Like the other
     * updates, it has no effect when that row does not exist.
     */
    public synchronized void UpdateQuestionState(QuestionBean bean){
        ContentValues values = new ContentValues();
        values.put("qs_downstate", bean.downstate);
        values.put("qs_down", bean.down);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            db.update("questionstate", values, "homeworkid =? ", new String[]{bean.homeworkId});
        }
    }
    /**
     * Also writes homeworkid, which equals the value being matched, so the row keeps its key.
     * qs_downtotle receives the number of resources saved by saveQuestionList.
     */
    private synchronized void UpdateQuestionState(String homeworkId,int totle){
        ContentValues values = new ContentValues();
        values.put("homeworkid", homeworkId);
        values.put("qs_downtotle", totle);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            db.update("questionstate", values, "homeworkid =? ", new String[]{homeworkId});
        }
    }
    /**
     * The argument is compared with the questionrecordid column that saveResource fills. The
     * result is every matching row mapped through getResource, or an empty list.
     */
    public synchronized List<Resource> getResourcesByid(String homeworkrecordId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Resource> attachList = new ArrayList<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select *  from resources where questionrecordid = ? ;", new String[]{homeworkrecordId});
            while (cursor.moveToNext()){
                attachList.add(getResource(cursor));
            }
            cursor.close();
        }
        return attachList;
    }
    /**
     * Maps each record-state id to its submit date and skips rows with no date. The HashMap does
     * not keep the descending order of the query.
     */
    public synchronized Map<String,String> getRecordStateTijiaoDateByid(String homeworkId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String,String> map = new HashMap<>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select hwrs_id,hwrs_tijiaoDate from recordstate where homeworkid = ?  order by hwrs_id desc;", new String[]{homeworkId});
            while (cursor.moveToNext()){
                String id = cursor.getString(cursor.getColumnIndex("hwrs_id"));
                String tijiaoDate = cursor.getString(cursor.getColumnIndex("hwrs_tijiaoDate"));
                if (tijiaoDate != null){
                    map.put(id,tijiaoDate);
                }
            }
            cursor.close();
        }
        return map;
    }
    /**
     * Always returns a bean, never null. When no row matches or the database is closed, its fields
     * keep their defaults and its id stays unset.
     */
    public synchronized RecordBean findRecordStateById(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        RecordBean bean = new RecordBean();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from recordstate where hwrs_id = ? ", new String[]{id});
            if (cursor.moveToNext()){
                bean.id = id;
                bean.homeworkId = cursor.getString(cursor.getColumnIndex("homeworkid"));
                bean.userid = cursor.getString(cursor.getColumnIndex("hwrs_userid"));
                bean.down = cursor.getInt(cursor.getColumnIndex("hwrs_down"));
                bean.tijiaoDate = cursor.getString(cursor.getColumnIndex("hwrs_tijiaoDate"));
                bean.downstate = cursor.getInt(cursor.getColumnIndex("hwrs_downstate"));
                bean.upstate = cursor.getInt(cursor.getColumnIndex("hwrs_upstate"));
                bean.pigaistate = cursor.getInt(cursor.getColumnIndex("hwrs_pigaistate"));
                // The downtotle field is read from hwrs_size and uptotal from hwrs_up_size, the
                // same columns that saveRecordState writes.
                bean.downtotle = cursor.getInt(cursor.getColumnIndex("hwrs_size"));
                bean.up = cursor.getInt(cursor.getColumnIndex("hwrs_up"));
                bean.uptotal =cursor.getInt(cursor.getColumnIndex("hwrs_up_size"));
            }
            cursor.close();
        }
        return bean;
    }
    /**
     * Despite the parameter name, qid is matched against homeworkid and returns all student
     * records of that homework.
     */
    public synchronized List<HomeworkRecord> getHomeworkRecordListById(String qid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HomeworkRecord> list = new ArrayList<HomeworkRecord>();
        if (db.isOpen()){
            //查询本地数据库
            Cursor cursor = db.rawQuery("select *  from homeworkrecord where homeworkid = ? ", new String[]{qid});
            while (cursor.moveToNext()){
                list.add(getHomeworkRecordByCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Returns one record by homework id and record id, or null when there is none.
     */
    public synchronized HomeworkRecord getHomeworkRecordById(String hwid,String hwrid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HomeworkRecord record = null;
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from homeworkrecord where homeworkid =? and id = ? ", new String[]{hwid,hwrid});
            if (cursor.moveToNext()){
                record = getHomeworkRecordByCursor(cursor);
            }
            cursor.close();
        }
        return record;
    }
    /**
     * Builds a HomeworkRecord from the current row without moving the cursor. The type and status
     * codes become Value2Name objects with null names, and slots not kept in the table are passed
     * as 0 or null.
     */
    private HomeworkRecord getHomeworkRecordByCursor(Cursor cursor){
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String courseid = cursor.getString(cursor.getColumnIndex("courseid"));
        String userid = cursor.getString(cursor.getColumnIndex("userid"));
        String homeworkid = cursor.getString(cursor.getColumnIndex("homeworkid"));
        String classid = cursor.getString(cursor.getColumnIndex("classid"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String comment = cursor.getString(cursor.getColumnIndex("comment"));
        String score = cursor.getString(cursor.getColumnIndex("score"));
        String tijiaoDate = cursor.getString(cursor.getColumnIndex("tijiaoDate"));
        String username = cursor.getString(cursor.getColumnIndex("username"));
        String usrId = cursor.getString(cursor.getColumnIndex("usrId"));
        return new HomeworkRecord(id,userid,name,homeworkid,courseid,classid,0,new Value2Name(type,null),new Value2Name(status,null),comment,score,tijiaoDate,null,username,usrId);
    }
    /**
     * Returns the homework's question download state together with the resources stored under it.
     * When nothing matches, it falls back to a bean in STATE_DOWNLOADED. It returns null only when
     * the database is closed.
     */
    public synchronized QuestionBean getQuestionStateByid(String homeworkId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        QuestionBean bean = null;
        List<Resource> attachList = new ArrayList<>();
        if (db.isOpen()){
            // The inner join returns one row for each resource, so the questionstate columns
            // repeat on every row. There are no rows at all when either the state row or its
            // resources are missing.
            Cursor cursor = db.rawQuery("select t1.*,t2.*  from questionstate t1 inner join resources t2 on (t1.homeworkid=t2.quesitonid ) where t1.homeworkid = ? AND t2.homeworkid=?  order by homeworkid desc;",
                    new String[]{homeworkId,homeworkId});
            while (cursor.moveToNext()){
                // The state fields are taken once, from the first joined row. Every row, the first
                // included, also adds its resource to the list.
                if (bean == null){
                    bean = new QuestionBean();
                    bean.id = homeworkId;
                    bean.homeworkId = homeworkId;
                    bean.down = cursor.getInt(cursor.getColumnIndex("qs_down"));
                    bean.downstate = cursor.getInt(cursor.getColumnIndex("qs_downstate"));
                    bean.downtotle = cursor.getInt(cursor.getColumnIndex("qs_downtotle"));
                }
                attachList.add(getResource(cursor));
            }
            if (bean != null){
                bean.resources = attachList;
            }else {
                // With no joined rows there is nothing left to download, so a done state is
                // reported with zero counts.
                bean = new QuestionBean(homeworkId, State.STATE_DOWNLOADED,0,0);
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns a new list holding only the resources whose type equals the argument; the input list
     * is not changed. Example: types [1,2,1] filtered by 1 give two resources.
     */
    public List<Resource> getResourceList(List<Resource> list,int type){
        List<Resource> resources = new ArrayList<>();
        for (int i = 0 ; i < list.size() ; i++){
            Resource resource = list.get(i);
            if (resource.getType() == type){
                resources.add(resource);
            }
        }
        return resources;
    }
    /**
     * Counts the resources whose convertstatus is STATE_DOWNLOADED.
     */
    public int getResourceSize(List<Resource> list){
        int size = 0;
        for (int i = 0 ; i < list.size() ; i++){
            Resource resource = list.get(i);
            if (resource.getConvertstatus() == State.STATE_DOWNLOADED){
                size++;
            }
        }
        return size;
    }
    /**
     * Maps one resources row, including re_state as the convert status and re_type as the type,
     * without moving the cursor. It needs all these columns in the cursor; the joined query in
     * getQuestionStateByid supplies them through t2.*.
     */
    public Resource getResource(Cursor cursor){
        Resource resource  = new Resource();
        resource.setId(cursor.getString(cursor.getColumnIndex("id")));
        resource.setName(cursor.getString(cursor.getColumnIndex("re_name")));
        resource.setPath(cursor.getString(cursor.getColumnIndex("re_path")));
        resource.setSuffix(cursor.getString(cursor.getColumnIndex("re_suffix")));
        resource.setImgpath(cursor.getString(cursor.getColumnIndex("re_imgpath")));
        resource.setParent(cursor.getString(cursor.getColumnIndex("re_parent")));
        resource.setShowname(cursor.getString(cursor.getColumnIndex("re_showname")));
        resource.setSize(cursor.getInt(cursor.getColumnIndex("re_size")));
        resource.setConvertstatus(cursor.getInt(cursor.getColumnIndex("re_state")));
        resource.setType(cursor.getInt(cursor.getColumnIndex("re_type")));
        return resource;
    }
    /**
     * Writes student homework records with REPLACE, so a record whose key is already stored
     * replaces the old row instead of failing. All rows are committed in one transaction.
     */
    public synchronized void saveHomeworkRecordList(List<HomeworkRecord> list){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.beginTransaction();
            // Thirteen placeholders but only twelve binds. The thirteenth value is never bound and
            // so is stored as NULL, and the record's type is not written at all.
            String sql = "REPLACE into "+HomeworkRecordDao.TABLE_NAME+" values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stat = null;
            for (HomeworkRecord record : list){
                stat = db.compileStatement(sql);
                // The id is bound unconditionally. Each remaining field is bound only when
                // present, and otherwise stays NULL for this row's freshly compiled statement.
                stat.bindString(1, record.getId());
                if (!TextUtils.isEmpty(record.getName())){
                    stat.bindString(2, record.getName());
                }
                if (!TextUtils.isEmpty(record.getCourseid())){
                    stat.bindString(3, record.getCourseid());
                }
                if (!TextUtils.isEmpty(record.getUserid())){
                    stat.bindString(4, record.getUserid());
                }
                if (!TextUtils.isEmpty(record.getHomeworkid())){
                    stat.bindString(5, record.getHomeworkid());
                }
                if (!TextUtils.isEmpty(record.getClassid())){
                    stat.bindString(6, record.getClassid());
                }
                if (record.getStatus() != null){
                    stat.bindLong(7, record.getStatus().getValue());
                }
                if (!TextUtils.isEmpty(record.getComment())){
                    stat.bindString(8, record.getComment());
                }
                if (!TextUtils.isEmpty(record.getScore())){
                    stat.bindString(9, record.getScore());
                }
                if (!TextUtils.isEmpty(record.getTijiaoDate())){
                    stat.bindString(10, record.getTijiaoDate());
                }
                if (!TextUtils.isEmpty(record.getUsername())){
                    stat.bindString(11, record.getUsername());
                }
                if (!TextUtils.isEmpty(record.getUsrId())){
                    stat.bindString(12, record.getUsrId());
                }

                stat.executeInsert();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
    /**
     * Stores the record's type value and submit date. The record must have a non-null type,
     * because its value is read before the database is checked.
     */
    public synchronized void UpdateHomeworkRecord(HomeworkRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.getType().getValue());
        values.put("tijiaoDate",record.getTijiaoDate());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            db.update("homeworkrecord", values, "id =? ", new String[]{record.getId()});
        }
    }
    /**
     * Changes only the status of one homework record, which is the column that
     * saveHomeworkRecordList fills from getStatus.
     */
    public synchronized void UpdateHomeworkRecordStatus(String id, int value) {
        ContentValues values = new ContentValues();
        values.put("status", value);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            db.update("homeworkrecord", values, "id =? ", new String[]{id});
        }
    }
    /**
     * Saves the whole progress state of one student record through REPLACE. The user id and submit
     * date are written only when non-null, and so fall back to column defaults when absent.
     */
    public synchronized void saveRecordState(RecordBean bean){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("hwrs_id", bean.id);
            values.put("homeworkid", bean.homeworkId);
            if (bean.userid != null){
                values.put("hwrs_userid", bean.userid);
            }
            if (bean.tijiaoDate != null){
                values.put("hwrs_tijiaoDate", bean.tijiaoDate);
            }
            values.put("hwrs_downstate",bean.downstate);
            values.put("hwrs_upstate",bean.upstate);
            values.put("hwrs_pigaistate",bean.pigaistate);
            values.put("hwrs_size",bean.downtotle);
            values.put("hwrs_down",bean.down);
            values.put("hwrs_up",bean.up);
            values.put("hwrs_up_size",bean.uptotal);
            db.replace("recordstate", null, values);
        }
    }
    /**
     * Writes only the submit date, which getRecordStateTijiaoDateByid later collects.
     */
    public synchronized void UpdateRecordTypeState(String id,String tijiaoDate){
        ContentValues values = new ContentValues();
        values.put("hwrs_tijiaoDate", tijiaoDate);
        UpdateRecordStateById(id,values);
    }
    /**
     * Sets only hwrs_size, the column that findRecordStateById reads back as downtotle.
     */
    private synchronized void UpdateRecordUrlState(String id,int totle){
        ContentValues values = new ContentValues();
        values.put("hwrs_size", totle);
        UpdateRecordStateById(id,values);
    }
    public synchronized void UpdateRecordDownState(RecordBean bean){
        ContentValues values = new ContentValues();
        values.put("hwrs_downstate", bean.downstate);
        UpdateRecordStateById(bean.id,values);
    }
    /**
     * Stores the uploaded count, marking state and upload state together.
     */
    public synchronized void UpdateRecordPigaiState(RecordBean bean){
        ContentValues values = new ContentValues();
        setRecordStateUpurls(values, bean);
        values.put("hwrs_pigaistate", bean.pigaistate);
        values.put("hwrs_upstate", bean.upstate);
        UpdateRecordStateById(bean.id,values);
    }
    /**
     * Shared step that puts the uploaded count, hwrs_up, into the values of several record-state
     * updates.
     */
    private void setRecordStateUpurls(ContentValues values, RecordBean bean) {
        values.put("hwrs_up", bean.up);
    }
    /**
     * Stores only the uploaded count of the record.
     */
    public synchronized void UpdateRecordPigaiUrl(RecordBean bean){
        ContentValues values = new ContentValues();
        setRecordStateUpurls(values, bean);
        UpdateRecordStateById(bean.id,values);
    }
    /**
     * Stores the upload state, upload total and uploaded count together.
     */
    public synchronized void UpdateRecordUpState(RecordBean bean){
        ContentValues values = new ContentValues();
        values.put("hwrs_upstate", bean.upstate);
        values.put("hwrs_up_size", bean.uptotal);
        setRecordStateUpurls(values, bean);
        UpdateRecordStateById(bean.id,values);
    }
    /**
     * Common update for the homework table, matched on id. Callers pass only the columns they
     * change, so other columns keep their values.
     */
    private synchronized void UpdateHomeworkStateById(String id,ContentValues values){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.update("homework",values,"id =? ",new String[]{id});
        }
    }
    /**
     * Common update for recordstate, matched on hwrs_id. A missing record updates nothing and
     * creates no row.
     */
    private synchronized void UpdateRecordStateById(String id,ContentValues values){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.update("recordstate",values,"hwrs_id =? ",new String[]{id});
        }
    }
    /**
     * Stores a student's answers for one homework record with REPLACE. The homework and record ids
     * are always written, while the other fields are bound only when present. All rows are
     * committed in one transaction.
     */
    public synchronized void saveUesrQuestionRecord(List<QuestionRecord> list,String hwid,String hwrid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.beginTransaction();
            // Fourteen placeholders. Parameter 13 is never bound and so always stores NULL. Only
            // the question's id, in parameter 6, links the answer row to a question.
            String sql = "replace into "+QuestionRecordDao.TABLE_NAME+" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stat = null;
            for (QuestionRecord record : list){
                stat = db.compileStatement(sql);
                if (!TextUtils.isEmpty(record.getId())){
                    stat.bindString(1, record.getId());
                }
                if (!TextUtils.isEmpty(record.getName())){
                    stat.bindString(2, record.getName());
                }
                // the ids are stored as text, a null id as "null"
                stat.bindString(3, String.valueOf(hwid));
                stat.bindString(4, String.valueOf(hwrid));

                if (!TextUtils.isEmpty(record.getHwzhuti())){
                    stat.bindString(5, record.getHwzhuti());
                }
                if (record.getQuestion() != null){
                    stat.bindString(6, record.getQuestion().getId());
                }
                if (!TextUtils.isEmpty(record.getAnswer())){
                    stat.bindString(7, record.getAnswer());
                }
                // Status and score are always bound. A status of 0 is what
                // getSingleNotpigaiQuestionRecord selects as not yet marked.
                stat.bindLong(8, record.getStatus());
                stat.bindLong(9, record.getScore());

                List<Resource> answerAttachList = record.getAnswerAttachList();
                if (answerAttachList != null){
                    stat.bindString(10, Util.resources2String(answerAttachList));
                }
                List<Resource> answerImgattachList = record.getAnswerImgattachList();
                if (answerImgattachList != null){
                    stat.bindString(11, Util.resources2String(answerImgattachList));
                }
                List<Resource> answerEcwattachList = record.getAnswerEcwattachList();
                if (answerEcwattachList != null){
                    stat.bindString(12, Util.resources2String(answerEcwattachList));
                }
                stat.bindLong(14, record.getIsRight());
                stat.executeInsert();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
    /**
     * Joins each answer to its stored question of the same homework and sorts by the question's
     * key column. Answers whose question is not stored are left out by the inner join.
     */
    public synchronized List<QuestionRecord> getUserQuestionRecordStateByid(String hwid,String hwrid){
        List<QuestionRecord> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select t1.*,t2.* from questionrecord t1 inner join questions t2 on (t1.questionid=t2.q_id) where t1.homeworkid = ? AND t1.homeworkrecordid = ? AND t2.homeworkid = ? order by t2.key;",
                    new String[]{hwid,hwrid,hwid});
            while (cursor.moveToNext()){
                QuestionRecord record = new QuestionRecord();
                record.setId(cursor.getString(cursor.getColumnIndex("id")));
                record.setName(cursor.getString(cursor.getColumnIndex("name")));
                record.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                record.setHwzhuti(cursor.getString(cursor.getColumnIndex("hwzhuti")));
                record.setIsRight(cursor.getInt(cursor.getColumnIndex("isRight")));
                record.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                // getQuestion reads the joined question columns of the same row, so each record
                // carries its full question.
                Question q = getQuestion(cursor);
                // The id is set again from questionid, which the join condition makes equal to the
                // q_id that getQuestion already read.
                q.setId(cursor.getString(cursor.getColumnIndex("questionid")));
                record.setQuestion(q);
                record.setAnswerAttachList(Util.string2Resources(cursor.getString(cursor.getColumnIndex("answerAttachList"))));
                record.setAnswerEcwattachList(Util.string2Resources(cursor.getString(cursor.getColumnIndex("answerEcwattachList"))));
                record.setAnswerImgattachList(Util.string2Resources(cursor.getString(cursor.getColumnIndex("answerImgattachList"))));
                list.add(record);
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Collects the answers to one question in a homework whose status is 0 and wraps them with the
     * question id in an event. The list is empty when none match or the database is closed.
     */
    public synchronized GetNotpigaiQuestionRecordEvent getSingleNotpigaiQuestionRecord(String hwid,String qsid){
        List<QuestionRecord> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from questionrecord where homeworkid = ? AND questionid = ? ;",
                    new String[]{hwid,qsid});
            while (cursor.moveToNext()){
                QuestionRecord record = new QuestionRecord();
                record.setId(cursor.getString(cursor.getColumnIndex("id")));
                record.setName(cursor.getString(cursor.getColumnIndex("name")));
                record.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                record.setHwzhuti(cursor.getString(cursor.getColumnIndex("hwzhuti")));
                record.setIsRight(cursor.getInt(cursor.getColumnIndex("isRight")));
                record.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                record.setAnswerAttachList(Util.string2Resources(cursor.getString(cursor.getColumnIndex("answerAttachList"))));
                record.setAnswerEcwattachList(Util.string2Resources(cursor.getString(cursor.getColumnIndex("answerEcwattachList"))));
                record.setAnswerImgattachList(Util.string2Resources(cursor.getString(cursor.getColumnIndex("answerImgattachList"))));
                // Only unmarked answers are kept. The record's homeworkrecordid is put into the
                // userid field so that the caller can tell whose answer it is.
                if (record.getStatus() == 0){
                    record.setUserid(cursor.getString(cursor.getColumnIndex("homeworkrecordid")));
                    list.add(record);
                }
            }
            cursor.close();
        }
        return new GetNotpigaiQuestionRecordEvent(list,qsid);
    }
    /**
     * Maps the question_ columns of the current row into a Question. Images and attachments are
     * rebuilt from their serialized text through the Util string-to-resource methods.
     */
    private Question getQuestion(Cursor cursor){
        Question q = new Question();
        q.setId(cursor.getString(cursor.getColumnIndex("q_id")));
        q.setContent(cursor.getString(cursor.getColumnIndex("question_content")));
        q.setType(new Value2Name(cursor.getInt(cursor.getColumnIndex("question_type")),null));
        q.setContentimgids(Util.string2Resources(cursor.getString(cursor.getColumnIndex("question_contentimgids"))));
        q.setDiff(new Value2Name(cursor.getInt(cursor.getColumnIndex("question_diff")),null));
        q.setKeyword(cursor.getString(cursor.getColumnIndex("question_keyword")));
        q.setAttach(Util.string2Resource(cursor.getString(cursor.getColumnIndex("question_attach"))));
        // stepjiexi is read from the question_step column and step from the question_stepjiexi
        // column.
        q.setStepjiexi(cursor.getString(cursor.getColumnIndex("question_step")));
        q.setStep(Util.string2Resource(cursor.getString(cursor.getColumnIndex("question_stepjiexi"))));
        q.setChoicenum(cursor.getInt(cursor.getColumnIndex("question_choicenum")));
        q.setScore(cursor.getInt(cursor.getColumnIndex("question_score")));
        q.setAnswer(cursor.getString(cursor.getColumnIndex("question_answer")));
        return q;
    }

    /**
     * Changes the convert status only of the rows with this path inside the given homework, unlike
     * UpdateResource, which matches the path in every homework.
     */
    public synchronized void UpdateResourceState(Resource resource,String homeworkId){
        ContentValues values = new ContentValues();
        values.put("re_state", resource.getConvertstatus());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.update("resources",values,"re_path =? AND homeworkid =?",new String[]{resource.getPath(),homeworkId});
        }
    }
    /**
     * Overwrites the answer image list of one answer record with the given text. The caller must
     * pass it already serialized.
     */
    public synchronized void UpdateUploadResource(String id,String imgPath){
        ContentValues values = new ContentValues();
        values.put("answerImgattachList", imgPath);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.update("questionrecord",values,"id =?",new String[]{id});
        }
    }
    /**
     * Like deleteResources, but limited to one homework. The homework id is appended after the
     * parsed ids, so the bound arguments line up with the id placeholders followed by the final
     * homeworkid placeholder.
     */
    public synchronized void deleteResource(String id,String homeworkid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            List<String> args = parseIdList(id);
            if (args.isEmpty()){
                return;
            }
            int idCount = args.size();
            // Example: id "a,b" with homework "h" gives "id in (?,?) and homeworkid=?" and the
            // arguments {"a","b","h"}.
            args.add(homeworkid);
            db.delete("resources","id in ("+placeholders(idCount)+") and homeworkid=?",args.toArray(new String[args.size()]));
        }
    }
    /**
     * Inserts or replaces the attributes row for the homework. Only homeworkid is written, so a
     * replaced row loses its stored times, which fall back to their defaults.
     */
    public synchronized void replaceAttribute(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("homeworkid", id);
            db.replace("attributes", null, values);
        }
    }
    /**
     * Returns the last upload time stamped by UpdateTime with type 2, or null when there is no row
     * or no time.
     */
    public synchronized String getUpLoadTime(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String time = null;
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select attr_time_up from attributes where homeworkid = ? ;", new String[]{id});
            if (cursor.moveToNext()){
                time = cursor.getString(cursor.getColumnIndex("attr_time_up"));
            }
            cursor.close();
        }
        return time;
    }
    /**
     * Builds a map from homework id to its three sync times. It is empty when the table is empty
     * or the database is closed.
     */
    public synchronized Map getTime(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String,Object> mTime = new ConcurrentHashMap<String,Object>();
        if (db.isOpen()){
            Cursor cursor = db.rawQuery("select * from attributes", new String[]{});
            while (cursor.moveToNext()){
                String id = cursor.getString(cursor.getColumnIndex("homeworkid"));
                String uptime = cursor.getString(cursor.getColumnIndex("attr_time_up"));
                String downtime = cursor.getString(cursor.getColumnIndex("attr_time_down"));
                String qstime = cursor.getString(cursor.getColumnIndex("attr_time_qs"));
                // The array order is question, download and upload time, which matches UpdateTime
                // types 0, 1 and 2.
                mTime.put(id,new String[]{qstime,downtime,uptime});
            }
            cursor.close();
        }
        return mTime;
    }
    /**
     * Stamps the current time into one attributes column chosen by type: 0 for questions, 1 for
     * download, 2 for upload. Any other type leaves values empty. The row must already exist, for
     * example from replaceAttribute, because update never inserts.
     */
    public synchronized void UpdateTime(String id ,int type){
        ContentValues values = new ContentValues();
        String time = Util.getCurrentTime();
        if (type == 0){
            values.put("attr_time_qs", time);
        }else if (type == 1){
            values.put("attr_time_down", time);
        }else if (type == 2){
            values.put("attr_time_up", time);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.update("attributes",values,"homeworkid =?",new String[]{id});
        }
    }
    /**
     * Records that a user's answer to a question has been marked. getQuestionListByWeipi counts
     * these rows per homework and question id.
     */
    public synchronized void replacePigaiQuestion(String hwid,String quesid,String userid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("id", quesid);
            values.put("homeworkid", hwid);
            values.put("userid", userid);
            db.replace("pigais", null, values);
        }
    }
    /**
     * Removes only the homework row. Its questions, resources, records and attributes stay in
     * their own tables.
     */
    public synchronized void deleteHomework(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()){
            db.delete("homework","id =?",new String[]{id});
        }
    }

    /**
     * After this call the shared instance is gone, and the next getInstance builds a new manager
     * with a freshly fetched helper. A caller that keeps the old reference still holds the closed
     * helper.
     */
    public synchronized void closeDB(){
        if (dbHelper != null){
            dbHelper.closeDB();
        }
        dbMgr = null;
    }
}
