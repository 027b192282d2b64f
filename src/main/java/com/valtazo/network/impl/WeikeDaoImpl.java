/*
 * Builds request objects for the weike, weike item, comment, question and chapter endpoints, and
 * turns their JSON answers into entity objects or result flags. Every public method fills a
 * JsonObject with action, operation and dest plus a parameter object, and sometimes a find or
 * limite object. It hands that object to RetrofitManger.getInstance().creat with an inner Callback
 * and forwards the outcome to the caller's Callback. Most inner success methods first check that
 * the result string equals "success" and otherwise call fail. Many responses carry arrays parallel
 * to the main list by index, so their order must match. The class has no fields; getQuestion is
 * its only private helper and is shared by the two item-list readers.
 */
package com.valtazo.network.impl;

import android.text.TextUtils;

import com.valtazo.bean.entity.Comment;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Keypoint;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.SuitangExamQuestion;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeAddPrepare;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.entity.Zhishidian;
import com.valtazo.bean.event.GetTikuQuestionEvent;
import com.valtazo.bean.event.GetWeikeCommentEvent;
import com.valtazo.bean.event.UniversalResultEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so its methods can be called in any order on any instance, and each call builds
 * a fresh request. Results arrive only through the Callback passed in, and the type given to
 * success differs per method (List, String, Boolean, entity or event), so each caller must know
 * what to cast to.
 */
public class WeikeDaoImpl
{
	/** 获取章节下的微课包列表 */
	public void getWeikePageList(String chapterid, final Callback callback)
	{
		// Requests every weike of one chapter in a single page of up to 5000, ordered by myorder
		// ascending. It then fills each weike with a hit count, a rank, one teacher and one
		// keypoint, taken from arrays that run parallel to the weike list.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		// Only this one page of 5000 is asked for, and no later page is requested.
		pagejo.addProperty("pageSize", 5000);
		param.add("page", pagejo);
		param.addProperty("order", "myorder asc");

		JsonObject find = new JsonObject();
		// The chapter filter goes in the find object, while paging and ordering go in parameter.
		find.addProperty("chapter", chapterid);

		m.add("parameter", param);
		m.add("find", find);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					// Only an exact result of "success" counts. Any other value ends in fail, and
					// a missing result key throws into the catch below.
					if ("success".equals(response.get("result").getAsString()))
					{
						List<Weike> list = new ArrayList<Weike>();
						list = Util.getList(Weike.class, response);

						// The hitnums, ranks, teachers and keypoints arrays are parallel to the
						// weike list: entry i of each belongs to weike i. A shorter array throws
						// inside the loop, and the catch then reports fail instead of a partial
						// list.
						JsonObject data = (JsonObject) response.get("data");
						JsonArray hitnumlistjo = data.get("hitnums").getAsJsonArray();
						JsonArray ranklistjo = data.get("ranks").getAsJsonArray();
						JsonArray teacherslistjo = data.get("teachers").getAsJsonArray();
						JsonArray keypointslistjo = data.get("keypoints").getAsJsonArray();

						for (int i = 0; i < list.size(); i++)
						{
							Weike w = list.get(i);
							w.setHitnum(hitnumlistjo.get(i).getAsInt());
							w.setRank(ranklistjo.get(i).getAsDouble());
							// Each teachers entry is a single object, so every weike ends with a
							// new one-element teacher list built from usrId and name.
							List<Id2Name> teachers = new ArrayList<Id2Name>();
							JsonObject teacher = teacherslistjo.get(i).getAsJsonObject();
							String id = teacher.get("usrId").getAsString();
							String name = teacher.get("name").getAsString();

							Id2Name t = new Id2Name(id, name);
							teachers.add(t);
							w.setTeachers(teachers);

							JsonObject keypoint = keypointslistjo.get(i).getAsJsonObject();
							// A keypoint entry without id or name throws here, and the whole call
							// ends in fail.
							Id2Name kp = new Id2Name(keypoint.get("id").getAsString(), keypoint.get("name").getAsString());
							w.setKeypoint(kp);
						}
						callback.success(list);
					} else
					{
						callback.fail();
					}
				} catch (Exception e)
				{
					// Any parse error, such as a missing key or a cast of a non-object, closes
					// MyProgressDialog and then reports fail.
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 学生获取某微课包下的列表 */
	public void getStudentWeikeItemList(String weikeid, final Callback callback)
	{
		// Reads one weike for a student and flattens it into a single WeikeItem list. Video items
		// come first, each with one resource; every other item follows in server order, with its
		// resources, files or questions.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemResourceAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		// Only the weike id is sent. The read operation returns the item data as parallel arrays
		// under data.
		param.addProperty("id", weikeid);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						List<WeikeItem> list = new ArrayList<WeikeItem>();
						JsonObject data = (JsonObject) response.get("data");

						// The weikeitemvideo, videowrs and weikeitemvideors arrays line up by
						// index: entry i of each describes video item i.
						JsonArray weikeitemvideojo = data.get("weikeitemvideo").getAsJsonArray();
						JsonArray videowrsjo = data.get("videowrs").getAsJsonArray();
						JsonArray weikeitemvideorsjo = data.get("weikeitemvideors").getAsJsonArray();

						for (int i = 0; i < weikeitemvideojo.size(); i++)
						{
							WeikeItem wi = new WeikeItem();
							// Video items are always given type 0, the same type that
							// saveVideoWeikeItem sends.
							wi.setType(0);
							wi.setId(weikeitemvideojo.get(i).getAsJsonObject().get("id").getAsString());
							wi.setName(weikeitemvideojo.get(i).getAsJsonObject().get("name").getAsString());

							JsonObject wrjo = videowrsjo.get(i).getAsJsonObject();
							WeikeItemResource wir = new WeikeItemResource();
							wir.setId(wrjo.get("id").getAsString());
							// The name and url of a resource entry are optional; a missing one is
							// left unset.
							if (wrjo.has("name"))
							{
								wir.setName(wrjo.get("name").getAsString());
							}
							if (wrjo.has("url"))
							{
								wir.setUrl(wrjo.get("url").getAsString());
							}

							// The Resource is read only when the entry has a resourceid and
							// weikeitemvideors reaches index i. A shorter array therefore leaves
							// rs unset instead of throwing.
							if (wrjo.has("resourceid") && weikeitemvideorsjo.size() > i)
							{
								// 这个逻辑要做下,防止没有视频地址时显示问题
								JsonObject rsjo = weikeitemvideorsjo.get(i).getAsJsonObject();
								Resource rs = Util.getResource(rsjo);
								wir.setRs(rs);
							}
							// Each video item carries exactly one WeikeItemResource.
							List<WeikeItemResource> wirlist = new ArrayList<WeikeItemResource>();
							wirlist.add(wir);
							wi.setWeikeItemResourceList(wirlist);

							list.add(wi);
						}

						// These arrays are parallel to weikeitemotherall by i. Each element of
						// weikeitemotherwrs, weikeitemother, contentimglist, weikeitemother_attach
						// and steplist is itself an array, parallel by j to that item's resources.
						JsonArray weikeitemotheralljo = data.get("weikeitemotherall").getAsJsonArray();
						JsonArray weikeitemotherjo = data.get("weikeitemother").getAsJsonArray();
						JsonArray weikeitemotherwrs = data.get("weikeitemotherwrs").getAsJsonArray();
						JsonArray contentimgslistjo = data.get("contentimglist").getAsJsonArray();
						JsonArray medialistjo = data.get("weikeitemother_attach").getAsJsonArray();
						JsonArray stepList = data.get("steplist").getAsJsonArray();
						// qnames and qid2name are lookup data shared by all items. They are handed
						// to getQuestion to fill Value2Name and Id2Name fields.
						JsonArray names = data.get("qnames").getAsJsonArray();
						JsonObject id2name = data.get("qid2name").getAsJsonObject();

						for (int i = 0; i < weikeitemotheralljo.size(); i++)
						{
							WeikeItem wi = new WeikeItem();

							JsonObject weikeitemjo = weikeitemotheralljo.get(i).getAsJsonObject();
							wi.setType(weikeitemjo.get("type").getAsInt());
							wi.setTestType(weikeitemjo.get("testType").getAsInt());
							wi.setId(weikeitemjo.get("id").getAsString());
							wi.setName(weikeitemjo.get("name").getAsString());
							// Each item starts with an empty resource list that the inner loop
							// appends to, so an item with no resource entries keeps an empty list.
							wi.setWeikeItemResourceList(new ArrayList<WeikeItemResource>());

							JsonArray wirlistjo = weikeitemotherwrs.get(i).getAsJsonArray();
							JsonArray rqlistjo = weikeitemotherjo.get(i).getAsJsonArray();
							JsonArray contentimgsjo = contentimgslistjo.get(i).getAsJsonArray();
							JsonArray mediajo = medialistjo.get(i).getAsJsonArray();
							JsonArray stepArray = stepList.get(i).getAsJsonArray();

							for (int j = 0; j < wirlistjo.size(); j++)
							{
								JsonObject wrjo = wirlistjo.get(j).getAsJsonObject();
								WeikeItemResource wir = new WeikeItemResource();
								wir.setId(wrjo.get("id").getAsString());
								if (wrjo.has("name"))
								{
									wir.setName(wrjo.get("name").getAsString());
								}

								// Type 1, the type saveMaterailWeikeItem sends, takes a Resource
								// from the matching weikeitemother element. Type 2, the type
								// saveExamWeikeItem sends, takes a Question. Items of any other
								// type get only the resource id and name.
								if (wi.getType() == 1)
								{
									Resource rs = Util.getResource(rqlistjo.get(j).getAsJsonObject());
									wir.setRs(rs);
								} else if (wi.getType() == 2)
								{
									// The right and answer values are optional per resource, and
									// only type 2 entries read them.
									if (wrjo.has("right"))
									{
										wir.setRight(wrjo.get("right").getAsInt());
									}
									if (wrjo.has("answer"))
									{
										wir.setAnswer(wrjo.get("answer").getAsString());
									}

									Question q = getQuestion(rqlistjo.get(j).getAsJsonObject(), names, id2name);
									// A JsonNull element means there is no attachment or step
									// file. Comparing the class with JsonNull skips it, because
									// getAsJsonObject on it would throw.
									if (mediajo.get(j).getClass() != JsonNull.class)
									{
										q.setAttach(Util.getResource(mediajo.get(j).getAsJsonObject()));
									}
									if (stepArray.get(j).getClass() != JsonNull.class)
									{
										q.setStep(Util.getResource(stepArray.get(j).getAsJsonObject()));
									}
									// The contentimglist element at j is always read as an array,
									// so it must not be null. Null elements inside it are skipped.
									JsonArray imgs = contentimgsjo.get(j).getAsJsonArray();
									List<Resource> contentimglist = new ArrayList<Resource>();
									for (int k = 0; k < imgs.size(); k++)
									{
										if (imgs.get(k).getClass() != JsonNull.class)
										{
											JsonObject rsjo = imgs.get(k).getAsJsonObject();
											Resource rs = Util.getResource(rsjo);
											contentimglist.add(rs);
										}
									}
									q.setContentimgids(contentimglist);
									wir.setQ(q);
								}
								// This appends to the list already stored on the item; the set
								// call only stores the same list again.
								List<WeikeItemResource> wirlist = wi.getWeikeItemResourceList();
								wirlist.add(wir);
								wi.setWeikeItemResourceList(wirlist);
							}
							list.add(wi);
						}

						// Succeeds with a List<WeikeItem>: all video items first, then the other
						// items.
						callback.success(list);
					} else
					{
						// On a non-success result that carries info, success is called with that
						// String instead of a list, so callers must check the type they receive.
						// Without info, the call ends in fail.
						if (response.has("info"))
						{
							callback.success(response.get("info").getAsString());
						} else
						{
							callback.fail();
						}
					}
				} catch (Exception e)
				{
					// This catch prints the stack trace and reports fail without closing
					// MyProgressDialog.
					e.printStackTrace();
					callback.fail();
				}

			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 教师获取某个微课包所有资源 */
	public void getTeacherWeikeItemList(String weikeid, final Callback callback)
	{
		// Lists all items of a weike for a teacher, limited by weike id. Resources or questions
		// are attached to each item from arrays parallel to the item list.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemResourceAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("pageSize", 5000);
		param.add("page", pagejo);

		JsonObject limite = new JsonObject();
		limite.addProperty("weike", weikeid);

		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						List<WeikeItem> list = new ArrayList<WeikeItem>();
						JsonObject data = (JsonObject) response.get("data");
						// resourcelist, tmlist, tmattachlist, stepAttachList, contentimglist and
						// wrlist each hold one element per item at index i. Each element is an
						// array indexed by j alongside that item's wrlist element.
						JsonArray rslistjo = data.get("resourcelist").getAsJsonArray();
						JsonArray timulistjo = data.get("tmlist").getAsJsonArray();
						JsonArray timuattachlistjo = data.get("tmattachlist").getAsJsonArray();
						JsonArray stepAttachList = data.get("stepAttachList").getAsJsonArray();
						JsonArray contentimglistjo = data.get("contentimglist").getAsJsonArray();
						JsonArray wrlistjo = data.get("wrlist").getAsJsonArray();
						// The item list comes from Util.getList on the same response. Its order
						// must match the parallel arrays read above, or resources end up on the
						// wrong items.
						list = Util.getList(WeikeItem.class, response);
						JsonArray names = data.get("qnames").getAsJsonArray();
						JsonObject id2name = data.get("qid2name").getAsJsonObject();
						for (int i = 0; i < list.size(); i++)
						{
							WeikeItem wi = list.get(i);
							// Every type other than 2 is read as a resource item, and type 2 is
							// read as a question item.
							if (wi.getType() != 2)
							{
								JsonArray rsjo = rslistjo.get(i).getAsJsonArray();
								JsonArray wr_jo = wrlistjo.get(i).getAsJsonArray();
								List<WeikeItemResource> wirlist = new ArrayList<WeikeItemResource>();
								for (int j = 0; j < wr_jo.size(); j++)
								{
									WeikeItemResource wir = new WeikeItemResource();
									JsonObject wrjo = wr_jo.get(j).getAsJsonObject();
									wir.setId(wrjo.get("id").getAsString());
									if (wrjo.has("name"))
									{
										wir.setName(wrjo.get("name").getAsString());
									}
									if (wrjo.has("url"))
									{
										wir.setUrl(wrjo.get("url").getAsString());
									}

									// rs is set only when the entry names a resourceid and the
									// resourcelist element is not null. Entries that only have a
									// url keep just id, name and url.
									if (wrjo.has("resourceid") && !rsjo.get(j).isJsonNull())
									{
										JsonObject rs_jo = rsjo.get(j).getAsJsonObject();
										Resource rs = Util.getResource(rs_jo);
										wir.setRs(rs);
									}

									wirlist.add(wir);
								}
								wi.setWeikeItemResourceList(wirlist);
							} else
							{
								JsonArray wr_jo = wrlistjo.get(i).getAsJsonArray();
								List<WeikeItemResource> wirlist = new ArrayList<WeikeItemResource>();
								JsonArray timu_jo = timulistjo.get(i).getAsJsonArray();
								JsonArray timuattach_jo = timuattachlistjo.get(i).getAsJsonArray();
								JsonArray stepAttaches = stepAttachList.get(i).getAsJsonArray();
								JsonArray contentimg_jo = contentimglistjo.get(i).getAsJsonArray();
								for (int j = 0; j < wr_jo.size(); j++)
								{
									WeikeItemResource wir = new WeikeItemResource();
									JsonObject wrjo = wr_jo.get(j).getAsJsonObject();
									wir.setId(wrjo.get("id").getAsString());
									if (wrjo.has("name"))
									{
										wir.setName(wrjo.get("name").getAsString());
									}

									// Only entries with a resourceid are kept, because the
									// question comes from the tmlist element at the same j. Other
									// entries are dropped from wirlist entirely.
									if (wrjo.has("resourceid"))
									{
										Question q = getQuestion(timu_jo.get(j).getAsJsonObject(), names, id2name);
										if (!timuattach_jo.get(j).isJsonNull())
										{
											Resource rs = Util.getResource(timuattach_jo.get(j).getAsJsonObject());
											q.setAttach(rs);
										}

										if (!stepAttaches.get(j).isJsonNull())
										{
											Resource rs = Util.getResource(stepAttaches.get(j).getAsJsonObject());
											q.setStep(rs);
										}

										// 获取contentimglist的资源
										List<Resource> contentimglist = new ArrayList<Resource>();
										// A null contentimglist element gives the question an
										// empty image list rather than leaving it unset.
										if (!contentimg_jo.get(j).isJsonNull())
										{
											JsonArray cimg_jo = contentimg_jo.get(j).getAsJsonArray();
											for (int z = 0; z < cimg_jo.size(); z++)
											{
												Resource attach = Util.getResource(cimg_jo.get(z).getAsJsonObject());
												contentimglist.add(attach);
											}
										}
										q.setContentimgids(contentimglist);

										wir.setQ(q);
										wirlist.add(wir);
									}
								}
								// The built list replaces any resource list the item already had.
								wi.setWeikeItemResourceList(wirlist);
							}
						}
						callback.success(list);
					} else
					{
						callback.fail();
					}

				} catch (Exception e)
				{
					e.printStackTrace();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}

		});

	}

	/** 获取题目信息,必须在question类中定义了set方法 */
	private Question getQuestion(JsonObject cjo, JsonArray names, JsonObject id2name)
	{
		// Fills a new Question by reflection. For each declared field it looks up a public setter
		// named set plus the field name with its first letter upper-cased; for example, the field
		// content gives setContent(String). It then calls that setter with the JSON value under
		// the same key, converted according to the field's type.
		Question obj = new Question();
		Class<Question> clazz = Question.class;

		Field[] fields = Question.class.getDeclaredFields();

		try
		{
			Field f;
			for (int i = 0; i < fields.length; i++)
			{
				f = fields[i];
				StringBuffer sb = new StringBuffer();
				String fieldName = f.getName();
				sb.append("set");
				sb.append(fieldName.substring(0, 1).toUpperCase());
				sb.append(fieldName.substring(1));
				// getMethod runs before the type check, so every declared field, whatever its
				// type, needs a public setter that takes exactly that type. The first missing
				// setter throws NoSuchMethodException, the catch ends the loop, and later fields
				// stay unset. getDeclaredFields gives no fixed order, so which fields are affected
				// is not fixed either.
				Method method = clazz.getMethod(sb.toString(), f.getType());
				// Only String, int, long, Id2Name, Value2Name and double fields are filled, and
				// only when cjo has the key. Fields of any other type keep their defaults.
				if (f.getType() == String.class)
				{
					if (cjo.has(fieldName))
					{
						method.invoke(obj, cjo.get(fieldName).getAsString());
					}
				} else if (f.getType() == int.class)
				{
					if (cjo.has(fieldName))
					{
						method.invoke(obj, cjo.get(fieldName).getAsInt());
					}
				} else if (f.getType() == long.class)
				{
					if (cjo.has(fieldName))
					{
						method.invoke(obj, cjo.get(fieldName).getAsLong());
					}
				} else if (f.getType() == Id2Name.class)
				{
					if (cjo.has(fieldName))
					{
						// An Id2Name value is built by Util.getId2Name from the qid2name object,
						// the field name and the question JSON. A Value2Name value is built the
						// same way from qnames.
						method.invoke(obj, Util.getId2Name(id2name, fieldName, cjo));
					}
				} else if (f.getType() == Value2Name.class)
				{
					if (cjo.has(fieldName))
					{
						method.invoke(obj, Util.getValue2Name(names, fieldName, cjo));
					}
				} else if (f.getType() == double.class)
				{
					if (cjo.has(fieldName))
					{
						// A double is read as a string and then parsed, so "2.5" or 3 both work. A
						// non-numeric string throws NumberFormatException, which stops the
						// remaining fields.
						method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The object is returned even after an error and may be half filled; this method never
		// returns null.
		return obj;
	}

	/** 添加微课包准备 */
	public void getWeikeAddPrepare(String courseid, final Callback callback)
	{
		// Asks for the data needed before adding a weike to a course: the list of teachers and,
		// when present, whether the course is open.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeAction");
		m.addProperty("operation", "add");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					WeikeAddPrepare wap = new WeikeAddPrepare();
					if ("success".equals(response.get("result").getAsString()))
					{
						JsonObject data = (JsonObject) response.get("data");
						JsonArray teachersJO = data.get("teachers").getAsJsonArray();

						List<Id2Name> teachers = new ArrayList<Id2Name>();
						for (int i = 0; i < teachersJO.size(); i++)
						{
							JsonObject tjo = teachersJO.get(i).getAsJsonObject();
							String id = tjo.get("usrId").getAsString();
							String name = tjo.get("name").getAsString();
							Id2Name t = new Id2Name(id, name);
							teachers.add(t);
						}
						wap.setTeachers(teachers);

						if (data.has("course"))
						{
							int open = data.getAsJsonObject("course").get("open").getAsInt();
							// An open value of 0 sets openCourse to true, and any other value,
							// such as 1, sets it to false. Without a course object, openCourse
							// keeps its default.
							wap.setOpenCourse((open == 0) ? true : false);
						}

						// Succeeds with a WeikeAddPrepare.
						callback.success(wap);
					} else
					{
						callback.fail();
					}
				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 保存微课包 */
	public void saveWeike(Weike weike, final Callback callback)
	{
		// Saves a new or existing weike. An existing weike sends its id both as id and as oldid;
		// when the id is null, neither key is sent.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();

		if (weike.getId() != null)
		{
			param.addProperty("id", weike.getId());
			param.addProperty("oldid", weike.getId());
		}

		param.addProperty("name", weike.getName());

		param.addProperty("courseid", weike.getCourseid());
		param.addProperty("chapter", weike.getChapter());
		// A null image path falls back to the fixed default image path.
		if (weike.getImgpath() == null)
		{
			param.addProperty("imgpath", "res/img/weikedefault.jpg");
		} else
		{
			param.addProperty("imgpath", weike.getImgpath());
		}
		// getKeypoint, getPubstatus and getOpen must be non-null, because their id and values are
		// read directly. A null throws here, before any request is sent.
		param.addProperty("keypoint", weike.getKeypoint().getId());
		param.addProperty("keyword", weike.getKeyword());

		// The teacher ids are combined into one authorids value by Util.getIds.
		param.addProperty("authorids", Util.getIds(weike.getTeachers()));
		param.addProperty("keyword", weike.getKeyword());
		// pubtime is always the device's current time in yyyy-MM-dd HH:mm:ss format, using the
		// default time zone, not any time stored on the weike.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		param.addProperty("pubtime", df.format(new Date()));
		param.addProperty("pubstatus", weike.getPubstatus().getValue());
		param.addProperty("open", weike.getOpen().getValue());

		// des is sent only when set. Name, keyword and the course fields are sent even when null,
		// and JsonObject.addProperty stores such values as JSON null.
		if (weike.getDes() != null)
		{
			param.addProperty("des", weike.getDes());
		}

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				// Nothing here catches exceptions, so a response without a result key throws out
				// of this success method instead of reaching fail. Success is reported as Boolean
				// true.
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 添加微课包评论 */
	public void addWeikeComment(String weikeid, int rank, String comment, final Callback callback)
	{
		// Posts a rank and comment text for a weike through rankAction, and succeeds with true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "rankAction");
		m.addProperty("operation", "saveweike");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		param.addProperty("weikeid", weikeid);
		param.addProperty("rank", rank);
		param.addProperty("comment", comment);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 获取评论列表 */
	public void getWeikeCommentPageList(Page page, String weikeid, final Callback callback)
	{
		// Requests one page of a weike's comments using the page's curPage and pageSize. It builds
		// Comment objects from the parallel slist and pjlist arrays, updates the caller's Page,
		// and delivers a GetWeikeCommentEvent.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeAction");
		m.addProperty("operation", "listcomment");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);

		param.addProperty("weikeid", weikeid);

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						List<Comment> list = new ArrayList<Comment>();
						JsonObject data = (JsonObject) response.get("data");
						// slist and pjlist are parallel: slist entry i is the user who wrote the
						// rating row at pjlist entry i.
						JsonArray slistjo = data.get("slist").getAsJsonArray();
						JsonArray pjlistjo = data.get("pjlist").getAsJsonArray();

						for (int i = 0; i < slistjo.size(); i++)
						{
							// A null user skips that comment. pjlist is still indexed by the same
							// i, so the two arrays stay aligned.
							if (!slistjo.get(i).isJsonNull())
							{
								JsonObject user = slistjo.get(i).getAsJsonObject();
								JsonArray pj = pjlistjo.get(i).getAsJsonArray();
								Comment c = new Comment();
								c.setUsername(user.get("name").getAsString());
								if (user.has("photo"))
								{
									c.setUrl(user.get("photo").getAsString());
								}
								// Each rating row is a positional array: index 5 holds the rank,
								// index 1 the time, and index 3 the comment text, which may be
								// null. A row with fewer than six entries throws and fails the
								// whole page.
								c.setRank(pj.get(5).getAsInt());
								c.setTime(pj.get(1).getAsString());
								if (!pj.get(3).isJsonNull())
								{
									c.setComment(pj.get(3).getAsString());
								}
								list.add(c);
							}
						}

						// Util.fillPage updates the caller's Page from the response. isNextPage
						// then receives that updated Page together with data to set the NEXTPAGE
						// flag.
						Util.fillPage(response, page);
						GetWeikeCommentEvent event = new GetWeikeCommentEvent(list);
						event.NEXTPAGE = CommonUtils.isNextPage(page, data);
						callback.success(event);

					} else
					{
						callback.fail();
					}
				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 获取微课包信息 */
	public void getWeikeInfo(String weikeid, final Callback callback)
	{
		// Loads one weike for editing and succeeds with the Weike returned by Util.getObject.
		// Nothing catches exceptions here, so a response without a result key throws out of
		// success.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeAction");
		m.addProperty("operation", "edit");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		param.addProperty("id", weikeid);

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString()))
				{
					Weike weike = new Weike();
					weike = Util.getObject(Weike.class, response);
					callback.success(weike);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 根据「微课 ID」 获取「是否公开」通知 */
	public void getWeikeOpenNotification(String weikeID, final Callback callback)
	{
		// Succeeds with the raw response JsonObject and leaves all parsing to the caller.
		JsonObject request = new JsonObject();

		request.addProperty("action", "HomeNotificationService");
		request.addProperty("operation", "WeikeOpen");
		request.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		param.addProperty("id", weikeID);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString()))
				{
					callback.success(response);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 根据「微课包资源 ID」 获取「巩固练习测试记录」 */
	public void getWeikeTestRecordInfo(String itemID, final Callback callback)
	{
		// Never checks result: every response, success or not, is wrapped in a
		// UniversalResultEvent and passed to success, so only transport failures reach fail.
		JsonObject request = new JsonObject();

		request.addProperty("action", "WeikeQuestionRecordAction");
		request.addProperty("operation", "list");
		request.addProperty("dest", "QuestionWeikeItemRecord");

		JsonObject param = new JsonObject();
		param.addProperty("item", itemID);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				UniversalResultEvent ret = new UniversalResultEvent(response);

				callback.success(ret);
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 保存随堂检测答案 */
	public void submitShiquan(String itemID, List<SuitangExamQuestion> sAnswers, final Callback callback)
	{
		// Question ids and answers are collected in the same order, so the i-th id and the i-th
		// answer stay paired after joining.
		List<String> questionIDs = new ArrayList<String>();
		List<String> answers = new ArrayList<String>();
		for (SuitangExamQuestion sa : sAnswers)
		{
			questionIDs.add(sa.getQuestionid());
			answers.add(sa.getAnswer());
		}

		JsonObject request = new JsonObject();

		request.addProperty("action", "WeikeQuestionRecordAction");
		request.addProperty("operation", "save");
		request.addProperty("dest", "QuestionRecord");

		JsonObject param = new JsonObject();
		param.addProperty("item", itemID);
		// Ids are joined with commas and answers with "!". For example, questions q1 and q2
		// answered A and B send ids "q1,q2" and answers "A!B". An empty list sends two empty
		// strings.
		param.addProperty("ids", TextUtils.join(",", questionIDs));
		param.addProperty("answers", TextUtils.join("!", answers));
		param.addProperty("add", "saveshiquan");

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				// As with the record reads, the whole response goes to success in a
				// UniversalResultEvent, whatever its result.
				JsonObject response = (JsonObject) obj;
				UniversalResultEvent ret = new UniversalResultEvent(response);

				callback.success(ret);
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 根据「微课包资源 ID」 获取「巩固练习逆转记录」 */
	public void getReversalTestRecords(String itemID, final Callback callback)
	{
		// Sends the item id under the key id, not item as getWeikeTestRecordInfo does, and wraps
		// any response in a UniversalResultEvent.
		JsonObject request = new JsonObject();

		request.addProperty("action", "WeikeQuestionRecordAction");
		request.addProperty("operation", "listTestErrors");
		request.addProperty("dest", "WeikeItemTestRecord");

		JsonObject param = new JsonObject();
		param.addProperty("id", itemID);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				UniversalResultEvent ret = new UniversalResultEvent(response);

				callback.success(ret);
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 保存视频微课包 */
	public void saveVideoWeikeItem(String weikeid, String weikeitemid, String name, final Callback callback)
	{
		// Creates or updates a type 0 item in a weike. On success, the server's entity and its wr
		// resource are turned into a WeikeItem that holds one resource.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();

		param.addProperty("weike", weikeid);
		if (weikeitemid != null)
		{
			param.addProperty("id", weikeitemid);
			param.addProperty("oldid", weikeitemid);
		}
		param.addProperty("type", 0);
		// A null name falls back to a fixed default name; the materail and exam savers do the same
		// with their own defaults.
		if (name == null)
		{
			param.addProperty("name", "视频");
		} else
		{
			param.addProperty("name", name);
		}

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						Map<String, String> map = new HashMap<String, String>();

						JsonObject data = (JsonObject) response.get("data");
						String result = data.get("id").getAsString();
						JsonObject wr = (JsonObject) data.get("wr");
						map.put("weikeitemid", result);
						map.put("weikeitemresourceid", wr.get("id").getAsString());

						// Entity fields are copied only when present. However, data must carry id,
						// a wr object with an id, and entity, or the cast or lookup throws and the
						// catch reports fail.
						JsonObject entity = (JsonObject) data.get("entity");

						WeikeItem item = new WeikeItem();

						if (entity.has("id"))
						{
							item.setId(entity.get("id").getAsString());
						}
						if (entity.has("name"))
						{
							item.setName(entity.get("name").getAsString());
						}
						if (entity.has("type"))
						{
							item.setType(entity.get("type").getAsInt());
						}
						if (entity.has("testType"))
						{
							item.setTestType(entity.get("testType").getAsInt());
						}

						// The single resource on the returned item has only the wr id set.
						WeikeItemResource resource = new WeikeItemResource();
						if (wr.has("id"))
						{
							resource.setId(wr.get("id").getAsString());
						}
						List<WeikeItemResource> list = new ArrayList<WeikeItemResource>();
						list.add(resource);

						item.setWeikeItemResourceList(list);
						callback.success(item);
					} else
					{
						callback.fail();
					}

				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 保存资料包 */
	public void saveMaterailWeikeItem(String weikeid, String weikeitemid, String name, final Callback callback)
	{
		// Creates or updates a type 1 item. On success it yields a WeikeItem copied from entity,
		// without any resource list.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();

		param.addProperty("weike", weikeid);
		param.addProperty("type", 1);
		if (weikeitemid != null)
		{
			param.addProperty("id", weikeitemid);
			param.addProperty("oldid", weikeitemid);
		}
		if (name == null)
		{
			param.addProperty("name", "相关资料");
		} else
		{
			param.addProperty("name", name);
		}

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						JsonObject data = (JsonObject) response.get("data");
						data.get("id").getAsString();
						JsonObject entity = (JsonObject) data.get("entity");
						WeikeItem item = new WeikeItem();

						if (entity.has("id"))
						{
							item.setId(entity.get("id").getAsString());
						}
						if (entity.has("name"))
						{
							item.setName(entity.get("name").getAsString());
						}
						if (entity.has("type"))
						{
							item.setType(entity.get("type").getAsInt());
						}
						if (entity.has("testType"))
						{
							item.setTestType(entity.get("testType").getAsInt());
						}
						callback.success(item);
					} else
					{
						callback.fail();
					}

				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 视频微课包添加URL内容 */
	public void addUrlToVideoWeikeItem(String weikeitemid, WeikeItemResource wirs, final Callback callback)
	{
		// Saves the given resource's id, name and url through doMySysAction. The id is sent both
		// as id and as oldid, and success is reported as true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "WeikeItemResource");

		JsonObject param = new JsonObject();

		String id = wirs.getId();
		param.addProperty("id", id);
		param.addProperty("oldid", id);
		param.addProperty("name", wirs.getName());
		param.addProperty("url", wirs.getUrl());

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						JsonObject object = (JsonObject) response.get("data");
						callback.success(true);
					} else
					{
						callback.fail();
					}
				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 为视频微课包添加资源 */
	public void addResourceToVideoWeikeItem(String weikeitemid, WeikeItemResource wirs, final Callback callback)
	{
		// A null id is replaced with an empty string on the caller's own WeikeItemResource. The
		// request then sends an empty id and oldid, and the object keeps that empty id afterwards.
		if (wirs.getId() == null)
		{
			wirs.setId("");
		}

		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemResourceAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "WeikeItemResource");

		JsonObject param = new JsonObject();

		param.addProperty("id", wirs.getId());
		param.addProperty("oldid", wirs.getId());
		param.addProperty("weikeitemid", weikeitemid);
		if (wirs.getName() != null)
		{
			param.addProperty("name", wirs.getName());
		}

		// A url takes precedence over a Resource: when both are set, only url is sent. When
		// neither is set, neither url nor resourceid is sent.
		if (wirs.getUrl() != null)
		{
			param.addProperty("url", wirs.getUrl());
		} else if (wirs.getRs() != null)
		{
			param.addProperty("resourceid", wirs.getRs().getId());
		}

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString()))
				{
					JsonObject data = (JsonObject) response.get("data");
					String resultId = data.get("id").getAsString();

					// Succeeds with the saved resource's id string, read from data.
					callback.success(resultId);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()

			{
				callback.fail();
			}
		});
	}

	/** 获取微课的知识点列表 */
	public void getZhishidianList(String keypointid, final Callback callback)
	{
		// Lists up to 5000 Zhishidian entries for one keypoint, filtered through the find object,
		// and succeeds with the list from Util.getList.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Zhishidian");

		JsonObject param = new JsonObject();

		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("pageSize", 5000);
		param.add("page", pagejo);

		JsonObject limite = new JsonObject();
		limite.addProperty("keypoint", keypointid);

		m.add("parameter", param);
		m.add("find", limite);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString()))
				{
					List<Zhishidian> list = new ArrayList<>();
					list = Util.getList(Zhishidian.class, response);
					callback.success(list);
				} else
				{
					callback.fail();
				}

			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 删除微课包 */
	public void delWeike(String weikeid, final Callback callback)
	{
		// Deletes one weike by wrapping its id in a weikeids array, and succeeds with true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeAction");
		m.addProperty("operation", "del");
		m.addProperty("dest", "Weike");

		JsonObject param = new JsonObject();
		JsonArray arr = new JsonArray();

		arr.add(weikeid);
		param.add("weikeids", arr);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 修改微课包状态 */
	public void changeWeikeStatus(String weikeid, int pubstatus, int type, final Callback callback)
	{
		// Changes one field of a weike. Type 0 sends the value as pubstatus, and any other type
		// sends it as open: (id, 1, 0) sets pubstatus to 1, while (id, 1, 1) sets open to 1.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Weike");
		m.addProperty("type", "");

		JsonObject param = new JsonObject();
		// A null weikeid sends neither id nor oldid.
		if (null != weikeid)
		{
			param.addProperty("id", weikeid);
			param.addProperty("oldid", weikeid);
		}
		if (type == 0)
		{
			param.addProperty("pubstatus", pubstatus);
		} else
		{
			param.addProperty("open", pubstatus);
		}
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 修改微课包资源名称 */
	public void changeWeikeItemName(String weikeitemid, String name, final Callback callback)
	{
		// Renames an item by saving only id, oldid and name, and succeeds with true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();
		param.addProperty("id", weikeitemid);
		param.addProperty("oldid", weikeitemid);
		param.addProperty("name", name);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 删除微课包资源 */
	public void delWeikeItem(String weikeitemid, final Callback callback)
	{
		// Deletes one item by sending its id in an ids array, whereas delWeike uses the key
		// weikeids.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "del");
		m.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();
		JsonArray arr = new JsonArray();

		arr.add(weikeitemid);
		param.add("ids", arr);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 删除微课包资源下的资源 */
	public void delWeikeItemResource(String weikeitemresourceid, final Callback callback)
	{
		// Deletes one item resource, with the same request shape as delWeikeItem but dest set to
		// WeikeItemResource.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "del");
		m.addProperty("dest", "WeikeItemResource");

		JsonObject param = new JsonObject();
		JsonArray arr = new JsonArray();

		arr.add(weikeitemresourceid);
		param.add("ids", arr);
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 保存随堂检测 */
	public void saveExamWeikeItem(String weikeitemid, String weikeid, String name, final Callback callback)
	{
		// Creates or updates a type 2 item, the type the item-list readers parse as questions. Its
		// parameters take the item id first and the weike id second, the reverse of the video and
		// materail savers.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();

		param.addProperty("weike", weikeid);
		param.addProperty("type", 2);
		if (weikeitemid != null)
		{
			param.addProperty("id", weikeitemid);
			param.addProperty("oldid", weikeitemid);
		}
		if (name == null)
		{
			param.addProperty("name", "随堂检测");
		} else
		{
			param.addProperty("name", name);
		}

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						JsonObject data = (JsonObject) response.get("data");
						data.get("id").getAsString();
						JsonObject entity = (JsonObject) data.get("entity");
						WeikeItem item = new WeikeItem();

						if (entity.has("id"))
						{
							item.setId(entity.get("id").getAsString());
						}
						if (entity.has("name"))
						{
							item.setName(entity.get("name").getAsString());
						}
						if (entity.has("type"))
						{
							item.setType(entity.get("type").getAsInt());
						}
						if (entity.has("testType"))
						{
							item.setTestType(entity.get("testType").getAsInt());
						}
						callback.success(item);
					} else
					{
						callback.fail();
					}

				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 修改微课随堂检测类型 */
	public void changeWeikeExamType(String itemID, int type, final Callback callback)
	{
		// Saves a new testType for one item.
		JsonObject request = new JsonObject();

		request.addProperty("action", "doMySysAction");
		request.addProperty("operation", "save");
		request.addProperty("dest", "WeikeItem");

		JsonObject param = new JsonObject();
		param.addProperty("id", itemID);
		param.addProperty("oldid", itemID);
		param.addProperty("testType", type);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						callback.success(true);
					} else
					{
						// A non-success response is passed to success as its info String, so
						// callers receive either Boolean true or a message. A missing info key
						// throws into the catch and ends in fail.
						callback.success(response.get("info").getAsString());
					}

				} catch (Exception e)
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 题库：获取知识点列表 */
	public void getTikuKeypointList(String gradeid, String subjectid, final Callback callback)
	{
		// Lists up to 5000 keypoints limited by grade and subject, and succeeds with the list from
		// Util.getList.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Keypoint");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("pageSize", 5000);
		param.add("page", pagejo);

		JsonObject limite = new JsonObject();
		limite.addProperty("grade", gradeid);
		limite.addProperty("subject", subjectid);

		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString()))
				{
					List<Keypoint> list = new ArrayList<>();
					list = Util.getList(Keypoint.class, response);
					callback.success(list);
				} else
				{
					callback.fail();
				}

			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 题库：按知识点获取题目 */
	public void getTikuQuestionPageList(Page page, String courseid, String keypointid, int type, final Callback callback)
	{
		// Requests one page of questions for a course, newest first, optionally limited by
		// keypoint and type. It attaches each question's attachment, attachment list and content
		// images from optional parallel arrays.
		JsonObject m = new JsonObject();
		m.addProperty("action", "questionAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Question");
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("courseid", courseid);
		param.addProperty("order", "createtime desc");

		JsonObject limite = new JsonObject();
		// A null keypointid leaves the keypoint limit out.
		if (keypointid != null)
		{
			limite.addProperty("keypoint", keypointid);
		}
		// A type of -1 sends the fixed set "0,1,3"; any other value is sent as its string, so 2
		// becomes "2".
		if (type != -1)
		{
			limite.addProperty("type", "" + type);
		} else
		{
			limite.addProperty("type", "0,1,3");
		}

		m.add("parameter", param);
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				try
				{
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString()))
					{
						List<Question> list = new ArrayList<Question>();
						list = Util.getList(Question.class, response);

						JsonObject data = response.get("data").getAsJsonObject();
						// attachlist, attachs and contentimglist may be absent. Each absent array
						// stays null, and the matching step is then skipped for every question.
						JsonArray attachlistjo = null;
						if (data.has("attachlist"))
						{
							attachlistjo = data.get("attachlist").getAsJsonArray();
						}

						JsonArray attachsjo = null;
						if (data.has("attachs"))
						{
							attachsjo = data.get("attachs").getAsJsonArray();
						}

						JsonArray contentimglistjo = null;
						if (data.has("contentimglist"))
						{
							contentimglistjo = data.get("contentimglist").getAsJsonArray();
						}

						for (int i = 0; i < list.size(); i++)
						{
							Question q = list.get(i);
							// attachs holds one attachment per question at index i; a null entry
							// leaves that question's attachment unset.
							if (attachsjo != null && !attachsjo.get(i).isJsonNull())
							{
								JsonObject attachjo = attachsjo.get(i).getAsJsonObject();
								Resource rs = Util.getResource(attachjo);
								q.setAttach(rs);
							}

							// attachlist and contentimglist hold one array per question at index
							// i. Null elements inside these arrays are skipped.
							if (attachlistjo != null)
							{
								JsonArray singleattachlistjo = attachlistjo.get(i).getAsJsonArray();
								List<Resource> attachlist = new ArrayList<Resource>();
								for (int j = 0; j < singleattachlistjo.size(); j++)
								{
									if (!singleattachlistjo.get(j).isJsonNull())
									{
										JsonObject singleattachjo = singleattachlistjo.get(j).getAsJsonObject();
										Resource rs = Util.getResource(singleattachjo);
										attachlist.add(rs);
									}
								}
								q.setAttachlist(attachlist);
							}

							if (contentimglistjo != null)
							{
								JsonArray singlecontentimglistjo = contentimglistjo.get(i).getAsJsonArray();
								List<Resource> contentimglist = new ArrayList<Resource>();
								for (int j = 0; j < singlecontentimglistjo.size(); j++)
								{
									if (!singlecontentimglistjo.get(j).isJsonNull())
									{
										JsonObject singlecontentimgjo = singlecontentimglistjo.get(j).getAsJsonObject();
										Resource rs = Util.getResource(singlecontentimgjo);
										contentimglist.add(rs);
									}
								}
								q.setContentimgids(contentimglist);
							}
						}

						Util.fillPage(response, page);
						GetTikuQuestionEvent event = new GetTikuQuestionEvent(list);

						// keypointlist is optional. When present, it is copied into the event as
						// Id2Name entries made from id and name.
						if (data.has("keypointlist"))
						{
							List<Id2Name> keypointList = new ArrayList<>();
							JsonArray keypoints = data.getAsJsonArray("keypointlist");
							for (JsonElement element : keypoints)
							{
								JsonObject object = element.getAsJsonObject();
								Id2Name id2Name = new Id2Name(object.get("id").getAsString(), object.get("name").getAsString());
								keypointList.add(id2Name);
							}
							event.setKeypoints(keypointList);
						}

						// NEXTPAGE is computed after Util.fillPage has updated the caller's Page.
						event.NEXTPAGE = CommonUtils.isNextPage(page, data);

						callback.success(event);

					} else
					{
						callback.fail();
					}

				} catch (Exception e)
				{
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});

	}

	/** 为微课包添加题目 */
	public void addTimuToWeikeItem(String weikeitemid, String timuids, final Callback callback)
	{
		// Adds questions to an item. timuids is one string passed through exactly as given, and
		// success is reported as true.
		JsonObject m = new JsonObject();
		m.addProperty("action", "weikeItemResourceAction");
		m.addProperty("operation", "choosetimu");
		m.addProperty("dest", "WeikeItemResource");

		JsonObject param = new JsonObject();
		param.addProperty("timuids", timuids);
		param.addProperty("weikeitemid", weikeitemid);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				if ("success".equals(((JsonObject) obj).get("result").getAsString()))
				{
					callback.success(true);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 录入题目 */
	public void saveQuestion(Question q, String courseid, final Callback callback)
	{
		// Saves a new or existing question for a course, and succeeds with the id string read from
		// data.
		JsonObject m = new JsonObject();
		m.addProperty("action", "questionAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Question");
		m.addProperty("type", "");

		JsonObject param = new JsonObject();

		if (q.getId() != null)
		{
			param.addProperty("id", q.getId());
			param.addProperty("oldid", q.getId());
		}

		// type and diff are sent only when set, as the string form of their values; a value of 1
		// becomes "1".
		if (q.getType() != null)
		{
			param.addProperty("type", "" + q.getType().getValue());
		}

		if (q.getKeypoint() != null)
		{
			param.addProperty("keypoint", q.getKeypoint().getId());
		}
		param.addProperty("keyword", q.getKeyword());

		if (q.getDiff() != null)
		{
			param.addProperty("diff", "" + q.getDiff().getValue());
		}

		// The same content text is sent twice, once as content and once as searchcontent.
		param.addProperty("content", q.getContent());
		param.addProperty("searchcontent", q.getContent());
		param.addProperty("answer", q.getAnswer());

		// choicenum is always sent. Each choice text from A to J is sent only when it is non-null.
		param.addProperty("choicenum", q.getChoicenum());
		if (q.getChoiceA() != null)
		{
			param.addProperty("choiceA", q.getChoiceA());
		}

		if (q.getChoiceB() != null)
		{
			param.addProperty("choiceB", q.getChoiceB());
		}

		if (q.getChoiceC() != null)
		{
			param.addProperty("choiceC", q.getChoiceC());
		}

		if (q.getChoiceD() != null)
		{
			param.addProperty("choiceD", q.getChoiceD());
		}

		if (q.getChoiceE() != null)
		{
			param.addProperty("choiceE", q.getChoiceE());
		}

		if (q.getChoiceF() != null)
		{
			param.addProperty("choiceF", q.getChoiceF());
		}

		if (q.getChoiceG() != null)
		{
			param.addProperty("choiceG", q.getChoiceG());
		}

		if (q.getChoiceH() != null)
		{
			param.addProperty("choiceH", q.getChoiceH());
		}

		if (q.getChoiceI() != null)
		{
			param.addProperty("choiceI", q.getChoiceI());
		}

		if (q.getChoiceJ() != null)
		{
			param.addProperty("choiceJ", q.getChoiceJ());
		}
		// The content image ids are combined into one contentimgids value by Util.getRsId.
		param.addProperty("contentimgids", Util.getRsId(q.getContentimgids()));

		// stepjiexi, step and attach are always sent, as an empty string when unset. The choices,
		// by contrast, are left out when unset.
		if (q.getStepjiexi() != null)
		{
			param.addProperty("stepjiexi", q.getStepjiexi());
		} else
		{
			param.addProperty("stepjiexi", "");
		}

		if (q.getStep() != null)
		{
			param.addProperty("step", q.getStep().getId());
		} else
		{
			param.addProperty("step", "");
		}

		if (q.getAttach() != null)
		{
			param.addProperty("attach", q.getAttach().getId());
		} else
		{
			param.addProperty("attach", "");
		}

		param.addProperty("courseid", courseid);

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString()))
				{
					JsonObject data = (JsonObject) response.get("data");
					String result = data.get("id").getAsString();
					callback.success(result);
				} else
				{
					callback.fail();
				}
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 根据「课程 ID」 获取「教材列表」 */
	public void getCourseBookList(String courseID, final Callback callback)
	{
		// Lists the books of one course. The action here is WeikeAction with a capital W, and
		// every response reaches success wrapped in a UniversalResultEvent.
		JsonObject request = new JsonObject();

		request.addProperty("action", "WeikeAction");
		request.addProperty("operation", "listBook");
		request.addProperty("dest", "Book");

		JsonObject param = new JsonObject();
		param.addProperty("course", courseID);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				UniversalResultEvent ret = new UniversalResultEvent(response);

				callback.success(ret);
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 根据「教材 ID」 获取「基础章节列表」 */
	public void getBasicChapterList(String bookID, final Callback callback)
	{
		// Lists the basic chapters of one book. As with the book list, success receives every
		// response wrapped in a UniversalResultEvent.
		JsonObject request = new JsonObject();

		request.addProperty("action", "WeikeAction");
		request.addProperty("operation", "listBasicChapter");
		request.addProperty("dest", "BasicChapter");

		JsonObject param = new JsonObject();
		param.addProperty("book", bookID);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				UniversalResultEvent ret = new UniversalResultEvent(response);

				callback.success(ret);
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

	/** 导入基础章节信息到课程 */
	public void importBasicChapter(JsonElement ids, String courseID, final Callback callback)
	{
		// The ids element is added to parameter as given, so the caller decides its JSON shape.
		// Success receives any response wrapped in a UniversalResultEvent.
		JsonObject request = new JsonObject();

		request.addProperty("action", "WeikeAction");
		request.addProperty("operation", "importChapter");
		request.addProperty("dest", "WeikeChapter");

		JsonObject param = new JsonObject();
		param.add("ids", ids);
		param.addProperty("course", courseID);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback()
		{
			@Override
			public void success(Object obj)
			{
				JsonObject response = (JsonObject) obj;
				UniversalResultEvent ret = new UniversalResultEvent(response);

				callback.success(ret);
			}

			@Override
			public void fail()
			{
				callback.fail();
			}
		});
	}

}
