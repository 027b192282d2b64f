/*
 * Builds JSON requests for homework lists, editing, grading, student answers and statistics, sends
 * them through RetrofitManger, and turns the JSON replies into entity objects for the caller. Each
 * request names an action, an operation and a dest, then carries a parameter object and, for
 * filtered lists, a limite object; an id of "all" leaves that filter out. Reply handlers read data
 * only after result equals "success", and most report fail otherwise. The fill helpers match
 * several parallel arrays in data to the parsed list by index, so entry i of each array belongs to
 * item i.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.entity.StudentHomework;
import com.valtazo.bean.entity.TongjiInfo;
import com.valtazo.bean.entity.User;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.bean.entity.Zhanping;
import com.valtazo.bean.event.GetNotpigaiQuestionRecordEvent;
import com.valtazo.bean.event.GetStudentHomeworkEvent;
import com.valtazo.bean.event.GetTeacherSingleHomeworkEvent;
import com.valtazo.bean.event.GetZhanShiHomeworkEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * @description 作业相关
 */
public class HomeworkDaoImpl {

	/**
	 * Requests one page of type-0 homework for a course, newest created first, and delivers a
	 * GetTeacherSingleHomeworkEvent whose NEXTPAGE flag comes from CommonUtils.isNextPage on the
	 * caller's Page and the reply's data. The request it builds is identical to the one
	 * getTeacherSingleHomeworkPageList builds, so both give the same list for the same arguments.
	 * A transport failure and a non-success result both end in callback.fail with no detail.
	 */
	public void getTeacherZhanshiHomeworkPageList(final Page page, String courseid,
			String chapterid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		// curPage and pageSize are copied from the caller's Page at call time; changing the Page
		// afterwards does not change this request, although the same Page is later passed to
		// isNextPage.
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		// The order string is sent as is, so the server sorts by creation time, newest first,
		// before cutting the page.
		param.addProperty("order", "xcreate_time desc");

		JsonObject limite = new JsonObject();
		limite.addProperty("courseid", courseid);
		limite.addProperty("type", 0);
		// A chapter id of "all", in any letter case, drops the chapter filter, so the server
		// returns type-0 homework from every chapter of the course; any other value, including
		// null, is sent as chapterid.
		if (!"all".equalsIgnoreCase(chapterid)) {
			limite.addProperty("chapterid", chapterid);
		}
		m.add("parameter", param);
		m.add("limite", limite);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				// The Callback contract hands the reply over as Object, so it is cast back to the
				// JsonObject the request produced.
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<Homework> list = new ArrayList<Homework>();
					// fillHomework replaces the empty list created just above; besides the fields
					// Util.getList sets, it adds each homework's class set and its pigai, tijiao
					// and total counts.
					list = fillHomework(response);
					GetTeacherSingleHomeworkEvent event = new GetTeacherSingleHomeworkEvent(list);
					JsonObject data = (JsonObject) response.get("data");
					// NEXTPAGE is set on the event before it is passed on, so the receiver sees
					// the flag together with the list.
					event.NEXTPAGE = CommonUtils.isNextPage(page, data);
					callback.success(event);
				} else {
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
	 * Fetches a page of type-0 homework for the teacher view with the same body, chapter filter
	 * and reply handling as getTeacherZhanshiHomeworkPageList, delivering the list inside a
	 * GetTeacherSingleHomeworkEvent.
	 */
	public void getTeacherSingleHomeworkPageList(final Page page, String courseid,
			String chapterid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("order", "xcreate_time desc");

		JsonObject limite = new JsonObject();
		limite.addProperty("courseid", courseid);
		limite.addProperty("type", 0);
		// As in the other teacher lists, "all" in any case omits the chapter filter; the course
		// filter and type 0 are always sent.
		if (!"all".equalsIgnoreCase(chapterid)) {
			limite.addProperty("chapterid", chapterid);
		}

		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<Homework> list = new ArrayList<Homework>();
					// The list comes from fillHomework, so each homework carries its classes and
					// its three counts when the reply holds them.
					list = fillHomework(response);
					GetTeacherSingleHomeworkEvent event = new GetTeacherSingleHomeworkEvent(list);
					JsonObject data = (JsonObject) response.get("data");
					event.NEXTPAGE = CommonUtils.isNextPage(page, data);
					callback.success(event);
				} else {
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
	 * Same request and reply handling as the other teacher page lists, but with type 1, and the
	 * chapter filter is sent under the key chapter instead of chapterid.
	 */
	public void getTeacherKehouHomeworkPageList(final Page page, String courseid,
			String chapterid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("order", "xcreate_time desc");

		JsonObject limite = new JsonObject();
		limite.addProperty("courseid", courseid);
		// Type 1 is the only difference in limite from the two type-0 lists above, apart from the
		// chapter key.
		limite.addProperty("type", 1);
		if (!"all".equalsIgnoreCase(chapterid)) {
			limite.addProperty("chapter", chapterid);
		}
		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<Homework> list = new ArrayList<Homework>();
					list = fillHomework(response);
					GetTeacherSingleHomeworkEvent event = new GetTeacherSingleHomeworkEvent(list);
					JsonObject data = (JsonObject) response.get("data");
					event.NEXTPAGE = CommonUtils.isNextPage(page, data);
					callback.success(event);
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	public List<Homework> getTeacherKetangHomeworkPageList(Page page, String courseid,
			String chapterid, Callback callback) {
		return null;
	}

	/**
	 * Reads one student's answer to a single-question homework through Util.getResponse with the
	 * given session and returns the record directly instead of through a callback. The question is
	 * built from data.q with its names and id2name tables, then receives its media, attachments
	 * and answer attachments; the student's answer, grading fields and three answer-attachment
	 * lists go on the record. On a non-success result the returned QuestionRecord is the empty one
	 * created first.
	 */
	public QuestionRecord getZhanshiHomeworkQuestionRecordList(final MySession mySession, final String hwid,
			String userid) {
		// The record is final and created before the request, so every path returns a non-null
		// object even when the reply is not a success.
		final QuestionRecord qr = new QuestionRecord();
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigaisingle");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		param.addProperty("userid", userid);
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mySession, m);
		if ("success".equals(response.get("result").getAsString())) {
			JsonObject data = (JsonObject) response.get("data");
			Question q = Util.getObject(Question.class, response, "q", "names",
					"id2name");

			JsonArray mediajo = data.get("hwmedia").getAsJsonArray();
			JsonArray attachlistjo = data.get("hwattach").getAsJsonArray();
			JsonArray answerattachlistjo = data.get("hwanswerattach").getAsJsonArray();

			// Only the first hwmedia entry becomes the question's single attach; an empty array
			// leaves attach unset and later entries are ignored.
			if (mediajo.size() > 0) {
				q.setAttach(Util.getResource(mediajo.get(0).getAsJsonObject()));
			}
			List<Resource> attachlist = new ArrayList<Resource>();
			int j = 0;
			for (j = 0; j < attachlistjo.size(); j++) {
				// JSON null entries are skipped, so the resulting list can be shorter than the
				// JSON array; every attachment loop in this method follows the same rule.
				if (attachlistjo.get(j).getClass() == JsonNull.class) {
					continue;
				}
				JsonObject rsjo = attachlistjo.get(j).getAsJsonObject();
				Resource rs = Util.getResource(rsjo);
				attachlist.add(rs);
			}
			// The question's attachment list is always set, possibly empty, so code reading it
			// later does not see null after this call.
			q.setAttachlist(attachlist);

			List<Resource> answerattachlist = new ArrayList<Resource>();
			for (j = 0; j < answerattachlistjo.size(); j++) {
				if (answerattachlistjo.get(j).getClass() == JsonNull.class) {
					continue;
				}
				JsonObject rsjo = answerattachlistjo.get(j).getAsJsonObject();
				Resource rs = Util.getResource(rsjo);
				answerattachlist.add(rs);
			}
			q.setAnswerattachlist(answerattachlist);

			JsonArray sanswerlistjo = data.get("sanswerattach").getAsJsonArray();
			JsonArray sanswerimglistjo = data.get("sanswerimgattach").getAsJsonArray();
			JsonArray sanswerecwlistjo = data.get("sanswerecwattach").getAsJsonArray();

			// The question is attached to the record only when hmqr is present; without it the
			// record has no question but still receives the student's attachment lists below.
			if (data.has("hmqr")) {
				JsonObject mqr = data.get("hmqr").getAsJsonObject();
				qr.setQuestion(q);
				// first is copied into the record's answer; when the member is absent the answer
				// stays unset.
				if (mqr.has("first"))
					qr.setAnswer(mqr.get("first").getAsString());
				// isRight, status and score must be present whenever hmqr exists, since they are
				// read without a has check.
				qr.setIsRight(mqr.get("isRight").getAsInt());
				qr.setStatus(mqr.get("status").getAsInt());
				qr.setScore(mqr.get("score").getAsInt());
			}
			List<Resource> sanswerlist = new ArrayList<Resource>();
			for (j = 0; j < sanswerlistjo.size(); j++) {
				if (sanswerlistjo.get(j).getClass() == JsonNull.class) {
					continue;
				}
				JsonObject rsjo = sanswerlistjo.get(j).getAsJsonObject();
				Resource rs = Util.getResource(rsjo);
				sanswerlist.add(rs);
			}
			// The three student attachment lists are filled whether or not hmqr was present, each
			// as a possibly empty list with JSON nulls dropped.
			qr.setAnswerAttachList(sanswerlist);

			List<Resource> sanswerimglist = new ArrayList<Resource>();
			for (j = 0; j < sanswerimglistjo.size(); j++) {
				if (sanswerimglistjo.get(j).getClass() == JsonNull.class) {
					continue;
				}
				JsonObject rsjo = sanswerimglistjo.get(j).getAsJsonObject();
				Resource rs = Util.getResource(rsjo);
				sanswerimglist.add(rs);
			}
			qr.setAnswerImgattachList(sanswerimglist);

			List<Resource> sanswerecwlist = new ArrayList<Resource>();
			for (j = 0; j < sanswerecwlistjo.size(); j++) {
				if (sanswerecwlistjo.get(j).getClass() == JsonNull.class) {
					continue;
				}
				JsonObject rsjo = sanswerecwlistjo.get(j).getAsJsonObject();
				Resource rs = Util.getResource(rsjo);
				sanswerecwlist.add(rs);
			}
			qr.setAnswerEcwattachList(sanswerecwlist);
		}
		return qr;
	}

	/**
	 * Submits the teacher's grading of one question in a single-question homework: question id,
	 * isright and score travel as strings, the student's image attachment ids as one string from
	 * Util.getRsId, and convertscore carries the record's overall score. The callback receives
	 * Boolean true on success.
	 */
	public void commitPigaiZhanshiHomework(HomeworkRecord hwr, QuestionRecord qr,
			final Callback callback) {
		List<QuestionRecord> qrlist = new ArrayList<QuestionRecord>();
		qrlist.add(qr);
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "pigaisingle");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		// courseid, userid and hwid identify the record being graded; userid is filled from the
		// record's usrId, the same id writeCommentAll and tuihuiHomework send.
		param.addProperty("courseid", hwr.getCourseid());
		param.addProperty("userid", hwr.getUsrId());
		param.addProperty("hwid", hwr.getHomeworkid());
		// qr must have a non-null image attachment list here, because it is passed to Util.getRsId
		// without a check, unlike the multi-question save and commit.
		String imgattachids = Util.getRsId(qr.getAnswerImgattachList());
		param.addProperty("qsid", qr.getQuestion().getId());
		// Prefixing with "" sends isright and score as JSON strings rather than numbers, the same
		// form the multi-question save and commit use in their arrays.
		param.addProperty("isright", "" + qr.getIsRight());
		param.addProperty("score", "" + qr.getScore());
		param.addProperty("imgattachid", imgattachids);
		param.addProperty("convertscore", hwr.getScore());
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * Creates or updates a homework from the Homework bean and passes the id from the reply to the
	 * callback as a String. Several enum fields fall back to fixed values when null (type,
	 * aftertimesubmit, hwtarget, mygroup, submittype and submitrepeat to 0, fenfatype to 1), while
	 * an unset name, chapter, date, scorerule, class set or publish status is simply omitted. The
	 * content, answer and attachment ids come only from the first question.
	 */
	public void saveZhanshiHomework(String courseid, Homework homework, int pubstatus,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		// A null id leaves both id and oldid out of the request; otherwise the same value is sent
		// under both keys.
		if (homework.getId() != null) {
			param.addProperty("id", homework.getId());
			param.addProperty("oldid", homework.getId());
		}
		param.addProperty("courseid", courseid);
		if (homework.getType() != null) {
			// Enum fields are sent through getValue, so the server receives their numeric codes
			// rather than names.
			param.addProperty("type", homework.getType().getValue());
		} else {
			param.addProperty("type", 0);
		}

		if (homework.getName() != null) {
			param.addProperty("name", homework.getName());
		}
		if (homework.getChapter() != null) {
			// Chapter and score rule are sent by id only, taken from the objects the bean holds.
			param.addProperty("chapter", homework.getChapter().getId());
		}
		if (homework.getStartdate() != null) {
			param.addProperty("startdate", homework.getStartdate());
		}
		if (homework.getEnddate() != null) {
			param.addProperty("enddate", homework.getEnddate());
		}
		if (homework.getClosedate() != null) {
			param.addProperty("closedate", homework.getClosedate());
		}
		if (homework.getAftertimesubmit() != null) {
			param.addProperty("aftertimesubmit", homework.getAftertimesubmit()
					.getValue());
		} else {
			param.addProperty("aftertimesubmit", 0);
		}
		if (homework.getScorerule() != null) {
			param.addProperty("scorerule", homework.getScorerule().getId());
		}
		if (homework.getHwtarget() != null) {
			param.addProperty("hwtarget", homework.getHwtarget().getValue());
		} else {
			param.addProperty("hwtarget", 0);
		}
		if (homework.getClasses() != null) {
			// Util.setIds packs the class set into a single string value rather than a JSON array.
			param.addProperty("classes", Util.setIds(homework.getClasses()));
		}
		if (homework.getMygroup() != null) {
			param.addProperty("mygroup", homework.getMygroup().getValue());
		} else {
			param.addProperty("mygroup", 0);
		}

		if (homework.getSubmittype() != null) {
			param.addProperty("submittype", homework.getSubmittype().getValue());
		} else {
			param.addProperty("submittype", 0);
		}

		if (homework.getSubmitrepeat() != null) {
			param.addProperty("submitrepeat", homework.getSubmitrepeat().getValue());
		} else {
			param.addProperty("submitrepeat", 0);
		}

		// The publish status sent is the one stored on the bean; it is omitted entirely when the
		// bean has none.
		if (homework.getPubstatus() != null) {
			param.addProperty("pubstatus", homework.getPubstatus().getValue());
		}
		if (homework.getFenfatype() != null) {
			param.addProperty("fenfatype", homework.getFenfatype().getValue());
		} else {
			param.addProperty("fenfatype", 1);
		}

		// Only the exact string "1" marks the homework as iszhanshi; null or any other value sends
		// "0".
		if ("1".equals(homework.getIszhanshi())) {
			param.addProperty("iszhanshi", "1");
		} else {
			param.addProperty("iszhanshi", "0");
		}

		// getQuestions must not return null here; an empty list sends no content, answer or
		// attachment ids at all.
		if (homework.getQuestions().size() > 0) {

			Question q = homework.getQuestions().get(0);
			param.addProperty("content", q.getContent());
			param.addProperty("answer", q.getAnswer());

			// Media, attachment and answer-attachment ids are each sent only when the first
			// question holds them, so a null list omits its key instead of sending an empty value.
			if (q.getAttach() != null) {
				param.addProperty("hwmedia", q.getAttach().getId());
			}
			if (q.getAttachlist() != null) {
				param.addProperty("hwattach", Util.getRsId(q.getAttachlist()));
			}
			if (q.getAnswerattachlist() != null) {
				param.addProperty("hwanswerattach",
						Util.getRsId(q.getAnswerattachlist()));
			}
		}

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					JsonObject data = (JsonObject) response.get("data");
					// data.id is read as a string and handed on; a caller that saves the same
					// homework again can put it back on the bean so the next save sends it as id
					// and oldid.
					String result = data.get("id").getAsString();
					callback.success(result);
				} else {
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
	 * Fetches the classes a homework is assigned to and passes the list of Class entities that
	 * Util.getList builds from the reply.
	 */
	public void getHomeworkClasses(String hwid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "gethwclasses");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("hwid", hwid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<com.valtazo.bean.entity.Class> list = new ArrayList<com.valtazo.bean.entity.Class>();
					list = Util.getList(com.valtazo.bean.entity.Class.class, response);
					callback.success(list);
				} else {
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
	 * Loads all submission records for a homework in one request, filtered by type and, unless
	 * classid is "all", by class inside limite. Records come back through fillHomeworkRecord, each
	 * carrying the student's name, usrId, id and photo.
	 */
	public void getTeacherHomeworkRecordList(String hwid, String classid, int type,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigai");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();

		JsonObject pagejo = new JsonObject();
		// With curPage 1 and pageSize 10000 there is no paging on the caller's side; at most 10000
		// records come back in one list.
		pagejo.addProperty("curPage", 1);
		pagejo.addProperty("pageSize", 10000);
		param.add("page", pagejo);
		param.addProperty("hwid", hwid);

		JsonObject limite = new JsonObject();
		limite.addProperty("type", type);
		// "all" is compared ignoring case, so "ALL" also drops the class filter.
		if (!"all".equalsIgnoreCase(classid)) {
			limite.addProperty("classid", classid);
		}

		m.add("parameter", param);
		m.add("limite", limite);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<HomeworkRecord> list = new ArrayList<HomeworkRecord>();
					// fillHomeworkRecord needs data.users to be at least as long as hwrs, since it
					// pairs them by index.
					list = fillHomeworkRecord(response);
					callback.success(list);
				} else {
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
	 * Paged version of the record list. Unlike getTeacherHomeworkRecordList, the class filter goes
	 * into parameter rather than limite, and only type is sent in limite. Util.fillPage receives
	 * the reply and the caller's Page before the list is delivered.
	 */
	public void getTeacherHomeworkRecordPageList(final Page page, String hwid,
			String classid, int type, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigai");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();

		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("hwid", hwid);
		// Here the class id travels in parameter beside hwid; "all" in any case omits it.
		if (!"all".equalsIgnoreCase(classid)) {
			param.addProperty("classid", classid);
		}

		JsonObject limite = new JsonObject();
		limite.addProperty("type", type);

		m.add("parameter", param);
		m.add("limite", limite);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<HomeworkRecord> list = new ArrayList<HomeworkRecord>();
					list = fillHomeworkRecord(response);
					// fillPage runs before success, so anything it takes from the reply into the
					// caller's Page is in place when the caller handles the list.
					Util.fillPage(response, page);
					callback.success(list);
				} else {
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
	 * Reads the questions of a Kehou homework through the readmulti operation and passes the list
	 * fillQuestion builds, with scores, media, images, steps and attachments when the reply holds
	 * them.
	 */
	public void getKehouHomeworkQuestionList(String hwid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "readmulti");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {

					List<Question> list = new ArrayList<Question>();
					list = fillQuestion(response);
					callback.success(list);
				} else {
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
	 * Loads one student's answers to a Kehou homework. Questions come from fillQuestion, and
	 * data.mqr, sanswerlist, sanswerimglist and sanswerecwlist are read at the same index as the
	 * question list, so entry i of each belongs to question i. A record is produced for every
	 * question, including ones the student has not answered.
	 */
	public void getKehouHomeworkQuestionRecordList(String hwid, String userid,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigaimulti");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		param.addProperty("userid", userid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {

					List<QuestionRecord> list = new ArrayList<QuestionRecord>();
					List<Question> qlist = new ArrayList<Question>();
					qlist = fillQuestion(response);
					JsonObject data = (JsonObject) response.get("data");
					// These four arrays must each have at least as many entries as there are
					// questions, because each is read at index i.
					JsonArray mqrlistjo = data.get("mqr").getAsJsonArray();
					JsonArray sanswerlistjo = data.get("sanswerlist").getAsJsonArray();
					JsonArray sanswerimglistjo = data.get("sanswerimglist")
							.getAsJsonArray();
					JsonArray sanswerecwlistjo = data.get("sanswerecwlist")
							.getAsJsonArray();

					for (int i = 0; i < qlist.size(); i++) {
						QuestionRecord qr = new QuestionRecord();
						qr.setQuestion(qlist.get(i));
						// hwzhuti from the homework record is stored only on the first question's
						// record; a JSON null hwr leaves every record without it, while data must
						// still contain the hwr member.
						if (!data.get("hwr").isJsonNull() && i == 0) {
							JsonObject jsondata = data.get("hwr").getAsJsonObject();
							if (jsondata.has("hwzhuti")) {
								String str = jsondata.get("hwzhuti")
										.getAsString();
								qr.setHwzhuti(str);
							}
						}

						// A JSON null answer entry leaves the record with only its question, so
						// unanswered questions still appear at their index in the list.
						if (!mqrlistjo.get(i).isJsonNull()) {
							JsonObject mqr = mqrlistjo.get(i).getAsJsonObject();
							if (mqr.has("first")) {
								qr.setAnswer(mqr.get("first").getAsString());
							}
							// The record id is copied when present so a later grading or save can
							// refer to this stored answer.
							if (mqr.has("id")) {
								qr.setId(mqr.get("id").getAsString());
							}
							qr.setIsRight(mqr.get("isRight").getAsInt());
							qr.setStatus(mqr.get("status").getAsInt());
							qr.setScore(mqr.get("score").getAsInt());

							// sanswerlist[i] is itself an array of resources for question i; the
							// per-question attachment arrays are read only when mqr[i] is not
							// null.
							JsonArray answerattachs = sanswerlistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerlist = new ArrayList<Resource>();
							int j = 0;
							for (j = 0; j < answerattachs.size(); j++) {
								if (answerattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerlist.add(rs);
							}
							qr.setAnswerAttachList(sanswerlist);

							JsonArray answerimgattachs = sanswerimglistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerimglist = new ArrayList<Resource>();
							for (j = 0; j < answerimgattachs.size(); j++) {
								if (answerimgattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerimgattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerimglist.add(rs);
							}
							qr.setAnswerImgattachList(sanswerimglist);

							JsonArray answerecwattachs = sanswerecwlistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerecwlist = new ArrayList<Resource>();
							for (j = 0; j < answerecwattachs.size(); j++) {
								if (answerecwattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerecwattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerecwlist.add(rs);
							}
							qr.setAnswerEcwattachList(sanswerecwlist);
						}
						list.add(qr);
					}
					callback.success(list);
				} else {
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
	 * 通过用户id获取单道单选题作答情况
	 * 
	 * @param hwid
	 *            作业id
	 * @param userid
	 *            用户id
	 * @param callback
	 */
	public void getSingleHomeworkQuestionRecordList(String hwid, String userid,
			final Callback callback) {
		// Same parsing as getZhanshiHomeworkQuestionRecordList, but the request goes through
		// RetrofitManger, the record reaches the callback, and hwzhuti is also copied from
		// data.hwr onto the record.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigaisingle");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		param.addProperty("userid", userid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					QuestionRecord qr = new QuestionRecord();
					JsonObject data = (JsonObject) response.get("data");
					Question q = Util.getObject(Question.class, response, "q", "names",
							"id2name");

					JsonArray mediajo = data.get("hwmedia").getAsJsonArray();
					JsonArray attachlistjo = data.get("hwattach").getAsJsonArray();
					JsonArray answerattachlistjo = data.get("hwanswerattach")
							.getAsJsonArray();
					// data must contain hwr, possibly as JSON null; a null hwr just leaves hwzhuti
					// unset.
					if (!data.get("hwr").isJsonNull()) {
						JsonObject jsondata = data.get("hwr").getAsJsonObject();
						if (jsondata.has("hwzhuti")) {
							String str = jsondata.get("hwzhuti")
									.getAsString();
							qr.setHwzhuti(str);
						}
					}
					// The question's media, attachment and answer-attachment resources are set
					// before the record takes the question, so the record sees a fully filled
					// question.
					if (mediajo.size() > 0) {
						q.setAttach(Util.getResource(mediajo.get(0).getAsJsonObject()));
					}
					List<Resource> attachlist = new ArrayList<Resource>();
					int j = 0;
					for (j = 0; j < attachlistjo.size(); j++) {
						if (attachlistjo.get(j).getClass() == JsonNull.class) {
							continue;
						}
						JsonObject rsjo = attachlistjo.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						attachlist.add(rs);
					}
					q.setAttachlist(attachlist);

					List<Resource> answerattachlist = new ArrayList<Resource>();
					for (j = 0; j < answerattachlistjo.size(); j++) {
						if (answerattachlistjo.get(j).getClass() == JsonNull.class) {
							continue;
						}
						JsonObject rsjo = answerattachlistjo.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						answerattachlist.add(rs);
					}
					q.setAnswerattachlist(answerattachlist);

					JsonArray sanswerlistjo = data.get("sanswerattach").getAsJsonArray();
					JsonArray sanswerimglistjo = data.get("sanswerimgattach")
							.getAsJsonArray();
					JsonArray sanswerecwlistjo = data.get("sanswerecwattach")
							.getAsJsonArray();

					// Without hmqr the record carries no question, answer or grading, yet still
					// receives any student attachments read below.
					if (data.has("hmqr")) {
						JsonObject mqr = data.get("hmqr").getAsJsonObject();
						qr.setQuestion(q);
						if (mqr.has("first"))
							qr.setAnswer(mqr.get("first").getAsString());
						qr.setIsRight(mqr.get("isRight").getAsInt());
						qr.setStatus(mqr.get("status").getAsInt());
						qr.setScore(mqr.get("score").getAsInt());
					}

					List<Resource> sanswerlist = new ArrayList<Resource>();
					for (j = 0; j < sanswerlistjo.size(); j++) {
						if (sanswerlistjo.get(j).getClass() == JsonNull.class) {
							continue;
						}
						JsonObject rsjo = sanswerlistjo.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						sanswerlist.add(rs);
					}
					qr.setAnswerAttachList(sanswerlist);

					List<Resource> sanswerimglist = new ArrayList<Resource>();
					for (j = 0; j < sanswerimglistjo.size(); j++) {
						if (sanswerimglistjo.get(j).getClass() == JsonNull.class) {
							continue;
						}
						JsonObject rsjo = sanswerimglistjo.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						sanswerimglist.add(rs);
					}
					qr.setAnswerImgattachList(sanswerimglist);

					List<Resource> sanswerecwlist = new ArrayList<Resource>();
					for (j = 0; j < sanswerecwlistjo.size(); j++) {
						if (sanswerecwlistjo.get(j).getClass() == JsonNull.class) {
							continue;
						}
						JsonObject rsjo = sanswerecwlistjo.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						sanswerecwlist.add(rs);
					}
					qr.setAnswerEcwattachList(sanswerecwlist);

					// The record is delivered even when hmqr was missing, so the receiver may get
					// one whose question is null.
					callback.success(qr);
				} else {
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
	 * 保存批改（多道题）
	 * 
	 * @param hwr
	 *            作业记录
	 * @param qrlist
	 *            作答记录
	 * @param callback
	 */
	public void savePigaiKehouHomework(HomeworkRecord hwr,
			List<QuestionRecord> qrlist, final Callback callback) {
		// Sends the teacher's grading of every question as parallel arrays: qsids, isrights,
		// scores, status and imgattachid share one index per QuestionRecord, in qrlist order. The
		// callback receives Boolean true on success.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "pigaisavemulti");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", hwr.getCourseid());
		param.addProperty("userid", hwr.getUsrId());
		param.addProperty("hwid", hwr.getHomeworkid());

		JsonArray qsids = new JsonArray();
		JsonArray isrights = new JsonArray();
		JsonArray scores = new JsonArray();
		JsonArray status = new JsonArray();
		JsonArray imgattachids = new JsonArray();
		// Each record must carry its Question; isright and score go as strings while status goes
		// as a number.
		for (QuestionRecord qr : qrlist) {
			qsids.add(qr.getQuestion().getId());
			isrights.add("" + qr.getIsRight());
			scores.add("" + qr.getScore());
			status.add(qr.getStatus());
			// A null image list adds an empty string, so imgattachid stays the same length as qsids.
			if (qr.getAnswerImgattachList() != null) {
				imgattachids.add(Util.getRsId(qr.getAnswerImgattachList()));
			} else {
				imgattachids.add("");
			}
		}
		param.add("qsids", qsids);
		param.add("isrights", isrights);
		param.add("scores", scores);
		param.add("status", status);
		param.add("imgattachid", imgattachids);

		// The homework's overall score is sent only when set; otherwise the request has no score
		// key.
		if (hwr.getScore() != null) {
			param.addProperty("score", hwr.getScore());
		}

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * 提交批改（多道题）
	 * 
	 * @param hwr
	 *            作业记录
	 * @param qrlist
	 *            作答记录
	 * @param callback
	 */
	public void commitPigaiKehouHomework(HomeworkRecord hwr,
			List<QuestionRecord> qrlist, final Callback callback) {
		List<String> qsids = new ArrayList<String>();
		List<String> isrights = new ArrayList<String>();
		// Same parallel arrays as savePigaiKehouHomework without the status array, sent under the
		// pigaimulti operation; success yields Boolean true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "pigaimulti");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", hwr.getCourseid());
		param.addProperty("userid", hwr.getUsrId());
		param.addProperty("hwid", hwr.getHomeworkid());

		JsonArray qsidsArr = new JsonArray();
		JsonArray isrightsArr = new JsonArray();
		JsonArray scoresArr = new JsonArray();
		JsonArray imgattachidsArr = new JsonArray();
		for (QuestionRecord qr : qrlist) {
			qsidsArr.add(qr.getQuestion().getId());
			isrightsArr.add("" + qr.getIsRight());
			scoresArr.add("" + qr.getScore());
			// A null or empty image list both add an empty string, so imgattachid stays as long as
			// qsids; Util.getRsId runs only on non-empty lists.
			if (qr.getAnswerImgattachList() != null) {
				if (qr.getAnswerImgattachList().size() > 0) {
					imgattachidsArr.add(Util.getRsId(qr.getAnswerImgattachList()));
				} else {
					imgattachidsArr.add("");
				}
			} else {
				imgattachidsArr.add("");
			}
		}

		param.add("qsids", qsidsArr);
		param.add("isrights", isrightsArr);
		param.add("scores", scoresArr);
		param.add("imgattachid", imgattachidsArr);

		// As in the save, the overall score key appears only when the record holds a score.
		if (hwr.getScore() != null) {
			param.addProperty("score", hwr.getScore());
		}
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * 上传原笔迹图片
	 * 
	 * @param qr
	 *            作答记录
	 * @param base64String
	 *            base64字符串
	 * @param callback
	 */
	public void getYuanbijiImg(QuestionRecord qr, String base64String,
			final Callback callback) {
		// Uploads a base64 image through the resource base64 operation and passes back the
		// Resource built from data.rs.
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "base64");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		// param is attached before its properties are set; JsonObject.add keeps the reference, so
		// the properties added below are still sent.
		m.add("parameter", param);
		// When the record already holds image attachments their ids go as imgid; a null record or
		// null list sends only the base64 string.
		if (qr != null) {
			if (qr.getAnswerImgattachList() != null) {
				param.addProperty("imgid", Util.getRsId(qr.getAnswerImgattachList()));
			}
		}
		param.addProperty("base64string", base64String);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					JsonObject data = (JsonObject) response.get("data");
					// The reply must hold data.rs as an object, which Util.getResource turns into
					// the Resource given to the callback.
					JsonObject rsjo = data.get("rs").getAsJsonObject();
					Resource rs = Util.getResource(rsjo);
					callback.success(rs);
				} else {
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
	 * 退回作业
	 * 
	 * @param hwr
	 *            作业记录
	 * @param callback
	 */
	public void tuihuiHomework(HomeworkRecord hwr, final Callback callback) {
		// Sends the record's id as hwrid together with the student's usrId under the tuihui
		// operation; success yields Boolean true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "tuihui");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("userid", hwr.getUsrId());
		param.addProperty("hwrid", hwr.getId());

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * 催交作业
	 * 
	 * @param userids
	 *            用户id列表
	 * @param hw
	 *            作业
	 * @param callback
	 */
	public void cuijiaoHomework(List<String> userids, Homework hw, final Callback callback) {
		// Sends the course id, the homework id and the listed user ids under the cuijiao
		// operation; success yields Boolean true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "cuijiao");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", hw.getCourseid());
		param.addProperty("hwid", hw.getId());
		JsonArray ids = new JsonArray();
		// Each user id is copied into ids in list order; an empty list still sends the request
		// with an empty array.
		for (String id : userids) {
			ids.add(id);
		}
		param.add("ids", ids);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * Sends one comment to many students of a homework in a single request, identifying them by
	 * each record's usrId, with fugai fixed at 1; success yields Boolean true.
	 */
	public void writeCommentAll(String hwid, List<HomeworkRecord> hwrlist,
			String comment, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "writecomment");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		JsonArray ids = new JsonArray();
		// Each record contributes its usrId, not its id or userid, so the records must have usrId
		// filled, as fillHomeworkRecord does.
		for (HomeworkRecord hwr : hwrlist) {
			ids.add(hwr.getUsrId());
		}
		param.addProperty("hwid", hwid);
		param.addProperty("fugai", 1);
		param.addProperty("comment", comment);
		param.add("ids", ids);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * Lists the student's homework, latest startdate first, with a fixed page size of 50 whatever
	 * the Page holds; course and chapter filters drop out when "all". Delivers a
	 * GetStudentHomeworkEvent built from fillStudentHomework.
	 */
	public void getStudentHomeworkPageList(final Page page, String courseid,
			String chapterid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "studentAction");
		m.addProperty("operation", "myhomework");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		// The Page's own pageSize is not used here, although the Page is still passed to
		// isNextPage below.
		pagejo.addProperty("pageSize", 50);
		param.add("page", pagejo);
		param.addProperty("order", "startdate desc");

		JsonObject limite = new JsonObject();
		// Unlike the teacher lists, the course filter can also be "all", giving homework from
		// every course.
		if (!"all".equalsIgnoreCase(courseid)) {
			limite.addProperty("courseid", courseid);
		}
		if (!"all".equalsIgnoreCase(chapterid)) {
			limite.addProperty("chapterid", chapterid);
		}

		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<StudentHomework> list = new ArrayList<StudentHomework>();
					list = fillStudentHomework(response);
					JsonObject data = (JsonObject) response.get("data");
					GetStudentHomeworkEvent event = new GetStudentHomeworkEvent(list);
					// A NullPointerException from isNextPage is swallowed and NEXTPAGE keeps the
					// value the event had after construction; the event is delivered either way.
					try {
						event.NEXTPAGE = CommonUtils.isNextPage(page, data);
					} catch (NullPointerException e) {
					}
					callback.success(event);
				} else {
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
	 * 做课后作业
	 * 
	 * @param hwid
	 *            作业id
	 * @param userid
	 *            用户id
	 * @param callback
	 */
	public void doStudentKehouHomework(String hwid, String userid, final Callback callback) {
		// Delegates to getKehouHomeworkQuestionRecordList, as chakanStudentKehouHomework also
		// does, so the reply has the same shape in both cases.
		getKehouHomeworkQuestionRecordList(hwid, userid, callback);
	}

	/**
	 * 做单选题
	 * 
	 * @param hwid
	 *            作业id
	 * @param userid
	 *            用户id
	 * @param callback
	 */
	public void doStudentSingleHomework(String hwid, String userid, final Callback callback) {
		// Delegates to getSingleHomeworkQuestionRecordList, so the callback receives one
		// QuestionRecord.
		getSingleHomeworkQuestionRecordList(hwid, userid, callback);
	}

	/**
	 * Passes status 0 to kehouHomework, sending the answers without submitting them.
	 */
	public void saveStudentKehouHomework(final StudentHomework hw,
			List<QuestionRecord> qrlist, final Callback callback) {
		kehouHomework(hw, qrlist, 0, callback);
	}

	/**
	 * Same request as saveStudentKehouHomework, but with status 1.
	 */
	public void commitStudentKehouHomework(final StudentHomework hw,
			List<QuestionRecord> qrlist, final Callback callback) {
		kehouHomework(hw, qrlist, 1, callback);
	}

	public void chakanStudentKehouHomework(String hwid, String userid, final Callback callback) {
		// Uses the same request as doStudentKehouHomework.
		getKehouHomeworkQuestionRecordList(hwid, userid, callback);
	}

	/**
	 * 查看单选题作业
	 * 
	 * @param hwid
	 *            作业id
	 * @param userid
	 *            用户id
	 * @param callback
	 */
	public void chakanStudentSingleHomework(String hwid, String userid, final Callback callback) {
		// Uses the same request as doStudentSingleHomework.
		getSingleHomeworkQuestionRecordList(hwid, userid, callback);
	}

	/**
	 * 获取作业统计信息
	 * 
	 * @param page
	 *            分页对象
	 * @param hwid
	 *            作业id
	 * @param classid
	 *            班级id
	 * @param callback
	 */
	public void getTongji(final Page page, String hwid, String classid, final Callback callback) {

		// Builds per-level counts and the record list for a homework's statistics into a
		// TongjiInfo. The whole reply handler sits in one try block, so any parse error closes the
		// progress dialog and reports fail.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "tongji");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);

		param.addProperty("hwid", hwid);
		// "all" is matched here with equals, so only the exact lowercase string drops the class
		// filter; limite is attached only when a class is given.
		if (!"all".equals(classid)) {
			JsonObject limite = new JsonObject();
			limite.addProperty("classid", classid);
			m.add("limite", limite);
		}

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						TongjiInfo tongji = new TongjiInfo();
						JsonObject data = (JsonObject) response.get("data");

						// The score rule comes from data.scorerule with its own sc_names and
						// sc_id2name tables, not the default names keys.
						Scorerule sc = Util.getObject(Scorerule.class, response,
								"scorerule", "sc_names", "sc_id2name");
						tongji.setSc(sc);

						// scmap defaults to an empty object so the has checks in the level branch
						// work when the reply omits it.
						JsonObject scmap = new JsonObject();
						if (data.has("scmap")) {
							scmap = data.get("scmap").getAsJsonObject();
						}
						Map<String, Integer> map = new HashMap<String, Integer>();
						// A rule whose name contains 分数 is bucketed by fixed keys 100, 90+, 80+,
						// 70+, 60+ and 0, all six of which must be in scmap; any other rule uses
						// its nine level names as keys, keeping only those present in scmap.
						if (sc.getName().indexOf("分数") > -1) {
							map.put("100", scmap.get("100").getAsInt());
							map.put("90+", scmap.get("90+").getAsInt());
							map.put("80+", scmap.get("80+").getAsInt());
							map.put("70+", scmap.get("70+").getAsInt());
							map.put("60+", scmap.get("60+").getAsInt());
							map.put("0", scmap.get("0").getAsInt());
						} else {
							if (scmap.has(sc.getLevel1())) {
								map.put(sc.getLevel1(), scmap.get(sc.getLevel1()).getAsInt());
							}
							if (scmap.has(sc.getLevel2())) {
								map.put(sc.getLevel2(), scmap.get(sc.getLevel2()).getAsInt());
							}
							if (scmap.has(sc.getLevel3())) {
								map.put(sc.getLevel3(), scmap.get(sc.getLevel3()).getAsInt());
							}
							if (scmap.has(sc.getLevel4())) {
								map.put(sc.getLevel4(), scmap.get(sc.getLevel4()).getAsInt());
							}
							if (scmap.has(sc.getLevel5())) {
								map.put(sc.getLevel5(), scmap.get(sc.getLevel5()).getAsInt());
							}
							if (scmap.has(sc.getLevel6())) {
								map.put(sc.getLevel6(), scmap.get(sc.getLevel6()).getAsInt());
							}
							if (scmap.has(sc.getLevel7())) {
								map.put(sc.getLevel7(), scmap.get(sc.getLevel7()).getAsInt());
							}
							if (scmap.has(sc.getLevel8())) {
								map.put(sc.getLevel8(), scmap.get(sc.getLevel8()).getAsInt());
							}
							if (scmap.has(sc.getLevel9())) {
								map.put(sc.getLevel9(), scmap.get(sc.getLevel9()).getAsInt());
							}
						}

						// The undone count is put last under 未完成, so a level with that exact name
						// would be replaced by it.
						map.put("未完成", data.get("undone").getAsInt());

						tongji.setScmap(map);

						List<HomeworkRecord> hwrlist = new ArrayList<HomeworkRecord>();
						// Records come from data.hwrs with the hwr_names and hwr_id2name tables.
						hwrlist = Util.getList(HomeworkRecord.class, response, "hwrs",
								"hwr_names", "hwr_id2name");
						JsonArray temp = data.get("users").getAsJsonArray();

						// data.users is parallel to hwrs: users[i] supplies the name and usrId of
						// record i, so users must be at least as long as hwrs or the lookup throws
						// and fail is reported.
						for (int i = 0; i < hwrlist.size(); i++) {
							HomeworkRecord hwr = hwrlist.get(i);
							JsonObject cjo = (JsonObject) temp.get(i);
							hwr.setUsername(cjo.get("name").getAsString());
							hwr.setUsrId(cjo.get("usrId").getAsString());
						}

						tongji.setHwrlist(hwrlist);

						callback.success(tongji);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					// The progress dialog is closed only on this exception path; a non-success
					// result leaves it to the caller.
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
	 * 获取课后题作业的易错点
	 * 
	 * @param hwid
	 *            作业id
	 * @param classid
	 *            班级id
	 * @param callback
	 */
	public void getKehouHomeworkWrongInfo(String hwid, String classid, final Callback callback) {
		// Builds per-question error statistics for a Kehou homework. keypoints, ratios, wrongs,
		// rights, wrongsuser and xuanzelist are read at each question's index, and total is shared
		// by all questions. Each result's wrongdetail maps an answer key to a map with num, users
		// and, for types 0 and 1, hmqridlist.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "errorreportmulti");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		JsonObject limite = new JsonObject();
		if (!"all".equalsIgnoreCase(classid)) {

			limite.addProperty("classid", classid);
		}

		m.add("parameter", param);
		m.add("limite", limite);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<WrongQuestionInfo> list = new ArrayList<WrongQuestionInfo>();
						List<Question> qlist = new ArrayList<Question>();
						// The three-key overload is called with the same keys the one-argument
						// fillQuestion uses.
						qlist = fillQuestion(response, "questions", "names", "id2name");

						JsonObject data = (JsonObject) response.get("data");
						JsonArray keypointjo = data.get("keypoints").getAsJsonArray();
						JsonArray ratiojo = data.get("ratios").getAsJsonArray();
						JsonArray wrongsjo = data.get("wrongs").getAsJsonArray();
						JsonArray rightsjo = data.get("rights").getAsJsonArray();
						int total = data.get("total").getAsInt();
						JsonArray wronguserjo = data.get("wrongsuser").getAsJsonArray();

						JsonArray xuanzejo = data.get("xuanzelist").getAsJsonArray();
						data.get("wrongshmqr").getAsJsonArray();

						// Option keys a to j are probed in order; each must exist in the xuanze
						// object, since get(choice).getAsJsonObject() runs before has("num").
						String[] arr = new String[] { "a", "b", "c", "d", "e", "f", "g",
								"h", "i", "j" };
						for (int i = 0; i < qlist.size(); i++) {
							Question q = qlist.get(i);
							WrongQuestionInfo wq = new WrongQuestionInfo();

							// A JSON null keypoint leaves the keyword unset for that question.
							if (!keypointjo.get(i).isJsonNull()) {
								wq.setKeyword(keypointjo.get(i).getAsString());
							}
							wq.setQuesiton(q);
							wq.setWrongratio(ratiojo.get(i).getAsDouble());
							Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
							// Type 0 records each chosen option under its own letter, and the
							// whole option breakdown is skipped when xuanzelist[i] is empty.
							if (q.getType().getValue() == 0) {
								JsonArray xjo = xuanzejo.get(i).getAsJsonArray();
								if (xjo.size() > 0) {
									JsonObject xuanze = xjo.get(0).getAsJsonObject();
									for (String choice : arr) {
										if (xuanze.get(choice).getAsJsonObject()
												.has("num")) {
											Map<String, Object> m2 = new HashMap<String, Object>();
											map.put(choice, m2);
											m2.put(
													"num",
													xuanze.get(choice).getAsJsonObject()
															.get("num").getAsInt());
											List<User> ulist = new ArrayList<User>();
											List<String> hmqridlist = new ArrayList<String>();
											JsonArray ujo = xuanze.get(choice)
													.getAsJsonObject().get("users")
													.getAsJsonArray();
											JsonArray ajo = xuanze.get(choice)
													.getAsJsonObject().get("hmqrs")
													.getAsJsonArray();
											// users and hmqrs under each option are parallel, so
											// hmqridlist[j] belongs to users[j]; hmqrs must be at
											// least as long as users.
											for (int j = 0; j < ujo.size(); j++) {
												User u = new User();
												u.setId(ujo.get(j).getAsJsonObject().get("id").getAsString());
												u.setName(ujo.get(j).getAsJsonObject()
														.get("name").getAsString());
												u.setUsrId(ujo.get(j).getAsJsonObject()
														.get("usrId").getAsString());
												ulist.add(u);
												hmqridlist.add(ajo.get(j)
														.getAsJsonObject().get("id")
														.getAsString());
											}
											m2.put("users", ulist);
											m2.put("hmqridlist", hmqridlist);
										}
									}
								}
							} else if (q.getType().getValue() == 1) {
								// Type 1 reads xuanzelist[i] without a size check, so it must hold
								// at least one object.
								JsonArray xjo = xuanzejo.get(i).getAsJsonArray();
								JsonObject xuanze = xjo.get(0).getAsJsonObject();
								for (String choice : arr) {
									if (xuanze.get(choice).getAsJsonObject()
											.has("num")) {
										Map<String, Object> m2 = new HashMap<String, Object>();
										// Options that appear in the correct answer are keyed 未选
										// plus the letter, and other options by the letter alone;
										// for answer "ac", option a goes under 未选a and option b
										// under b.
										if (q.getAnswer().indexOf(choice) > -1) {
											map.put("未选" + choice, m2);
										} else {
											map.put(choice, m2);
										}

										m2.put("num",
												xuanze.get(choice).getAsJsonObject()
														.get("num").getAsInt());
										List<User> ulist = new ArrayList<User>();
										List<String> hmqridlist = new ArrayList<String>();
										JsonArray ujo = xuanze.get(choice)
												.getAsJsonObject().get("users")
												.getAsJsonArray();
										JsonArray ajo = xuanze.get(choice)
												.getAsJsonObject().get("hmqrs")
												.getAsJsonArray();
										for (int j = 0; j < ujo.size(); j++) {
											User u = new User();
											u.setId(ujo.get(j).getAsJsonObject().get("id").getAsString());
											u.setName(ujo.get(j).getAsJsonObject()
													.get("name").getAsString());
											u.setUsrId(ujo.get(j).getAsJsonObject()
													.get("usrId").getAsString());
											ulist.add(u);
											hmqridlist.add(ajo.get(j)
													.getAsJsonObject().get("id")
													.getAsString());
										}
										m2.put("users", ulist);
										m2.put("hmqridlist", hmqridlist);
									}
								}
							} else if (q.getType().getValue() > 1) {
								// Types above 1 have no options: the wrong count and wrong users
								// go under a key of "", with no hmqridlist.
								Map<String, Object> m2 = new HashMap<String, Object>();
								m2.put("num", wrongsjo.get(i).getAsInt());
								List<User> ulist = new ArrayList<User>();
								JsonArray ujo = wronguserjo.get(i).getAsJsonArray();
								for (int j = 0; j < ujo.size(); j++) {
									User u = new User();
									u.setId(ujo.get(j).getAsJsonObject().get("id").getAsString());
									u
											.setName(ujo.get(j).getAsJsonObject().get("name")
													.getAsString());
									u.setUsrId(ujo.get(j).getAsJsonObject()
											.get("usrId").getAsString());
									ulist.add(u);
								}
								m2.put("users", ulist);
								map.put("", m2);
							}
							// wrongnum, rightnum and total are set for every type, so the
							// type-specific maps only add detail.
							wq.setWrongnum(wrongsjo.get(i).getAsInt());
							wq.setRightnum(rightsjo.get(i).getAsInt());
							wq.setTotal(total);
							wq.setWrongdetail(map);
							list.add(wq);
						}

						callback.success(list);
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
	 * 获取作业分数
	 * 
	 * @param hwr
	 *            作业记录
	 * @param qrlist
	 *            作答记录
	 * @param callback
	 */
	public void getHomeworkScore(HomeworkRecord hwr, final List<QuestionRecord> qrlist,
			final Callback callback) {
		// Fetches the homework's score rule and turns the records' scores into a final score
		// string. With a rule whose num is 0 the result is the plain sum of record scores;
		// otherwise the sum becomes a percentage of the questions' total and is matched against
		// score1 to score10, the first threshold met choosing its level.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "getscorrule");
		m.addProperty("dest", "Scorerule");

		JsonObject param = new JsonObject();
		m.add("parameter", param);
		param.addProperty("hwid", hwr.getHomeworkid());

		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				int qscore = 0;
				int totalscore = 0;
				Scorerule sr = new Scorerule();
				String score = "";
				if ("success".equals(response.get("result").getAsString())) {
					JsonObject object = (JsonObject) response.get("data");
					sr = Util.getObject(Scorerule.class, response);
					// Each record must carry its Question; record scores add to qscore and
					// question scores to totalscore.
					for (QuestionRecord qr : qrlist) {
						qscore += qr.getScore();
						totalscore += qr.getQuestion().getScore();
					}
					if (sr.getNum() == 0) {
						score = qscore + "";
					} else {
						// Example: records scoring 18 and 9 on questions worth 20 and 10 give 27 *
						// 100.0 / 30 = 90.0, and with score1 = 90 the result is level1. When
						// totalscore is 0 the division gives Infinity or NaN; NaN meets no
						// threshold and score keeps its initial empty value.
						double convertscore = qscore * 100.0 / totalscore;
						// The first threshold met wins, so a percentage below every threshold
						// leaves score empty.
						if (convertscore >= sr.getScore1()) {
							score = sr.getLevel1();
						} else if (convertscore >= sr.getScore2()) {
							score = sr.getLevel2();
						} else if (convertscore >= sr.getScore3()) {
							score = sr.getLevel3();
						} else if (convertscore >= sr.getScore4()) {
							score = sr.getLevel4();
						} else if (convertscore >= sr.getScore5()) {
							score = sr.getLevel5();
						} else if (convertscore >= sr.getScore6()) {
							score = sr.getLevel6();
						} else if (convertscore >= sr.getScore7()) {
							score = sr.getLevel7();
						} else if (convertscore >= sr.getScore8()) {
							score = sr.getLevel8();
						} else if (convertscore >= sr.getScore9()) {
							score = sr.getLevel9();
						} else if (convertscore >= sr.getScore10()) {
							score = sr.getLevel10();
						}
					}
					callback.success(score);
				} else {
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
	 * 获取学生的单个作业
	 * 
	 * @param hwid
	 *            作业id
	 * @param callback
	 */
	public void getSingleStudentHomework(String hwid, final Callback callback) {
		// Reads one homework for the student and, when data has an hwr, copies that record's id
		// and its status, mapped through hwr_names, onto the StudentHomework.
		JsonObject m = new JsonObject();
		m.addProperty("action", "studentAction");
		m.addProperty("operation", "myhomeworksingle");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {

					StudentHomework shw = new StudentHomework();
					// The new StudentHomework above is replaced by the object Util.getObject
					// builds from data.hw with its names and id2name tables.
					shw = Util.getObject(StudentHomework.class, response, "hw", "names",
							"id2name");
					JsonObject data = response.get("data").getAsJsonObject();
					if (data.has("hwr")) {
						JsonObject hwrjo = data.get("hwr").getAsJsonObject();
						shw.setHwrid(hwrjo.get("id").getAsString());
						shw.setRecordstatus(Util.getValue2Name(
								data.get("hwr_names").getAsJsonArray(), "status", hwrjo));
					}
					callback.success(shw);
				} else {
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
	 * Turns a homework list reply into Homework objects and adds each one's class set and its
	 * pigai, tijiao and total counts. data.list and data.numlist are parallel to the list
	 * Util.getList returns. Any parse error is swallowed: homework filled before it stay complete
	 * and the rest keep only what Util.getList set.
	 */
	private List<Homework> fillHomework(JsonObject response) {
		List<Homework> list = new ArrayList<Homework>();
		list = Util.getList(Homework.class, response);
		try {
			JsonObject data = (JsonObject) response.get("data");
			// An empty data object means there is nothing to add, so the extra fields are skipped.
			if (!data.toString().equals("{}")) {
				JsonArray temp = data.get("list").getAsJsonArray();
				JsonArray numlist = data.get("numlist").getAsJsonArray();
				JsonObject id2name = (JsonObject) data.get("id2name");
				for (int i = 0; i < list.size(); i++) {
					Homework hw = list.get(i);
					JsonObject cjo = (JsonObject) temp.get(i);

					JsonArray joarray = cjo.get("classes").getAsJsonArray();
					Set<Id2Name> classset = new HashSet<Id2Name>();
					for (int j = 0; j < joarray.size(); j++) {
						String classid = joarray.get(j).getAsString();
						// Each class id listed on the item is resolved through the id2name table
						// by Util.getId2Name and collected in a set.
						classset.add(Util.getId2Name(id2name, "classes", classid, cjo));
					}
					hw.setClasses(classset);

					JsonArray numarray = (JsonArray) numlist.get(i);
					// numlist[i] holds the counts in the order pigai, tijiao, total; for example
					// [3, 10, 25] gives pigai 3, tijiao 10 and total 25.
					hw.setPigai(numarray.get(0).getAsInt());
					hw.setTijiao(numarray.get(1).getAsInt());
					hw.setTotal(numarray.get(2).getAsInt());
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Pairs each homework in data.hwlist with the record at the same index in hwrlist, copying the
	 * record's status, id, score and comment onto the StudentHomework along with its classes and
	 * subjectName. Only NullPointerException is caught here; other errors reach the caller.
	 */
	private List<StudentHomework> fillStudentHomework(JsonObject response) {
		List<StudentHomework> list = new ArrayList<StudentHomework>();
		list = Util.getList(StudentHomework.class, response, "hwlist", "names",
				"id2name");
		List<HomeworkRecord> hwrlist = new ArrayList<HomeworkRecord>();
		hwrlist = Util.getList(HomeworkRecord.class, response, "hwrlist", "hwr_names",
				"hwr_id2name");
		JsonObject data = (JsonObject) response.get("data");

		// An empty data object skips the pairing and returns the list as Util.getList built it.
		if (!data.toString().equals("{}")) {
			try {
				JsonArray temp = data.get("hwlist").getAsJsonArray();
				JsonObject id2name = (JsonObject) data.get("id2name");

				for (int i = 0; i < list.size(); i++) {
					StudentHomework hw = list.get(i);
					JsonObject cjo = (JsonObject) temp.get(i);

					JsonArray joarray = cjo.get("classes").getAsJsonArray();
					if (cjo.has("subjectName")) {
						hw.setSubjectName(cjo.get("subjectName").getAsString());
					}
					Set<Id2Name> classset = new HashSet<Id2Name>();
					for (int j = 0; j < joarray.size(); j++) {
						String classid = joarray.get(j).getAsString();
						classset.add(Util.getId2Name(id2name, "classes", classid, cjo));
					}

					// hwrlist must be at least as long as the homework list; records are matched
					// by position, not by id.
					HomeworkRecord hwr = hwrlist.get(i);
					hw.setClasses(classset);
					hw.setRecordstatus(hwr.getStatus());
					hw.setHwrid(hwr.getId());
					hw.setScore(hwr.getScore());
					hw.setComment(hwr.getComment());
				}
			} catch (NullPointerException e) {
			}
		}
		return list;
	}

	/**
	 * Fills each record from data.hwrs with the name, usrId and id of the user at the same index
	 * in data.users, and a photo from data.students at that index.
	 */
	private List<HomeworkRecord> fillHomeworkRecord(JsonObject response) {
		List<HomeworkRecord> list = new ArrayList<HomeworkRecord>();

		list = Util.getList(HomeworkRecord.class, response, "hwrs", "names", "id2name");

		JsonObject data = (JsonObject) response.get("data");
		JsonArray temp = data.get("users").getAsJsonArray();
		JsonArray phototemp = null;
		// A missing or JSON null students array, or a JSON null entry in it, gives the record an
		// empty photo string.
		if (data.has("students") && !data.get("students").isJsonNull()) {
			phototemp = data.get("students").getAsJsonArray();
		}

		for (int i = 0; i < list.size(); i++) {
			HomeworkRecord hwr = list.get(i);
			JsonObject cjo = (JsonObject) temp.get(i);
			hwr.setUsername(cjo.get("name").getAsString());
			hwr.setUsrId(cjo.get("usrId").getAsString());
			hwr.setUserid(cjo.get("id").getAsString());
			if (phototemp == null) {
				hwr.setPhoto("");
			} else {
				if (phototemp.get(i).isJsonNull()) {
					hwr.setPhoto("");
				} else {
					hwr.setPhoto(phototemp.get(i).getAsString());
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * 功能描述：获取问题列表
	 * 
	 * @param response
	 */
	public static List<Question> fillQuestion(JsonObject response) {
		// Uses the default keys questions, names and id2name.
		return fillQuestion(response, "questions", "names", "id2name");
	}

	/**
	 * Builds questions from the list under listKey, then adds optional per-question extras from
	 * data: scores, media, content images, step, attachments and answer attachments. Each extra
	 * array is read only when data has it, and entry i belongs to question i. Any exception is
	 * swallowed, so an error leaves that question and the ones after it without the remaining
	 * extras while the list itself is still returned.
	 */
	public static List<Question> fillQuestion(JsonObject response, String listKey,
			String namesKey, String id2nameKey) {
		List<Question> list = new ArrayList<Question>();
		list = Util.getList(Question.class, response, listKey, namesKey, id2nameKey);

		try {
			JsonObject data = (JsonObject) response.get("data");
			if (!data.isJsonNull()) {
				if (!data.toString().equals("{}")) {

					JsonArray scores = null;
					if (data.has("scores")) {
						scores = data.get("scores").getAsJsonArray();
					}

					JsonArray contentimgs = null;
					if (data.has("contentimglist")) {
						contentimgs = data.get("contentimglist").getAsJsonArray();
					} else {
						contentimgs = null;
					}

					JsonArray medialist = null;
					if (data.has("medialist")) {
						medialist = data.get("medialist").getAsJsonArray();
					} else {
						medialist = null;
					}

					JsonArray steplist = null;
					if (data.has("steplist")) {
						steplist = data.get("steplist").getAsJsonArray();
					} else {
						steplist = null;
					}

					JsonArray attachlistjo = null;
					if (data.has("attachlist")) {
						attachlistjo = data.get("attachlist").getAsJsonArray();
					} else {
						attachlistjo = null;
					}

					JsonArray answerattachlistjo = null;
					if (data.has("answerattachlist")) {
						answerattachlistjo = data.get("answerattachlist").getAsJsonArray();
					} else {
						answerattachlistjo = null;
					}

					for (int i = 0; i < list.size(); i++) {
						Question q = list.get(i);
						if (scores != null) {
							// scores[i] must be a number for every question once the scores array
							// exists.
							q.setScore(scores.get(i).getAsInt());
						}

						if (medialist != null) {
							// A JSON null media or step entry leaves the question's attach or step
							// untouched.
							if (medialist.get(i).getClass() != JsonNull.class) {
								q.setAttach(Util.getResource(medialist.get(i).getAsJsonObject()));
							}
						}

						if (contentimgs != null) {
							// contentimglist[i] must be an array; a JSON null there throws and
							// ends the filling through the catch below.
							JsonArray imgs = contentimgs.get(i).getAsJsonArray();
							List<Resource> contentimglist = new ArrayList<Resource>();
							for (int j = 0; j < imgs.size(); j++) {
								if (imgs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = imgs.get(j).getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								contentimglist.add(rs);
							}
							q.setContentimgids(contentimglist);
						}

						if (steplist != null) {
							if (steplist.get(i).getClass() != JsonNull.class) {
								q.setStep(Util.getResource(steplist.get(i).getAsJsonObject()));
							}
						}

						if (attachlistjo != null) {
							JsonArray attachs = attachlistjo.get(i).getAsJsonArray();
							List<Resource> attachlist = new ArrayList<Resource>();
							int j = 0;
							for (j = 0; j < attachs.size(); j++) {
								if (attachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = attachs.get(j).getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								attachlist.add(rs);
							}
							q.setAttachlist(attachlist);
						}

						if (answerattachlistjo != null) {
							JsonArray answerattachs = answerattachlistjo.get(i).getAsJsonArray();
							List<Resource> answerattachlist = new ArrayList<Resource>();
							int j = 0;
							for (j = 0; j < answerattachs.size(); j++) {
								if (answerattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerattachs.get(j).getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								answerattachlist.add(rs);
							}
							q.setAnswerattachlist(answerattachlist);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 课后题作业
	 * 
	 * @param hw
	 *            作业
	 * @param qrlist
	 *            作答记录列表
	 * @param status
	 *            状态，0:未提交；1：已提交
	 * @param callback
	 */
	private void kehouHomework(StudentHomework hw, List<QuestionRecord> qrlist,
			int status, final Callback callback) {
		// Saves or submits a student's answers to a Kehou homework in one savemulti request. hmqr
		// holds one object per record with the answer, the question id and three attachment-id
		// strings from Util.getRsId.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "savemulti");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", hw.getCourseid());
		param.addProperty("homeworkid", hw.getId());
		param.addProperty("status", status);
		// The existing record id goes as both id and oldid; the StudentHomework carries it as
		// hwrid, set by fillStudentHomework or getSingleStudentHomework.
		param.addProperty("id", hw.getHwrid());
		param.addProperty("oldid", hw.getHwrid());
		// hwzhuti is sent only when the homework holds one.
		if (hw.getHwzhuti() != null) {
			param.addProperty("hwzhuti", hw.getHwzhuti());
		}

		JsonArray hmqr = new JsonArray();
		for (QuestionRecord qr : qrlist) {
			JsonObject r = new JsonObject();
			r.addProperty("answer", qr.getAnswer());
			r.addProperty("qsid", qr.getQuestion().getId());
			r.addProperty("attachid", Util.getRsId(qr.getAnswerAttachList()));
			r.addProperty("imgattachid", Util.getRsId(qr.getAnswerImgattachList()));
			r.addProperty("ecwattachid", Util.getRsId(qr.getAnswerEcwattachList()));
			hmqr.add(r);
		}
		param.add("hmqr", hmqr);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else if (response.has("info")) {
					callback.success(response.get("info").getAsString());
				} else {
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
	 * 课后题单选题作业
	 * 
	 * @param hw
	 *            作业
	 * @param qr
	 *            作答记录
	 * @param status
	 *            状态，0：未提交；1：已提交
	 * @param callback
	 */
	private void singleHomework(StudentHomework hw, QuestionRecord qr, int status,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", hw.getCourseid());
		param.addProperty("homeworkid", hw.getId());
		param.addProperty("status", status);
		param.addProperty("id", hw.getHwrid());
		param.addProperty("oldid", hw.getHwrid());

		param.addProperty("qsid", qr.getQuestion().getId());
		param.addProperty("first", qr.getAnswer());
		param.addProperty("attachid", Util.getRsId(qr.getAnswerAttachList()));
		param.addProperty("imgattachid", Util.getRsId(qr.getAnswerImgattachList()));
		param.addProperty("ecwattachid", Util.getRsId(qr.getAnswerEcwattachList()));
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else if (response.has("info")) {
					callback.success(response.get("info").getAsString());
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 获取作业的评分规则
	 * 
	 * @param hwid
	 *            作业id
	 * @param callback
	 */
	public void getHomeworkScorerule(String hwid, final Callback callback) {
		// Sends the same getscorrule request as getHomeworkScore but passes the parsed Scorerule
		// itself instead of a computed score.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "getscorrule");
		m.addProperty("dest", "Scorerule");

		JsonObject param = new JsonObject();
		m.add("parameter", param);
		param.addProperty("hwid", hwid);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					Scorerule sr = new Scorerule();
					sr = Util.getObject(Scorerule.class, response);
					callback.success(sr);
				} else {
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
	 * 获取评分规则列表
	 * 
	 * @param courseid
	 * @param callback
	 */
	public void getScoreruleList(String courseid, final Callback callback) {
		// Lists up to 1000 score rules for a course and passes each as an Id2Name of its id and
		// name; any parse error closes the progress dialog and reports fail.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Scorerule");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", 1);
		pagejo.addProperty("pageSize", 1000);
		param.add("page", pagejo);

		JsonObject limite = new JsonObject();
		limite.addProperty("courseid", courseid);
		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<Id2Name> list = new ArrayList<Id2Name>();
						JsonObject data = (JsonObject) response.get("data");
						JsonArray listjo = data.get("list").getAsJsonArray();
						for (int i = 0; i < listjo.size(); i++) {
							JsonObject temp = listjo.get(i).getAsJsonObject();
							String id = temp.get("id").getAsString();
							String name = temp.get("name").getAsString();
							Id2Name id2name = new Id2Name(id, name);
							list.add(id2name);
						}
						callback.success(list);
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
	 * Builds an instance of clazz by reflection, setting each declared field of the class and its
	 * direct superclass from the same-named member of cjo through the matching setter. Only
	 * String, int, long and double fields are filled, and only when cjo has the member. Any
	 * exception, such as a field without a public setter of its exact type, is printed and stops
	 * the filling, returning the partly filled object, or null if construction failed.
	 */
	public static <T> T getSingleObject(Class<T> clazz, JsonObject cjo) {
		Field[] fields = clazz.getDeclaredFields();
		Field[] fields1 = new Field[0];
		// Only one superclass level is merged; fields of further ancestors are not filled.
		if (clazz.getSuperclass() != Object.class && clazz.getSuperclass() != null) {
			fields1 = clazz.getSuperclass().getDeclaredFields();
		}

		if (fields1.length > 0) {
			// The class's own fields come first and the superclass's follow, so setters run in
			// that order.
			Field[] temp = new Field[fields.length + fields1.length];
			int i = 0;
			for (i = 0; i < fields.length; i++) {
				temp[i] = fields[i];
			}
			for (i = 0; i < fields1.length; i++) {
				temp[fields.length + i] = fields1[i];
			}
			fields = temp;
		}

		Object obj = null;
		try {
			obj = clazz.newInstance();
			for (Field f : fields) {
				StringBuffer sb = new StringBuffer();
				String fieldName = f.getName();
				sb.append("set");
				// Example: a field named score gives the setter name setScore, looked up with the
				// field's own type as parameter.
				sb.append(fieldName.substring(0, 1).toUpperCase());
				sb.append(fieldName.substring(1));
				Method method = clazz.getMethod(sb.toString(), f.getType());
				if (f.getType() == String.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsString());
					}
				} else if (f.getType() == int.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsInt());
					}
				} else if (f.getType() == long.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsLong());
					}
				} else if (f.getType() == double.class) {
					if (cjo.has(fieldName)) {
						// double values are read as strings and parsed with Double.valueOf, so a
						// JSON number or a numeric string such as "85.5" both work.
						method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return (T) obj;
	}

	/**
	 * 获取单道题的作业
	 * 
	 * @param hwid
	 *            作业 id
	 * @param callback
	 */
	public void getSingleHomework(String hwid, final Callback callback) {
		// Reads a single-question homework: the Homework from data, its one question from data.q
		// through Util.getSingleObject with media and attachment resources, and its class ids from
		// data.entity.classes. Any parse error closes the progress dialog and reports fail.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {

						Homework hw = Util.getObject(Homework.class, response);
						JsonObject data = response.get("data").getAsJsonObject();
						if (data.has("q")) {
							JsonObject qjo = data.get("q").getAsJsonObject();
							Question q = Util.getSingleObject(Question.class, qjo);
							JsonArray mediajo = data.get("hwmedia").getAsJsonArray();
							if (mediajo.size() > 0) {
								Resource media = Util.getResource(mediajo.get(0)
										.getAsJsonObject());
								q.setAttach(media);
							}
							JsonArray attachlistjo = data.get("hwattach").getAsJsonArray();
							List<Resource> attachlist = new ArrayList<Resource>();
							int i = 0;
							// These loops do not skip JSON null entries, so a null entry throws
							// and the reply is reported as fail.
							for (i = 0; i < attachlistjo.size(); i++) {
								Resource attach = Util.getResource(attachlistjo.get(i)
										.getAsJsonObject());
								attachlist.add(attach);
							}
							q.setAttachlist(attachlist);
							JsonArray answerattachlistjo = data.get("hwanswerattach")
									.getAsJsonArray();
							List<Resource> answerattachlist = new ArrayList<Resource>();
							for (i = 0; i < answerattachlistjo.size(); i++) {
								Resource attach = Util.getResource(answerattachlistjo
										.get(i).getAsJsonObject());
								answerattachlist.add(attach);
							}
							q.setAnswerattachlist(answerattachlist);
							List<Question> list = new ArrayList<Question>();
							list.add(q);
							hw.setQuestions(list);
						}

						if (data.has("entity")) {
							JsonObject entity = data.getAsJsonObject("entity");
							if (entity.has("classes")) {
								// Gson turns the classes array into a list of id strings through a
								// TypeToken for List<String>.
								List<String> classes = new Gson().fromJson(entity.get("classes"),
										new TypeToken<List<String>>() {
										}.getType());

								Set<Id2Name> cList = new HashSet<Id2Name>();
								// Classes here have no names: each id is paired with its list
								// index as a string, so ids x and y get names "0" and "1".
								for (int i = 0; i < classes.size(); i++) {
									Id2Name i2n = new Id2Name(classes.get(i),
											String.valueOf(i));
									cList.add(i2n);
								}
								hw.setClasses(cList);
							}
						}

						callback.success(hw);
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
	 * Changes only the publish status of an existing homework through the save operation, sending
	 * the id as both id and oldid; any pubstatus other than 0 is sent as 1.
	 */
	public void fabuHomework(String hwid, int pubstatus, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		param.addProperty("oldid", hwid);
		if (pubstatus == 0) {
			param.addProperty("pubstatus", 0);
		} else {
			param.addProperty("pubstatus", 1);
		}
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * Deletes the listed homework ids in one request; success yields Boolean true.
	 */
	public void delHomework(List<String> hwidlist, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "delhomework");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		JsonArray ids = new JsonArray();
		for (String s : hwidlist) {
			ids.add(s);
		}
		param.add("ids", ids);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * Sends a homework record id and a chapter id under the qfweike operation; success yields
	 * Boolean true.
	 */
	public void qianfaToZhanping(String hwrid, String chapterID, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "qfweike");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("hwrid", hwrid);
		param.addProperty("chapterid", chapterID);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(true);
				} else {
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
	 * Same readmulti request as getKehouHomeworkQuestionList with type "4" added to parameter,
	 * parsed by fillQuestion.
	 */
	public void getZhuguantiList(String hwid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "readmulti");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		param.addProperty("type", "4");
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {

					List<Question> list = new ArrayList<Question>();
					list = fillQuestion(response);
					callback.success(list);
				} else {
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
	 * 获取展评列表
	 */
	public void getZhanpingPageList(Page page, String courseid, String hwid,
			String classid, Callback callback) {
		// Lists students' records for a homework in a course as Zhanping items inside a
		// GetZhanShiHomeworkEvent. users and hwrs in data are parallel, and each item gets the
		// user's id, usrId and name, the record's status, its tijiaoDate when present, and the
		// homework id from data.entity.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "zhanping");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		param.addProperty("hwid", hwid);

		JsonObject pagejo = new JsonObject();
		// curPage is sent as a string while pageSize stays a number.
		pagejo.addProperty("curPage", page.getCurPage() + "");
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		JsonObject limite;
		if (classid != null) {
			limite = new JsonObject();
			limite.addProperty("classid", classid);
		}
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List list = new ArrayList();
						JsonObject data = response.get("data").getAsJsonObject();
						JsonObject hw_jo = data.get("entity").getAsJsonObject();
						JsonArray users_jo = data.get("users").getAsJsonArray();
						JsonArray hwrs_jo = data.get("hwrs").getAsJsonArray();
						List<Zhanping> alist = new ArrayList<Zhanping>();
						for (int i = 0; i < users_jo.size(); i++) {
							Zhanping mZhanping = new Zhanping();
							Map<String, Object> map = new HashMap<String, Object>();
							JsonObject user_jo = users_jo.get(i).getAsJsonObject();
							JsonObject hwr_jo = hwrs_jo.get(i).getAsJsonObject();
							map.put("userid", user_jo.get("id").getAsString());
							map.put("userId", user_jo.get("usrId").getAsString());
							map.put("username", user_jo.get("name").getAsString());
							map.put("hwrstatus", hwr_jo.get("status").getAsInt());

							mZhanping.setUserid(user_jo.get("id").getAsString());
							mZhanping.setUserId(user_jo.get("usrId").getAsString());
							mZhanping.setUsername(user_jo.get("name").getAsString());
							mZhanping.setHwrstatus(hwr_jo.get("status").getAsInt());

							// tijiaoDate is copied only when the record has it, leaving the item's
							// date unset otherwise.
							if (hwr_jo.has("tijiaoDate")) {
								map.put("hwrtijiaodate", hwr_jo.get("tijiaoDate").getAsString());

								mZhanping.setHwrtijiaodate(hwr_jo.get("tijiaoDate").getAsString());
							}

							map.put("hwid", hw_jo.get("id").getAsString());
							mZhanping.setHwid(hw_jo.get("id").getAsString());

							list.add(map);
							alist.add(mZhanping);
							// fillPage is called inside the loop, once per user; with no users it
							// is not called.
							Util.fillPage(response, page);
						}

						GetZhanShiHomeworkEvent event = new GetZhanShiHomeworkEvent(alist);
						// The success handler checks callback for null before each call, so a null
						// callback makes this path do nothing.
						if (callback != null)
							callback.success(event);
					} else {
						if (callback != null)
							callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					if (callback != null)
						callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	public void getSingleQuestionRecord(String hwid, String qsid) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "getsinglequestionrecord");
		m.addProperty("dest", "HomeworkMultiQuestion");

		JsonObject param = new JsonObject();
		param.addProperty("hwid", hwid);
		param.addProperty("qsid", qsid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<QuestionRecord> list = new ArrayList<QuestionRecord>();
					JsonObject data = (JsonObject) response.get("data");
					JsonArray hmqrlistjo = data.get("hmqrs").getAsJsonArray();
					JsonArray sanswerlistjo = data.get("sanswerattachlist").getAsJsonArray();
					JsonArray sanswerimglistjo = data.get("sanswerimgattachlist")
							.getAsJsonArray();
					JsonArray sanswerecwlistjo = data.get("sanswerecwattachlist")
							.getAsJsonArray();
					for (int i = 0; i < hmqrlistjo.size(); i++) {
						QuestionRecord qr = new QuestionRecord();
						if (!hmqrlistjo.get(i).isJsonNull()) {
							JsonObject mqr = hmqrlistjo.get(i).getAsJsonObject();
							if (mqr.has("first"))
								qr.setAnswer(mqr.get("first").getAsString());
							JsonArray answerattachs = sanswerlistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerlist = new ArrayList<Resource>();
							for (int j = 0; j < answerattachs.size(); j++) {
								if (answerattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerlist.add(rs);
							}
							qr.setAnswerAttachList(sanswerlist);
							JsonArray answerimgattachs = sanswerimglistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerimglist = new ArrayList<Resource>();
							for (int j = 0; j < answerimgattachs.size(); j++) {
								if (answerimgattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerimgattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerimglist.add(rs);
							}
							qr.setAnswerImgattachList(sanswerimglist);

							JsonArray answerecwattachs = sanswerecwlistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerecwlist = new ArrayList<Resource>();
							for (int j = 0; j < answerecwattachs.size(); j++) {
								if (answerecwattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerecwattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerecwlist.add(rs);
							}
							qr.setAnswerEcwattachList(sanswerecwlist);
						}
						list.add(qr);
					}
				}
			}

			@Override
			public void fail() {
			}
		});
	}

	/**
	 * Loads answer records for one question of a homework and passes them with the question id in
	 * a GetNotpigaiQuestionRecordEvent. userlist, hmqrs and the three attachment arrays are
	 * parallel; each non-null record gets its answer, attachments and the user id at its index.
	 */
	public void getSingleNotpigaiQuestionRecord(String hwid, final String qsid,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "getsinglenotpigaiquestionrecord");
		m.addProperty("dest", "HomeworkMultiQuestion");

		JsonObject param = new JsonObject();
		param.addProperty("hwid", hwid);
		param.addProperty("qsid", qsid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<QuestionRecord> list = new ArrayList<QuestionRecord>();
						JsonObject data = (JsonObject) response.get("data");
						JsonArray useridlistjo = data.get("userlist").getAsJsonArray();
						JsonArray hmqrlistjo = data.get("hmqrs").getAsJsonArray();

						JsonArray sanswerlistjo;
						JsonArray sanswerimglistjo;
						JsonArray sanswerecwlistjo;
						// Each attachment array starts empty and is replaced only when data holds
						// a non-null one; a non-null record whose index lies past an array's end
						// throws and the reply is reported as fail.
						sanswerlistjo = new JsonArray();
						sanswerimglistjo = new JsonArray();
						sanswerecwlistjo = new JsonArray();
						if (!data.get("sanswerattachlist").isJsonNull()) {
							sanswerlistjo = data.get("sanswerattachlist").getAsJsonArray();
						}
						if (!data.get("sanswerimgattachlist").isJsonNull()) {
							sanswerimglistjo = data.get("sanswerimgattachlist")
									.getAsJsonArray();
						}
						if (!data.get("sanswerecwattachlist").isJsonNull()) {
							sanswerecwlistjo = data.get("sanswerecwattachlist")
									.getAsJsonArray();
						}
						for (int i = 0; i < hmqrlistjo.size(); i++) {
							QuestionRecord qr = new QuestionRecord();
							if (!hmqrlistjo.get(i).isJsonNull()) {
								JsonObject mqr = hmqrlistjo.get(i).getAsJsonObject();
								if (mqr.has("first"))
									qr.setAnswer(mqr.get("first").getAsString());
								JsonArray answerattachs = sanswerlistjo.get(i)
										.getAsJsonArray();
								List<Resource> sanswerlist = new ArrayList<Resource>();
								for (int j = 0; j < answerattachs.size(); j++) {
									if (answerattachs.get(j).getClass() == JsonNull.class) {
										continue;
									}
									JsonObject rsjo = answerattachs.get(j)
											.getAsJsonObject();
									Resource rs = Util.getResource(rsjo);
									sanswerlist.add(rs);
								}
								qr.setAnswerAttachList(sanswerlist);
								JsonArray answerimgattachs = sanswerimglistjo.get(i)
										.getAsJsonArray();
								List<Resource> sanswerimglist = new ArrayList<Resource>();
								for (int j = 0; j < answerimgattachs.size(); j++) {
									if (answerimgattachs.get(j).getClass() == JsonNull.class) {
										continue;
									}
									JsonObject rsjo = answerimgattachs.get(j)
											.getAsJsonObject();
									Resource rs = Util.getResource(rsjo);
									sanswerimglist.add(rs);
								}
								qr.setAnswerImgattachList(sanswerimglist);

								JsonArray answerecwattachs = sanswerecwlistjo.get(i)
										.getAsJsonArray();
								List<Resource> sanswerecwlist = new ArrayList<Resource>();
								for (int j = 0; j < answerecwattachs.size(); j++) {
									if (answerecwattachs.get(j).getClass() == JsonNull.class) {
										continue;
									}
									JsonObject rsjo = answerecwattachs.get(j)
											.getAsJsonObject();
									Resource rs = Util.getResource(rsjo);
									sanswerecwlist.add(rs);
								}
								qr.setAnswerEcwattachList(sanswerecwlist);

								// userlist[i] is read only for non-null records, so records for
								// JSON null entries carry no user id.
								qr.setUserid(useridlistjo.get(i).getAsString());
							}
							list.add(qr);
						}

						callback.success(new GetNotpigaiQuestionRecordEvent(list, qsid));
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
	 * Lighter form of getKehouHomeworkQuestionRecordList that reads only the answer records and
	 * their attachment arrays, so each QuestionRecord has no Question and no hwzhuti. One record
	 * is produced per mqr entry, left empty when the entry is JSON null.
	 */
	public void getKehouHomeworkQuestionRecordListSimple(String hwid, String userid,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigaimultisimple");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);
		param.addProperty("userid", userid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<QuestionRecord> list = new ArrayList<QuestionRecord>();
					JsonObject data = (JsonObject) response.get("data");
					JsonArray mqrlistjo = data.get("mqr").getAsJsonArray();
					JsonArray sanswerlistjo = data.get("sanswerlist").getAsJsonArray();
					JsonArray sanswerimglistjo = data.get("sanswerimglist")
							.getAsJsonArray();
					JsonArray sanswerecwlistjo = data.get("sanswerecwlist")
							.getAsJsonArray();
					for (int i = 0; i < mqrlistjo.size(); i++) {
						QuestionRecord qr = new QuestionRecord();
						if (!mqrlistjo.get(i).isJsonNull()) {
							JsonObject mqr = mqrlistjo.get(i).getAsJsonObject();
							if (mqr.has("first"))
								qr.setAnswer(mqr.get("first").getAsString());
							// isRight, status and score must be present in each non-null mqr
							// entry; the batch variant below checks each with has.
							qr.setIsRight(mqr.get("isRight").getAsInt());
							qr.setStatus(mqr.get("status").getAsInt());
							qr.setScore(mqr.get("score").getAsInt());
							JsonArray answerattachs = sanswerlistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerlist = new ArrayList<Resource>();
							for (int j = 0; j < answerattachs.size(); j++) {
								if (answerattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerlist.add(rs);
							}
							qr.setAnswerAttachList(sanswerlist);
							JsonArray answerimgattachs = sanswerimglistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerimglist = new ArrayList<Resource>();
							for (int j = 0; j < answerimgattachs.size(); j++) {
								if (answerimgattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerimgattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerimglist.add(rs);
							}
							qr.setAnswerImgattachList(sanswerimglist);

							JsonArray answerecwattachs = sanswerecwlistjo.get(i)
									.getAsJsonArray();
							List<Resource> sanswerecwlist = new ArrayList<Resource>();
							for (int j = 0; j < answerecwattachs.size(); j++) {
								if (answerecwattachs.get(j).getClass() == JsonNull.class) {
									continue;
								}
								JsonObject rsjo = answerecwattachs.get(j)
										.getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								sanswerecwlist.add(rs);
							}
							qr.setAnswerEcwattachList(sanswerecwlist);
						}
						list.add(qr);
					}
					callback.success(list);
				} else {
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
	 * Batch form for several students: data.returnlist holds one object per student with its own
	 * mqr and attachment arrays, and the result is a list of per-student record lists in
	 * returnlist order. Each record gets a Question holding only the id from mqr.question.
	 */
	public void getKehouHomeworkQuestionRecordListSimple(String hwid,
			List<String> userids, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkAction");
		m.addProperty("operation", "pigaimultisimplelist");
		m.addProperty("dest", "Homework");

		JsonObject param = new JsonObject();
		param.addProperty("id", hwid);

		// User ids are sent in list order as the userids array.
		JsonArray useridarr = new JsonArray();
		for (String s : userids) {
			useridarr.add(s);
		}

		param.add("userids", useridarr);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {

						List<List<QuestionRecord>> returnlist = new ArrayList<List<QuestionRecord>>();
						JsonObject olddata = (JsonObject) response.get("data");

						JsonArray single = olddata.get("returnlist").getAsJsonArray();

						for (int i = 0; i < single.size(); i++) {
							JsonObject data = single.get(i).getAsJsonObject();
							JsonArray mqrlistjo = data.get("mqr").getAsJsonArray();
							JsonArray sanswerlistjo = data.get("sanswerlist")
									.getAsJsonArray();
							JsonArray sanswerimglistjo = data.get("sanswerimglist")
									.getAsJsonArray();
							JsonArray sanswerecwlistjo = data.get("sanswerecwlist")
									.getAsJsonArray();

							List<QuestionRecord> list = new ArrayList<QuestionRecord>();
							// Inside this handler m is the index into mqr, hiding the request
							// object of the same name from the enclosing method.
							for (int m = 0; m < mqrlistjo.size(); m++) {
								QuestionRecord qr = new QuestionRecord();
								if (!mqrlistjo.get(m).isJsonNull()) {
									JsonObject mqr = mqrlistjo.get(m).getAsJsonObject();
									if (mqr.has("first"))
										qr.setAnswer(mqr.get("first").getAsString());
									if (mqr.has("isRight"))
										qr.setIsRight(mqr.get("isRight").getAsInt());
									if (mqr.has("status"))
										qr.setStatus(mqr.get("status").getAsInt());
									if (mqr.has("score"))
										qr.setScore(mqr.get("score").getAsInt());
									if (mqr.has("id"))
										qr.setId(mqr.get("id").getAsString());
									if (mqr.has("name"))
										qr.setName(mqr.get("name").getAsString());
									// question is read without a has check, so every non-null mqr
									// entry must name its question id.
									String qid = mqr.get("question").getAsString();
									Question question = new Question();
									question.setId(qid);
									qr.setQuestion(question);
									JsonArray answerattachs = sanswerlistjo.get(m)
											.getAsJsonArray();
									List<Resource> sanswerlist = new ArrayList<Resource>();
									for (int j = 0; j < answerattachs.size(); j++) {
										if (answerattachs.get(j).getClass() == JsonNull.class) {
											continue;
										}
										JsonObject rsjo = answerattachs.get(j)
												.getAsJsonObject();
										Resource rs = Util.getResource(rsjo);
										sanswerlist.add(rs);
									}
									qr.setAnswerAttachList(sanswerlist);
									JsonArray answerimgattachs = sanswerimglistjo.get(m)
											.getAsJsonArray();
									List<Resource> sanswerimglist = new ArrayList<Resource>();
									for (int j = 0; j < answerimgattachs.size(); j++) {
										if (answerimgattachs.get(j).getClass() == JsonNull.class) {
											continue;
										}
										JsonObject rsjo = answerimgattachs.get(j)
												.getAsJsonObject();
										Resource rs = Util.getResource(rsjo);
										sanswerimglist.add(rs);
									}
									qr.setAnswerImgattachList(sanswerimglist);

									JsonArray answerecwattachs = sanswerecwlistjo.get(m)
											.getAsJsonArray();
									List<Resource> sanswerecwlist = new ArrayList<Resource>();
									for (int j = 0; j < answerecwattachs.size(); j++) {
										if (answerecwattachs.get(j).getClass() == JsonNull.class) {
											continue;
										}
										JsonObject rsjo = answerecwattachs.get(j)
												.getAsJsonObject();
										Resource rs = Util.getResource(rsjo);
										sanswerecwlist.add(rs);
									}
									qr.setAnswerEcwattachList(sanswerecwlist);
								}
								list.add(qr);
							}
							returnlist.add(list);
						}
						callback.success(returnlist);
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
	 * 通过作业id获取每次的作业记录
	 * 
	 * @param hwid
	 * @param callback
	 */
	public void getHomeworkRecordByTijiaoDate(String hwid, final Callback callback) {
		// Builds bare HomeworkRecords from three parallel arrays in data, useridlist, userIdlist
		// and tijiaodatelist, one per userIdlist entry with its userid, usrId and tijiaoDate. It
		// shares the getsinglenotpigaiquestionrecord operation name with
		// getSingleNotpigaiQuestionRecord but names HomeworkRecord as dest and sends no qsid.
		JsonObject m = new JsonObject();
		m.addProperty("action", "homeworkRecordAction");
		m.addProperty("operation", "getsinglenotpigaiquestionrecord");
		m.addProperty("dest", "HomeworkRecord");

		JsonObject param = new JsonObject();
		param.addProperty("hwid", hwid);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<HomeworkRecord> list = new ArrayList<HomeworkRecord>();
						JsonObject data = (JsonObject) response.get("data");
						JsonArray useridlistjo = data.get("useridlist").getAsJsonArray();
						JsonArray userIdlistjo = data.get("userIdlist").getAsJsonArray();
						JsonArray tijiaodatelistjo = data.get("tijiaodatelist")
								.getAsJsonArray();
						// The loop length follows userIdlist, so useridlist and tijiaodatelist
						// must be at least as long or the reply is reported as fail.
						for (int i = 0; i < userIdlistjo.size(); i++) {
							HomeworkRecord hwr = new HomeworkRecord();
							hwr.setUserid(useridlistjo.get(i).getAsString());
							hwr.setUsrId(userIdlistjo.get(i).getAsString());
							hwr.setTijiaoDate(tijiaodatelistjo.get(i).getAsString());
							list.add(hwr);
						}
						callback.success(list);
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

}
