/*
 * Builds JSON request envelopes for homework reports, their questions, answer records, classrooms
 * and uploaded resources, and sends each one through the RetrofitManger singleton's creat. Every
 * envelope carries "action", "operation" and "dest", plus a "parameter" object and, for filtered
 * lists, a "limite" object. Each reply handler checks the response's "result" string: "success"
 * leads to callback.success with a parsed value, while any other value or a transport failure
 * leads to callback.fail. Paged and question lists are rebuilt from parallel arrays in "data",
 * where slot i of every array belongs to item i. The class holds no fields; addQuestion returns
 * the new question id that addQuestionToReport then takes as questionid.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.HomeworkReportQuestionRecord;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetHomeWorkConclusionEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless gateway whose public methods each issue one request and report back only through the
 * Callback they are given; the private fill methods share the parsing of list responses.
 */
public class HomeworkReportDaoImpl {
	//分页获取作业报告列表
	public void getTeacherHomeworkReportPageList(final Page page, String courseid, String chapterid, final Callback callback){
		// Asks for one page of the teacher's reports, filtered by course and chapter, and hands
		// the caller a GetHomeWorkConclusionEvent rather than a bare list.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		// Asks the server to order by xcreate_time descending.
		param.addProperty("order", "xcreate_time desc");
		
		// Filters live in "limite", apart from the paging data in "parameter"; Gson's addProperty
		// stores a null id as JSON null rather than dropping the key.
		JsonObject limite = new JsonObject();
		limite.addProperty("courseid", courseid);
		limite.addProperty("chapter", chapterid);
		
		m.add("parameter", param);
		m.add("limite", limite);
		
		// Transport success alone is not enough: the handler below still checks the "result" field
		// before treating the call as successful.
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					List<HomeworkReport> homeworkreports = new ArrayList<HomeworkReport>();
					// fillHomeworkReport does the parsing, so the empty list made on the line
					// above is replaced at once.
					homeworkreports = fillHomeworkReport(response);
					
					JsonObject data = response.getAsJsonObject("data");
					GetHomeWorkConclusionEvent myevent = new GetHomeWorkConclusionEvent((ArrayList<HomeworkReport>) homeworkreports);
					// NEXTPAGE is set from CommonUtils.isNextPage, which is given the page that
					// was requested and the response's "data".
					myevent.NEXTPAGE = CommonUtils.isNextPage(page, data);
					callback.success(myevent);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	//加入作业报告
	public void createHomeworkReport(String courseid, String name, final Callback callback ){
		// Creates a report through the general "doMySysAction" save with only courseid and name;
		// the caller receives Boolean true, not the new report or its id.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		param.addProperty("name", name);  
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	//编辑作业报告
	public void editHomeworkReport(String courseid, String reportid, final Callback callback ){
		// Sends only ids: reportid goes out both as id and as oldid, and the reply is parsed into
		// a full HomeworkReport that is passed to the caller.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "edit");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		param.addProperty("id", reportid);
		param.addProperty("oldid", reportid);
		
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				// Any exception while parsing, such as a missing "data" or a non-object entry,
				// closes the progress dialog through MyProgressDialog.close() and reports fail.
				try {
					JsonObject response = (JsonObject) result;
					if ("success".equals(response.get("result").getAsString())) {
						HomeworkReport hwreport = new HomeworkReport();
						JsonObject data = (JsonObject) response.get("data");
						// The report's plain fields come from Util.getObject on the whole
						// response, which replaces the object made two lines above; attachments
						// are read from "data" separately below.
						hwreport = Util.getObject(HomeworkReport.class, response);
						// "attachlist" must be present here: without it, get returns null, the
						// next call throws, and the catch turns that into fail. Each entry is read
						// as an object, so a JSON null entry also ends in fail.
						JsonArray attachlistjo = data.get("attachlist").getAsJsonArray();
						List<Resource> attachs = new ArrayList<Resource>();
						for (int i = 0; i < attachlistjo.size(); i++) {
							JsonObject jo = attachlistjo.get(i).getAsJsonObject();
							Resource rs = Util.getResource(jo);
							attachs.add(rs);
						}
						hwreport.setAttachlist(attachs);
						
						// "ecwattachlist" is optional and defaults to an empty array; only its
						// first entry is used, so [a, b] sets the report's single resource from a
						// and ignores b.
						JsonArray ecwattachlistjo = data.has("ecwattachlist") ? data.get("ecwattachlist").getAsJsonArray() : new JsonArray();
						if(ecwattachlistjo.size()>0){
							JsonObject jo = ecwattachlistjo.get(0).getAsJsonObject();
							Resource rs = Util.getResource(jo);
							hwreport.setEcwattachlist(rs);
						}
						
						callback.success(hwreport);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}
			
			@Override
			public void fail() {
				callback.fail();
			}
			
		});
		
	}
	/**
	 * Sends only the fields that are non-null, so a null field is left out of the request rather
	 * than sent as JSON null; with no id, neither id nor oldid is sent.
	 */
	public void saveHomeworkReport(HomeworkReport hwreport, final Callback callback ){
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		if(hwreport.getId()!=null){
			param.addProperty("id", hwreport.getId());
			param.addProperty("oldid", hwreport.getId());
		}
		if(hwreport.getCourseid()!=null){
			param.addProperty("courseid", hwreport.getCourseid());
		}
		if(hwreport.getName()!=null){
		param.addProperty("name", hwreport.getName());
		}
		if(hwreport.getDes()!=null){
			param.addProperty("des", hwreport.getDes());
		}
		if (hwreport.getHomework()!=null){
			param.addProperty("homework", hwreport.getHomework());
		}
		if(hwreport.getChapter()!=null){
			// Chapter and the single ecw resource go out by id only; the attachment list is turned
			// into one value by Util.getRsId and sent as attachid.
			param.addProperty("chapter", hwreport.getChapter().getId());
		}
		if(hwreport.getEcwattachlist()!=null){
			param.addProperty("ecwattachid", hwreport.getEcwattachlist().getId());
		}
		if (hwreport.getAttachlist()!=null){
			param.addProperty("attachid", Util.getRsId(hwreport.getAttachlist()));
		}
		
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	//获取班级列表
	public void getClassroomList(final Callback callback ){
		// Sends an empty "parameter" object and returns the list that Util.getList builds as
		// Classroom objects from the response.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "listclassroom");
		m.addProperty("dest", "Classroom");
		
		JsonObject param = new JsonObject();
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					List<Classroom> classrooms = new ArrayList<Classroom>();
					classrooms = Util.getList(Classroom.class, response);
					callback.success(classrooms);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	//发布作业报告
	public void fabuHomeworkReport(String courseid, String reportid, String classroomid,  final Callback callback ){
		// Publishes a report to a classroom; id and oldid are skipped when reportid is null, but
		// courseid and classroomid are always added and go out as JSON null when null.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "fabu");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		if(reportid!=null){
			param.addProperty("id", reportid);
			param.addProperty("oldid", reportid);
		}
		param.addProperty("courseid", courseid);
		param.addProperty("classroomid", classroomid);
		
		
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	//取消发布作业报告
	public void cancelfabuHomeworkReport(String reportid,  final Callback callback ){
		// Unpublishes through the general save by sending pubstatus 0 with the report's id and no
		// other fields.
		JsonObject m = new JsonObject();
		
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		if(reportid!=null){
			param.addProperty("id", reportid);
			param.addProperty("oldid", reportid);
		}
		param.addProperty("pubstatus", 0);
		
		m.add("parameter", param);

		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	//删除作业报告
	public void deleteHomeworkReport(String reportid,  final Callback callback ){
		// Deletion names the report under "hwreportid", not the id/oldid pair used by the save
		// calls; a null reportid leaves the parameter object empty.
		JsonObject m = new JsonObject();
		
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "delreport");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		if(reportid!=null){
			param.addProperty("hwreportid", reportid);
		}
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	
	//获取作业报告的题目
	public void getHomeworkReportQuestionPageList(final Page page, HomeworkReport hwreport,  final int type, final Callback callback){
		// Lists one page of a report's questions of one type; hwreport must be non-null because
		// its id is read at once. Unlike the report lists, the caller gets a plain list with no
		// next-page flag.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "listtimu");
		m.addProperty("dest", "HomeworkReportQuestion");
		
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		
		JsonObject limite = new JsonObject();
		limite.addProperty("homeworkreport", hwreport.getId());
		// The type goes out as a string, so 2 is sent as "2".
		limite.addProperty("type", ""+type); 
		
		m.add("parameter", param);
		m.add("limite", limite);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					List<HomeworkReportQuestion> homeworkreportquestions = new ArrayList<HomeworkReportQuestion>();
					// fillHomeworkReportQuestion attaches each question, its attachments and the
					// students' answer records to the page's items.
					homeworkreportquestions = fillHomeworkReportQuestion(response);
					
					callback.success(homeworkreportquestions);
				}else 
					callback.fail();
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	
	//删除作业报告题目
	public void delHomeworkReportQuestion(HomeworkReportQuestion hwrq, final Callback callback){
		// hwrq must be non-null; only its id is sent, under the key "hwrqid".
		JsonObject m = new JsonObject();
		
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "deltimu");
		m.addProperty("dest", "HomeworkReportQuestionRecord");
		
		JsonObject param = new JsonObject();
		param.addProperty("hwrqid", hwrq.getId());
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	//添加一个HomeworkReportQuestionRecord(hwrqid：作业报告题目的id，attachlist：附件，imgattachlist：图片，ecwattachlist：em资源)
	public void addHomeworkReportQuestionRecord(String hwrqid, HomeworkReportQuestionRecord hwrqr, final Callback callback){
		// Only the three attachment lists of hwrqr are read; each non-null list is flattened by
		// Util.getRsId, and a null list leaves its key out. hwrqid ties the new record to its
		// report question.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "HomeworkReportQuestionRecord");
		JsonObject param = new JsonObject();
		param.addProperty("homeworkreportquestion", hwrqid);
		if(hwrqr.getAttachlist()!=null)
			param.addProperty("attachid", Util.getRsId(hwrqr.getAttachlist()));
		if(hwrqr.getImgattachlist()!=null)
			param.addProperty("imgattachid", Util.getRsId(hwrqr.getImgattachlist()));
		if(hwrqr.getEcwattachlist()!=null)
			param.addProperty("ecwattachid", Util.getRsId(hwrqr.getEcwattachlist()));
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	//删除作业报告题目的一个回答记录
	public void delHomeworkReportQuestionRecord(String hwrqr, final Callback callback){
		// Despite its name, hwrqr here is the record's id string, sent as "recordid".
		JsonObject m = new JsonObject();
		
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "delrecord");
		m.addProperty("dest", "HomeworkReportQuestionRecord");
		
		JsonObject param = new JsonObject();
		param.addProperty("recordid", hwrqr);
		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				}else {
					callback.fail();
				}
			}
			
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	
	//获取学生作业报告(传的courseid和chapterid是“all”时就是取所有的)
	public void getStudentHomeworkReportPageList(final Page page, String courseid, String chapterid, final Callback callback){
		// Lists the student's reports; an id equal to "all" is left out of "limite" so no filter
		// applies. For example, courseid "all" and chapterid "c1" give limite {"chapter":"c1"}; a
		// null id is not "all" and is sent as JSON null.
		JsonObject m = new JsonObject();
		m.addProperty("action", "studentAction");
		m.addProperty("operation", "listhwreport");
		m.addProperty("dest", "HomeworkReport");
		
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("order", "xcreate_time+desc");
		
		JsonObject limite = new JsonObject();
		if(!"all".equals(courseid)){
			limite.addProperty("courseid", courseid);
		}
		if(!"all".equals(chapterid)){
			limite.addProperty("chapter", chapterid);
		}
		
		m.add("parameter", param);
		m.add("limite", limite);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					List<HomeworkReport> homeworkreports = new ArrayList<HomeworkReport>();
					homeworkreports = fillHomeworkReport(response);
					
					JsonObject data = response.getAsJsonObject("data");
					GetHomeWorkConclusionEvent myevent = new GetHomeWorkConclusionEvent((ArrayList<HomeworkReport>) homeworkreports);
					myevent.NEXTPAGE = CommonUtils.isNextPage(page, data);
					callback.success(myevent);
				}else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
		
	}
	
	//给作业报告的资源和附件赋值
	private List<HomeworkReport> fillHomeworkReport(JsonObject response){
		// Util.getList gives the base reports; "data" then holds two arrays indexed like that
		// list: "ecwattachlist" with one resource or null per report, and "attachlist" with an
		// array of resources per report.
		List<HomeworkReport> homeworkreports = new ArrayList<HomeworkReport>();
		homeworkreports = Util.getList(HomeworkReport.class, response);
		
		// For reports [r0, r1], ecwattachlist [null, {x}] and attachlist [[{a}], [null]], r0 gets
		// attachments [a] and no ecw resource, and r1 gets resource x and an empty attachment
		// list.
		try {
			JsonObject data = (JsonObject) response.get("data");
			JsonArray ecwattachlistjo = data.get("ecwattachlist").getAsJsonArray();
			JsonArray attachlistjo = data.get("attachlist").getAsJsonArray();
			for (int i = 0; i < homeworkreports.size(); i++) {
				HomeworkReport hwreport = homeworkreports.get(i);
				
				// A JSON null slot means the report has no such resource, so the field is left
				// unset.
				if(!ecwattachlistjo.get(i).isJsonNull()){
					Resource rs = Util.getResource(ecwattachlistjo.get(i).getAsJsonObject());
					hwreport.setEcwattachlist(rs);
				}
				
				JsonArray attachs = attachlistjo.get(i).getAsJsonArray();
				List<Resource> attachlist = new ArrayList<Resource>();
				for (int j = 0; j < attachs.size(); j++) {
					// Null entries are skipped, so the list can be shorter than the array it came
					// from.
					if(!attachs.get(j).isJsonNull()){
						JsonObject rsjo = attachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						attachlist.add(rs);
					}
				}
				hwreport.setAttachlist(attachlist);
			}
			
		} catch (Exception e) {
		}
		return homeworkreports;
	}
	//给HomeworkReportQuestion的赋值
	private List<HomeworkReportQuestion> fillHomeworkReportQuestion(JsonObject response){
		// Rebuilds report questions from nine arrays in "data". Slot i of the "c" arrays holds
		// question i's own attachments, images and ecw resources. "answerrecordlist"[i] holds
		// question i's answer records, and the three "sanswer" arrays nest one level deeper, so
		// slot [i][j] belongs to record j.
		List<HomeworkReportQuestion> homeworkreportquestions = new ArrayList<HomeworkReportQuestion>();
		homeworkreportquestions = Util.getList(HomeworkReportQuestion.class, response);
		
		try {
			JsonObject data = (JsonObject) response.get("data");
			
			// Questions are parsed by fillQuestion from the same response and matched to the
			// report questions by position.
			List<Question> questions = fillQuestion(response);
			
			JsonArray sanswerlistjo = data.get("answerrecordlist").getAsJsonArray();
			
			JsonArray sanswerattachlistjo = data.get("sanswerlist").getAsJsonArray();
			JsonArray sanswerimgattachlistjo = data.get("sanswerimglist").getAsJsonArray();
			JsonArray sanswerecwattachlistjo = data.get("sanswerecwlist").getAsJsonArray();
			
			JsonArray cattachlistjo = data.get("cattachlist").getAsJsonArray();
			JsonArray cimgattachlistjo = data.get("cimgattachlist").getAsJsonArray();
			JsonArray cecwattachlistjo = data.get("cecwattachlist").getAsJsonArray();
			
			for (int i = 0; i < homeworkreportquestions.size(); i++) {
				HomeworkReportQuestion hwrq = homeworkreportquestions.get(i);
				// This assumes fillQuestion returned at least as many questions as there are
				// report questions; if not, the exception thrown here ends the filling and the
				// remaining items stay as Util.getList built them.
				Question q = questions.get(i);
				
				hwrq.setQuestion(q);
				
				//作业报告题目具有的附件
				JsonArray cattachs = cattachlistjo.get(i).getAsJsonArray();
				List<Resource> cattachlist = new ArrayList<Resource>();
				for (int j = 0; j < cattachs.size(); j++) {
					// Comparing the class with JsonNull.class picks out JSON null entries, which
					// are skipped rather than turned into resources.
					if( !(cattachs.get(j).getClass()==JsonNull.class)){
						JsonObject rsjo = cattachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						cattachlist.add(rs);
					}
				}
				hwrq.setAttachlist(cattachlist);
				//作业报告题目的具有的图片
				JsonArray cimgattachs = cimgattachlistjo.get(i).getAsJsonArray();
				List<Resource> cimgattachlist = new ArrayList<Resource>();
				for (int j = 0; j < cimgattachs.size(); j++) {
					if( !(cimgattachs.get(j).getClass()==JsonNull.class)){
						JsonObject rsjo = cimgattachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						cimgattachlist.add(rs);
					}
				}
				hwrq.setImgattachlist(cimgattachlist);
				//作业报告题目的具有的em资源
				JsonArray cecwattachs = cecwattachlistjo.get(i).getAsJsonArray();
				List<Resource> cecwattachlist = new ArrayList<Resource>();
				for (int j = 0; j < cecwattachs.size(); j++) {
					if( !(cecwattachs.get(j).getClass()==JsonNull.class)){
						JsonObject rsjo = cecwattachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						cecwattachlist.add(rs);
					}
				}
				hwrq.setEcwattachlist(cecwattachlist);
				
				
				//给hwrqr赋值
				JsonArray sanswers = sanswerlistjo.get(i).getAsJsonArray();
				
				JsonArray sattachs = sanswerattachlistjo.get(i).getAsJsonArray();
				JsonArray simgattachs = sanswerimgattachlistjo.get(i).getAsJsonArray();
				JsonArray secwattachs = sanswerecwattachlistjo.get(i).getAsJsonArray();
				
				List<HomeworkReportQuestionRecord> hwrqrs = new ArrayList<HomeworkReportQuestionRecord>();
				
				for (int j = 0; j < sanswers.size(); j++) {
					// Records are built by hand, not through Util.getList.
					HomeworkReportQuestionRecord hwrqr = new HomeworkReportQuestionRecord();
					
					JsonObject sanswer = sanswers.get(j).getAsJsonObject();
					// Every record must carry "id": a missing one throws and ends all filling,
					// while "answer" is optional and left unset when absent.
					hwrqr.setId(sanswer.get("id").getAsString());
					if(sanswer.has("answer"))
						hwrqr.setAnswer(sanswer.get("answer").getAsString());
					
					//回答所具有的附件
					JsonArray attachs = sattachs.get(j).getAsJsonArray();
					List<Resource> attachlist = new ArrayList<Resource>();
					for (int k = 0; k < attachs.size(); k++) {
						if( !(attachs.get(k).getClass()==JsonNull.class)){
							JsonObject rsjo = attachs.get(k).getAsJsonObject();
							Resource rs = Util.getResource(rsjo);
							attachlist.add(rs);
						}
					}
					hwrqr.setAttachlist(attachlist);
					//回答所具有的图片
					JsonArray imgattachs = simgattachs.get(j).getAsJsonArray();
					List<Resource> imgattachlist = new ArrayList<Resource>();
					for (int k = 0; k < imgattachs.size(); k++) {
						if( !(imgattachs.get(k).getClass()==JsonNull.class)){
							JsonObject rsjo = imgattachs.get(k).getAsJsonObject();
							Resource rs = Util.getResource(rsjo);
							imgattachlist.add(rs);
						}
					}
					hwrqr.setImgattachlist(imgattachlist);
					
					//回答所具有的em资源
					JsonArray ecwattachs = secwattachs.get(j).getAsJsonArray();
					List<Resource> ecwattachlist = new ArrayList<Resource>();
					for (int k = 0; k < ecwattachs.size(); k++) {
						if( !(ecwattachs.get(k).getClass()==JsonNull.class)){
							JsonObject rsjo = ecwattachs.get(k).getAsJsonObject();
							Resource rs = Util.getResource(rsjo);
							ecwattachlist.add(rs);
						}
					}
					hwrqr.setEcwattachlist(ecwattachlist);
					
					hwrqrs.add(hwrqr);
				}
				// The records replace any list the report question had, even when the list is
				// empty.
				hwrq.setHwrqr(hwrqrs);
			}
			
		} catch (Exception e) {
		}
		return homeworkreportquestions;
	}
	
	//给Question的赋值
	private List<Question> fillQuestion(JsonObject response) {
		// Util.getList is given the extra names "questions", "question_names" and
		// "question_id2name" to build the base questions. Five arrays in "data" are then read by
		// question index: "medialist" and "steplist" hold one resource or null each, while
		// "contentimglist", "attachlist" and "answerattachlist" hold arrays of resources.
		List<Question> questions = new ArrayList<Question>();
		questions = Util.getList(Question.class, response, "questions", "question_names", "question_id2name");

		try {
			JsonObject data = (JsonObject) response.get("data");
			JsonArray contentimgs = data.get("contentimglist").getAsJsonArray();
			JsonArray medialist = data.get("medialist").getAsJsonArray();
			JsonArray steplist = data.get("steplist").getAsJsonArray();
			JsonArray attachlistjo = data.get("attachlist").getAsJsonArray();
			JsonArray answerattachlistjo = data.get("answerattachlist").getAsJsonArray();

			for (int i = 0; i < questions.size(); i++) {
				Question q = questions.get(i);

				// A JSON null media slot leaves the question's attach unset; the step slot below
				// works the same way.
				if( !(medialist.get(i).getClass()==JsonNull.class)){
					q.setAttach(Util.getResource(medialist.get(i).getAsJsonObject()));
				}
				
				JsonArray imgs = contentimgs.get(i).getAsJsonArray();
				List<Resource> contentimglist = new ArrayList<Resource>();
				for (int j = 0; j < imgs.size(); j++) {
					if( !(imgs.get(j).getClass()==JsonNull.class)){
						JsonObject rsjo = imgs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						contentimglist.add(rs);
					}
				}
				q.setContentimgids(contentimglist);
				
				if( !(steplist.get(i).getClass()==JsonNull.class)){
					q.setStep(Util.getResource(steplist.get(i).getAsJsonObject()));
				}
				
				
				JsonArray attachs = attachlistjo.get(i).getAsJsonArray();
				List<Resource> attachlist = new ArrayList<Resource>();
				for (int j = 0; j < attachs.size(); j++) {
					if( !(attachs.get(j).getClass()==JsonNull.class)){
						JsonObject rsjo = attachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						attachlist.add(rs);
					}
				}
				q.setAttachlist(attachlist);
				
				
				JsonArray answerattachs = answerattachlistjo.get(i).getAsJsonArray();
				List<Resource> answerattachlist = new ArrayList<Resource>();
				for (int j = 0; j < answerattachs.size(); j++) {
					if( !(answerattachs.get(j).getClass()==JsonNull.class)){
						JsonObject rsjo = answerattachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						answerattachlist.add(rs);
					}
				}

				q.setAnswerattachlist(answerattachlist);
			}

		} catch (Exception e) {
		}
		// Any exception while filling is swallowed, so some questions may lack resources while the
		// list is still returned.
		return questions;
	}
	//上传原笔迹图片（base64），返回生成的资源
	public void getYuanbijiImg(String base64String, final Callback callback ){
		// Uploads a base64 image and returns the Resource the server builds from it, read from
		// data.rs.
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "base64");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		m.add("parameter", param);
		// m.add keeps a reference to param itself, so this property, added after param was put
		// into m, still goes out with the request.
		param.addProperty("base64string", base64String);

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				try {
					JsonObject response = (JsonObject) result;
					if("success".equals(response.get("result").getAsString())){
						Resource rs = new Resource();
						JsonObject data = (JsonObject) response.get("data");
						JsonObject rsjo = data.get("rs").getAsJsonObject();
						rs = Util.getResource(rsjo);
						callback.success(rs);
					}else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			};
		});
	}
	//新建题目
	public void addQuestion(String courseid, Question q, final Callback callback ){
		// Saves a report question and returns its new id; id and oldid are sent only when q
		// already has an id.
		JsonObject m = new JsonObject();
		m.addProperty("action", "questionAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Question");

		JsonObject limite = new JsonObject();
		// "ruku" is sent as 0 inside "limite", not "parameter".
		limite.addProperty("ruku", 0);

		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);

		if(q.getId()!=null){
			param.addProperty("id", q.getId());
			param.addProperty("oldid", q.getId());
		}
		if(q.getKeypoint()!=null){
			param.addProperty("keypoint",q.getKeypoint().getId());
		}
		if(q.getKeyword()!=null)
			param.addProperty("keyword", q.getKeyword());
		// The name is always the literal "question", whatever q holds.
		param.addProperty("name", "question"); 
		if(q.getContent()!=null)
			param.addProperty("content", q.getContent());
		if(q.getAnswer()!=null)
			param.addProperty("answer", q.getAnswer());
		param.addProperty("type", 4); //题目的type为4时为作业报告的题目
		// A null difficulty is sent as 0; otherwise the value from getDiff().getValue() is used.
		if(q.getDiff()!=null)
			param.addProperty("diff", q.getDiff().getValue());
		else
			param.addProperty("diff", 0);
		if(q.getStep()!=null)
			param.addProperty("step", q.getStep().getId());
		if(q.getStepjiexi()!=null)
			param.addProperty("stepjiexi", q.getStepjiexi());
		if(q.getContentimgids()!=null){  //题目的图片
			// Ids are joined with commas, so images with ids a and b give "a,b".
			StringBuilder sb = new StringBuilder();
			for (Resource obj : q.getContentimgids()) {
				sb.append(obj.getId() + ",");
			}
			// The last comma is dropped only when the list has items; an empty list sends "" and
			// avoids calling deleteCharAt on an empty builder, which would throw.
			if(q.getContentimgids().size()>0)
				sb.deleteCharAt(sb.length()-1);
			param.addProperty("contentimgids", sb.toString());
		}
		if(q.getAttach()!=null)
			param.addProperty("attach", q.getAttach().getId());
		// Attachments and answer attachments are joined the same way, into "attachlist" and
		// "answerattachlist".
		if(q.getAttachlist()!=null){
			StringBuilder sb = new StringBuilder();
			for (Resource obj : q.getAttachlist()) {
				sb.append(obj.getId() + ",");
			}
			if(q.getAttachlist().size()>0)
				sb.deleteCharAt(sb.length()-1);
			param.addProperty("attachlist", sb.toString());
		}
		if(q.getAnswerattachlist()!=null){
			StringBuilder sb = new StringBuilder();
			for (Resource obj : q.getAnswerattachlist()) {
				sb.append(obj.getId() + ",");
			}
			if(q.getAnswerattachlist().size()>0)
				sb.deleteCharAt(sb.length()-1);
			param.addProperty("answerattachlist", sb.toString());
		}

		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				try {
					JsonObject response = (JsonObject) result;
					if ("success".equals(response.get("result").getAsString())) {
						String questionid = "";
						JsonObject data = (JsonObject) response.get("data");
						// The new question's id comes from data.id; this is the value
						// addQuestionToReport expects as questionid.
						questionid = data.get("id").getAsString();
						callback.success(questionid);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	//添加该题目到作业报告列表中
	public void addQuestionToReport(int type, String reportid, String questionid, final Callback callback ){
		// Links an existing question to a report under a type, which goes out as a string such as
		// "4"; the caller gets back the id found in data.id.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "createquestion");
		m.addProperty("dest", "HomeworkReportQuestion");

		JsonObject param = new JsonObject();
		param.addProperty("type", ""+type);
		param.addProperty("hwreportid", reportid);
		param.addProperty("qsid", questionid);

		m.add("parameter", param);
		
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				try {
					JsonObject response = (JsonObject) result;
					if ("success".equals(response.get("result").getAsString())) {
						String returnid = "";
						JsonObject data = (JsonObject) response.get("data");
						returnid = data.get("id").getAsString();
						callback.success(returnid);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	//添加作业报告题目评语
	public void addHomeworkReportQuestionComment(String homeworkreportquesiontid, String comment,
													 List<Resource> attachlist, List<Resource> imgattachlist, List<Resource> ecwattachlist, final Callback callback ){
		// Saves a teacher comment on a report question through id and oldid; the comment is always
		// sent, and a null one becomes JSON null.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkReportAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "HomeworkReportQuestion");

		JsonObject param = new JsonObject();
		param.addProperty("id", homeworkreportquesiontid);
		param.addProperty("oldid", homeworkreportquesiontid);
		param.addProperty("comment", comment);

		// Each attachment list that is not null is flattened by Util.getRsId, and a null list
		// leaves its key out; the caller gets Boolean true on success.
		if(attachlist!=null)
			param.addProperty("attachid", Util.getRsId(attachlist));
		if(imgattachlist!=null)
			param.addProperty("imgattachid", Util.getRsId(imgattachlist));
		if(ecwattachlist!=null)
			param.addProperty("ecwattachid", Util.getRsId(ecwattachlist));

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object result) {
				JsonObject response = (JsonObject) result;
				if("success".equals(response.get("result").getAsString())){
					callback.success(true);
				}else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

}
