/*
 * Each public call builds a JSON request with action, operation, dest and parameter, and sends it
 * through RetrofitManger.creat. The request is wrapped in a callback that checks whether "result"
 * equals "success". Only then is a parsed value passed to the caller's callback: a list event, an
 * Announcement, an UnreadEvent, or true. Any other result and any transport failure end in fail.
 * The paged calls share getPageRequest and set NEXTPAGE with CommonUtils.isNextPage from the
 * requested page and the response data.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Message;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.event.BaseRefreshEvent;
import com.valtazo.bean.event.GetStudentAnnouncementEvent;
import com.valtazo.bean.event.GetStudentMessageEvent;
import com.valtazo.bean.event.GetTeacherAnnouncementEvent;
import com.valtazo.bean.event.UnreadEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.JSONUtil;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Course notices (action announcementAction, dest Announcement), system messages (messageAction,
 * dest Message) and unread counts (HomeNotificationService). A notice's attachment travels as a
 * Resource next to it: data.attachlist[i] beside data.list[i], or data.attach beside
 * data.entity; null when there is none.
 */
public class MsgDaoImpl {

	/**
	 * 老师的公告列表；courseid "all" asks for every course.
	 */
	public void getTeacherAnnouncementPageList(final Page page, String courseid, final Callback callback) {
		// The operation name also decides which event type the shared parser builds.
		getAnnouncementPageList("listteacherannouncement", page, courseid, callback);
	}

	/**
	 * 学生收到的公告列表；courseid "all" asks for every course.
	 */
	public void getStudentAnnouncementPageList(final Page page, String courseid, final Callback callback) {
		getAnnouncementPageList("liststudentannouncement", page, courseid, callback);
	}

	/**
	 * Shared by the teacher and student lists; only the operation differs.
	 */
	private void getAnnouncementPageList(final String operation, final Page page, String courseid, final Callback callback) {
		RetrofitManger.getInstance().creat(getPageRequest("announcementAction", operation,
				"Announcement", page, courseid), new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				try {
					// A missing result or data field throws inside the try, so it ends in fail
					// just like a non-success result.
					if ("success".equals(response.get("result").getAsString())) {
						List<Announcement> list = getAnnouncementList(response);
						// Any operation other than the teacher one yields a student event.
						BaseRefreshEvent event = "listteacherannouncement".equals(operation)
								? new GetTeacherAnnouncementEvent(list) : new GetStudentAnnouncementEvent(list);
						event.NEXTPAGE = CommonUtils.isNextPage(page, response.getAsJsonObject("data"));
						callback.success(event);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					e.printStackTrace();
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
	 * 学生的系统消息；courseid "" asks for every course.
	 */
	public void getStudentMessagePageList(final Page page, String courseid, final Callback callback) {
		RetrofitManger.getInstance().creat(getPageRequest("messageAction", "liststudentmessage", "Message",
				page, courseid), new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				try {
					if ("success".equals(response.get("result").getAsString())) {
						// Messages carry no attachments, so data.list is parsed without the
						// attachlist step.
						List<Message> list = Util.getList(Message.class, response);
						GetStudentMessageEvent event = new GetStudentMessageEvent(list);
						event.NEXTPAGE = CommonUtils.isNextPage(page, response.getAsJsonObject("data"));
						callback.success(event);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					e.printStackTrace();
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
	 * 单个公告，回调得到Announcement
	 */
	public void getSingleAnnouncement(String annid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "announcementAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Announcement");
		JsonObject param = new JsonObject();
		param.addProperty("id", annid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				try {
					if ("success".equals(response.get("result").getAsString())) {
						Announcement ann = Util.getObject(Announcement.class, response);
						// The single announcement's attachment comes from data.attach and is
						// joined to the parsed entity.
						setAttachment(ann, response.getAsJsonObject("data").get("attach"));
						callback.success(ann);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					e.printStackTrace();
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
	 * 保存公告。An announcement with an id is updated, one without is created; classid is the
	 * comma-joined classes it goes to (null for the whole course). Calls back true on success.
	 */
	public void saveSingleAnnouncement(Announcement ann, String classid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "announcementAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Announcement");
		JsonObject param = new JsonObject();
		// For an existing announcement the same id goes out as both id and oldid; a new one sends
		// neither.
		if (ann.getId() != null) {
			param.addProperty("id", ann.getId());
			param.addProperty("oldid", ann.getId());
		}
		// courseid, name and content are always added; the fields below are left out when null.
		param.addProperty("courseid", ann.getCourseid());
		param.addProperty("name", ann.getName());
		param.addProperty("content", ann.getContent());
		if (ann.getPubtime() != null) {
			param.addProperty("pubtime", ann.getPubtime());
		}
		if (ann.getType() != null) {
			param.addProperty("type", ann.getType().getValue());
		}
		if (ann.getBelong() != null) {
			param.addProperty("belong", ann.getBelong().getValue());
		}
		if (ann.getIshwtype() != null) {
			param.addProperty("ishwtype", ann.getIshwtype());
		}
		if (ann.getAttachment() != null) {
			// Only the attachment's id is sent, not the resource itself.
			param.addProperty("attach", ann.getAttachment().getId());
		}
		if (classid != null) {
			param.addProperty("classids", classid);
		}
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, getResultCallback(callback));
	}

	/**
	 * 删除公告，成功时回调true
	 */
	public void delAnnouncement(List<String> id_list, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "announcementAction");
		m.addProperty("operation", "del");
		m.addProperty("dest", "Announcement");
		JsonObject param = new JsonObject();
		JsonArray ids = new JsonArray();
		// An empty id_list sends an empty ids array.
		for (String id : id_list) {
			ids.add(id);
		}
		param.add("ids", ids);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, getResultCallback(callback));
	}

	/**
	 * 未读的作业和教案条数，回调得到UnreadEvent; missing counts are 0.
	 */
	public void getUnreadInfo(final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "HomeNotificationService");
		m.addProperty("operation", "UnreadCount");
		m.addProperty("dest", "Course");
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					JsonObject data = response.getAsJsonObject("data");
					// The event is built only for a success result, and success is marked on it
					// before it is delivered.
					UnreadEvent event = new UnreadEvent();
					event.setUnreadHomework(JSONUtil.getInt(data, "homework"));
					event.setUnreadWeike(JSONUtil.getInt(data, "weike"));
					event.setSuccess(true);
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
	 * Example shape:
	 * {"action":"messageAction","operation":"liststudentmessage","dest":"Message","parameter":{"courseid":"","page":{"curPage":1,"pageSize":10}}}.
	 */
	private JsonObject getPageRequest(String action, String operation, String dest, Page page, String courseid) {
		JsonObject m = new JsonObject();
		m.addProperty("action", action);
		m.addProperty("operation", operation);
		m.addProperty("dest", dest);
		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage());
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		m.add("parameter", param);
		return m;
	}

	/**
	 * data.list with the attachments of the parallel data.attachlist, when it is sent.
	 */
	private List<Announcement> getAnnouncementList(JsonObject response) {
		// Entries come from data.list in order, matching attachlist index by index.
		List<Announcement> list = Util.getList(Announcement.class, response);
		JsonObject data = response.getAsJsonObject("data");
		if (data.has("attachlist")) {
			JsonArray attachlist = data.getAsJsonArray("attachlist");
			for (int i = 0; i < list.size(); i++) {
				// An attachlist shorter than the list throws here, and the caller's catch turns
				// that into fail.
				setAttachment(list.get(i), attachlist.get(i));
			}
		}
		return list;
	}

	private void setAttachment(Announcement ann, JsonElement attach) {
		// A missing key gives null, and a JSON null is not an object; both leave the announcement
		// without an attachment.
		if (attach != null && attach.isJsonObject()) {
			ann.setAttachment(Util.getResource(attach.getAsJsonObject()));
			// The flag is set together with the attachment, so the two stay consistent.
			ann.setHasAttachentm(true);
		}
	}

	/**
	 * Used by save and delete, whose callers only need to know whether the server accepted the
	 * request; success is reported as Boolean true.
	 */
	private Callback getResultCallback(final Callback callback) {
		return new Callback() {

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
		};
	}
}
