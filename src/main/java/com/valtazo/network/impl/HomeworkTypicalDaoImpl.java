/*
 * Sends homework-typical requests and turns their JSON replies into entities. Each public method
 * builds a JsonObject with action, operation and dest keys plus a parameter object, and passes it
 * to RetrofitManger.creat. It then maps the reply to the caller's Callback: a "success" result
 * gives success with true, a list or an event, and anything else gives fail. The list and edit
 * replies carry several arrays that line up with the main list, and the private fill helpers pair
 * their entries by index. saveHomeworkTypical chains two requests, sending the second only after
 * the first succeeds.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.HomeworkTypical;
import com.valtazo.bean.entity.HomeworkTypicalRecord;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.TypecialHomeWorkEvent;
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

public class HomeworkTypicalDaoImpl {

	/**
	 * Marks one question of a submitted homework record. courseid, hwid and userid come from the
	 * record, and type is sent as its decimal string, so 2 becomes "2". The caller only learns
	 * success(true) or fail, nothing from the reply body.
	 */
	public void addToHomeworkTypical(HomeworkRecord hwr, String questionid, int type, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkAction");
		request.addProperty("operation", "qianfa");
		request.addProperty("dest", "HomeworkTypical");
		JsonObject parameter = new JsonObject();
		parameter.addProperty("courseid", hwr.getCourseid());
		parameter.addProperty("hwid", hwr.getHomeworkid());
		parameter.addProperty("userid", hwr.getUsrId());
		parameter.addProperty("qsid", questionid);
		parameter.addProperty("type", type + "");
		request.add("parameter", parameter);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				JsonObject ro = (JsonObject) obj;
				// Only the exact string "success" counts; any other result value goes to fail.
				if("success".equals(ro.get("result").getAsString())) {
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

	/**
	 * Fetches one page of entries for a course, type and chapter, newest first by the xcreate_time
	 * order. It reports a TypecialHomeWorkEvent whose NEXTPAGE flag tells the caller whether
	 * another page can be requested.
	 */
	public void getHomeworkTypicalPageList(final Page page, String courseid, int type, String chapterid, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkTypicalAction");
		request.addProperty("operation", "list");
		request.addProperty("dest", "HomeworkTypical");
		JsonObject parameter = new JsonObject();
		JsonObject po = new JsonObject();
		po.addProperty("curPage", page.getCurPage());
		po.addProperty("pageSize", page.getPageSize());
		parameter.add("page", po);
		parameter.addProperty("order", "xcreate_time desc");
		JsonObject lj = new JsonObject();
		lj.addProperty("courseid", courseid);
		lj.addProperty("type", type + "");
		lj.addProperty("chapter", chapterid);
		request.add("parameter", parameter);
		// The filter object goes on the request itself under "limite", beside "parameter" rather
		// than inside it.
		request.add("limite", lj);

		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				JsonObject ro = (JsonObject) obj;
				if("success".equals(ro.get("result").getAsString())) {
					ArrayList<HomeworkTypical> list = new ArrayList<HomeworkTypical>();
					// fillHomeworkTypical also attaches each entry's question and its first cecw
					// resource.
					list = (ArrayList<HomeworkTypical>) fillHomeworkTypical(ro);

					JsonObject data = ro.getAsJsonObject("data");
					TypecialHomeWorkEvent hce = new TypecialHomeWorkEvent(list);
					// CommonUtils.isNextPage decides from the requested page and the reply's data
					// object; the flag is set before the event reaches the callback.
					hce.NEXTPAGE = CommonUtils.isNextPage(page, data);
					callback.success(hce);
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

	/**
	 * Loads the answer records of one entry by id and reports them as a List of
	 * HomeworkTypicalRecord. Any parse error inside the handler closes MyProgressDialog and
	 * reports fail, so the caller gets either the whole list or nothing.
	 */
	public void editHomeworkTypical(final String hwtpid, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkTypicalAction");
		request.addProperty("operation", "edit");
		request.addProperty("dest", "HomeworkTypical");
		JsonObject parameter = new JsonObject();
		parameter.addProperty("id", hwtpid);
		request.add("parameter", parameter);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				try {
					JsonObject ro = (JsonObject) obj;
					if("success".equals(ro.get("result").getAsString())) {
						List<HomeworkTypicalRecord> list = new ArrayList<HomeworkTypicalRecord>();
						JsonObject data = (JsonObject)ro.get("data");

						// answerrecordlist drives the loop. sanswerlist, sanswerimglist and
						// sanswerecwlist must each hold one inner array per record at the same
						// index; otherwise get(i) throws and the catch below reports fail.
						JsonArray answerlistjo = data.get("answerrecordlist").getAsJsonArray();
						JsonArray sanswerattachlistjo = data.get("sanswerlist").getAsJsonArray();
						JsonArray sanswerimgattachlistjo = data.get("sanswerimglist").getAsJsonArray();
						JsonArray sanswerecwattachlistjo = data.get("sanswerecwlist").getAsJsonArray();
						for (int i = 0; i < answerlistjo.size(); i++) {
							JsonObject hwtprjo = answerlistjo.get(i).getAsJsonObject();
							HomeworkTypicalRecord hwtpr = new HomeworkTypicalRecord();
							hwtpr.setId(hwtprjo.get("id").getAsString());
							hwtpr.setHomeworktypicalid(hwtprjo.get("homeworktypical").getAsString());
							// status arrives as a string and is parsed to int, so a non-numeric
							// value also ends in fail.
							hwtpr.setStatus(Integer.parseInt(hwtprjo.get("status").getAsString()));
							// answer is optional and stays unset when the key is absent.
							if(hwtprjo.has("answer")) {
								hwtpr.setAnswer(hwtprjo.get("answer").getAsString());
							}

							JsonArray attachs = sanswerattachlistjo.get(i).getAsJsonArray();
							List<Resource> attachlist = new ArrayList<Resource>();
							for (int j = 0; j < attachs.size(); j++) {
								// JSON null slots are dropped rather than turned into resources.
								// For a record whose sanswerlist entry is [null, {...}], the
								// attach list gets one Resource, not two.
								if(attachs.get(j).getClass() != JsonNull.class) {
									JsonObject rsjo = attachs.get(j).getAsJsonObject();
									Resource rs = Util.getResource(rsjo);
									attachlist.add(rs);
								}
							}
							hwtpr.setAttachlist(attachlist);

							JsonArray answerimgattachs = sanswerimgattachlistjo.get(i).getAsJsonArray();
							List<Resource> sanswerimglist = new ArrayList<Resource>();
							for (int j = 0; j < answerimgattachs.size(); j++) {
								if(answerimgattachs.get(j).getClass() != JsonNull.class) {
									JsonObject rsjo = answerimgattachs.get(j).getAsJsonObject();
									Resource rs = Util.getResource(rsjo);
									sanswerimglist.add(rs);
								}
							}
							hwtpr.setImgattachlist(sanswerimglist);

							JsonArray answerecwattachs = sanswerecwattachlistjo.get(i).getAsJsonArray();
							List<Resource> sanswerecwlist = new ArrayList<Resource>();
							for (int j = 0; j < answerecwattachs.size(); j++) {
								if(answerecwattachs.get(j).getClass() != JsonNull.class) {
									JsonObject rsjo = answerecwattachs.get(j).getAsJsonObject();
									Resource rs = Util.getResource(rsjo);
									sanswerecwlist.add(rs);
								}
							}
							hwtpr.setEcwattachlist(sanswerecwlist);

							list.add(hwtpr);
						}
						callback.success(list);
					}else {
						callback.fail();
					}
				} catch (Exception e) {
					// The progress dialog is closed on this path too before fail is reported.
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
	 * Builds the entries with Util.getList, then gives entry i question i from fillQuestion. When
	 * cecwattachlist[i] starts with a non-null object, that first Resource becomes the entry's
	 * jiexi, and later elements are ignored. An exception anywhere stops the pass, and the list is
	 * still returned with the entries handled so far.
	 */
	private List<HomeworkTypical> fillHomeworkTypical(JsonObject ro) {
		List<HomeworkTypical> list = Util.getList(HomeworkTypical.class, ro);
		try {
			JsonObject data = (JsonObject)ro.get("data");
			List<Question> questions = fillQuestion(ro);
			JsonArray cecwlistjo = data.get("cecwattachlist").getAsJsonArray();
			for (int i = 0; i < list.size(); i++) {
				HomeworkTypical hwtp = list.get(i);
				// Relies on fillQuestion returning questions in the same order as the entries, and
				// at least as many of them.
				Question q = questions.get(i);
				hwtp.setQuestion(q);
				JsonArray answerecwattachs = cecwlistjo.get(i).getAsJsonArray();
				if(answerecwattachs.size() > 0 && answerecwattachs.get(0).getClass() != JsonNull.class) {
					JsonObject rsjo = answerecwattachs.get(0).getAsJsonObject();
					Resource rs = Util.getResource(rsjo);
					hwtp.setJiexi(rs);
				}
			}
		}catch(Exception e) {

		}

		return list;
	}

	/**
	 * Deletes by the given id under the deltimu operation. The id string goes out unchanged as
	 * hwtpids, and the reply only decides success(true) or fail.
	 */
	public void delHomeworkTypical(String hwtpid, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkTypicalAction");
		request.addProperty("operation", "deltimu");
		request.addProperty("dest", "HomeworkTypicalRecord");
		JsonObject parameter = new JsonObject();
		parameter.addProperty("hwtpids", hwtpid);
		request.add("parameter", parameter);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				JsonObject ro = (JsonObject) obj;
				if("success".equals(ro.get("result").getAsString())) {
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

	/**
	 * Deletes a single answer record, sent as recordid.
	 */
	public void delHomeworkTypicalRecord(String hwtprid, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkTypicalAction");
		request.addProperty("operation", "delrecord");
		request.addProperty("dest", "HomeworkTypicalRecord");
		JsonObject parameter = new JsonObject();
		parameter.addProperty("recordid", hwtprid);
		request.add("parameter", parameter);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				JsonObject ro = (JsonObject) obj;
				if("success".equals(ro.get("result").getAsString())) {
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

	/**
	 * Saves the entry, then sends its records' statuses in a second request, only after the first
	 * reports success. comment and the jiexi resource id are added only when set, so a null leaves
	 * that key out of the request.
	 */
	public void saveHomeworkTypical(HomeworkTypical hwtp, final List<HomeworkTypicalRecord> hwtprlist, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkTypicalAction");
		request.addProperty("operation", "save");
		request.addProperty("dest", "HomeworkTypical");
		JsonObject parameter = new JsonObject();
		parameter.addProperty("id", hwtp.getId());
		// id and oldid both carry the same id.
		parameter.addProperty("oldid", hwtp.getId());
		if(hwtp.getComment() != null) {
			parameter.addProperty("comment", hwtp.getComment());
		}
		if(hwtp.getJiexi() != null) {
			parameter.addProperty("ecwattachid", hwtp.getJiexi().getId());
		}
		request.add("parameter", parameter);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				try {
					JsonObject ro = (JsonObject) obj;
					if("success".equals(ro.get("result").getAsString())) {
						JsonObject request = new JsonObject();
						request.addProperty("action", "homeworkTypicalAction");
						request.addProperty("operation", "saverecord");
						request.addProperty("dest", "HomeworkTypical");
						JsonObject parameter = new JsonObject();
						// recordarr and recordstatusarr are parallel arrays in hwtprlist order:
						// records with ids a and b and statuses 1 and 0 send [a, b] and [1, 0]. An
						// empty list sends two empty arrays.
						JsonArray hwtprid = new JsonArray();
						JsonArray hwtprstatus = new JsonArray();
						for(HomeworkTypicalRecord hwtpr : hwtprlist) {
							hwtprid.add(hwtpr.getId());
							hwtprstatus.add(hwtpr.getStatus());
						}
						parameter.add("recordarr", hwtprid);
						parameter.add("recordstatusarr", hwtprstatus);
						request.add("parameter", parameter);
						RetrofitManger.getInstance().creat(request, new Callback() {
							@Override
							public void success(final Object obj) {
								JsonObject ro = (JsonObject) obj;
								if("success".equals(ro.get("result").getAsString())) {
									// The outer callback hears success only once both requests
									// have succeeded; a failure at either step reaches it once as
									// fail.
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
			}
		});
	}

	/**
	 * Adds an answer record to entry hwtpid. Util.getRsId reduces each attachment list that is
	 * present to one id value, sent under imgattachid, ecwattachid or attachid; a null list leaves
	 * its key out.
	 */
	public void addHomeworkTypicalRecord(String hwtpid, HomeworkTypicalRecord hwtpr, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "homeworkTypicalAction");
		request.addProperty("operation", "save");
		request.addProperty("dest", "HomeworkTypicalRecord");
		JsonObject parameter = new JsonObject();
		parameter.addProperty("homeworktypical", hwtpid);
		if(hwtpr.getImgattachlist() != null) {
			parameter.addProperty("imgattachid", Util.getRsId(hwtpr.getImgattachlist()));
		}
		if(hwtpr.getEcwattachlist()!= null) {
			parameter.addProperty("ecwattachid", Util.getRsId(hwtpr.getEcwattachlist()));
		}
		if(hwtpr.getAttachlist() != null) {
			parameter.addProperty("attachid", Util.getRsId(hwtpr.getAttachlist()));
		}
		request.add("parameter", parameter);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(final Object obj) {
				JsonObject ro = (JsonObject) obj;
				if("success".equals(ro.get("result").getAsString())) {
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

	/**
	 * Builds questions with Util.getList from the questions, question_names and question_id2name
	 * keys, then fills question i from element i of five parallel arrays in data. medialist and
	 * steplist give at most one Resource per question, skipped when the slot is JSON null.
	 * contentimglist, attachlist and answerattachlist give an inner array per question, whose null
	 * slots are dropped. As in fillHomeworkTypical, an exception ends the pass and the partly
	 * filled list is returned.
	 */
	private List<Question> fillQuestion(JsonObject ro) {
		List<Question> list = Util.getList(Question.class, ro, "questions", "question_names", "question_id2name");
		try {
			JsonObject data = (JsonObject)ro.get("data");
			JsonArray contentimgs = data.get("contentimglist").getAsJsonArray();
			JsonArray medialist = data.get("medialist").getAsJsonArray();
			JsonArray steplist = data.get("steplist").getAsJsonArray();
			JsonArray attachlistjo = data.get("attachlist").getAsJsonArray();
			JsonArray answerattachlistjo = data.get("answerattachlist").getAsJsonArray();
			for (int i = 0; i < list.size(); i++) {
				Question q = list.get(i);
				if(medialist.get(i).getClass() != JsonNull.class) {
					q.setAttach(Util.getResource(medialist.get(i).getAsJsonObject()));
				}

				JsonArray imgs = contentimgs.get(i).getAsJsonArray();
				List<Resource> contentimglist = new ArrayList<Resource>();
				for (int j = 0; j < imgs.size(); j++) {
					if(imgs.get(j).getClass() != JsonNull.class) {
						JsonObject rsjo = imgs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						contentimglist.add(rs);
					}
				}
				// Every question reached gets a list, which is empty when its inner array has no
				// non-null entry.
				q.setContentimgids(contentimglist);

				if(steplist.get(i).getClass() != JsonNull.class) {
					q.setStep(Util.getResource(steplist.get(i).getAsJsonObject()));
				}

				JsonArray attachs = attachlistjo.get(i).getAsJsonArray();
				List<Resource> attachlist = new ArrayList<Resource>();
				for (int j = 0; j < attachs.size(); j++) {
					if(attachs.get(j).getClass() != JsonNull.class) {
						JsonObject rsjo = attachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						attachlist.add(rs);
					}
				}
				q.setAttachlist(attachlist);

				JsonArray answerattachs = answerattachlistjo.get(i).getAsJsonArray();
				List<Resource> answerattachlist = new ArrayList<Resource>();
				for (int j = 0; j < answerattachs.size(); j++) {
					if(answerattachs.get(j).getClass() != JsonNull.class) {
						JsonObject rsjo = answerattachs.get(j).getAsJsonObject();
						Resource rs = Util.getResource(rsjo);
						answerattachlist.add(rs);
					}
				}
				q.setAnswerattachlist(answerattachlist);
			}
		}catch(Exception e) {

		}
		return list;
	}

}
