/*
 * Wraps the server's resource operations: listing, creating, moving, renaming, deleting and
 * reading resources and directories, and uploading file bytes. Most methods build a JSON request
 * with action, operation and dest keys plus a parameter object. They hand it to
 * RetrofitManger.getInstance().creat and translate the reply in an anonymous Callback: a result of
 * "success" leads to callback.success with a parsed value, and anything else leads to
 * callback.fail. The uploadFile overloads instead post form fields synchronously through
 * sendRequest, first with filepos -1 and then with Base64 segments in order, each carrying the
 * MySession id as a cookie. No state is kept between calls.
 */
package com.valtazo.network.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.valtazo.bean.entity.Dir;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.ShortComment;
import com.valtazo.bean.event.GetShortCommentEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.JSONUtil;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Holds no fields, so each call builds its request and reply handler from scratch.
 */
public class ResourceDaoImpl {
	/**
	 * Lists the resources under parent in one page of up to 1000 entries and passes a
	 * List<Resource> to callback.success. A null parent omits the key, leaving the scope to the
	 * server.
	 */
	public  void getYunpanResourceList( String parent, final Callback callback){
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();

		// Only this single page is requested; no curPage is sent and no further pages are asked
		// for.
		pagejo.addProperty("pageSize", 1000);
		param.add("page", pagejo);

		if (parent != null)
			param.addProperty("parent", parent);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    // A missing result key makes get return null and getAsString throw, which the
                    // catch below turns into fail.
                    if ("success".equals(response.get("result").getAsString())) {
                        List<Resource> list = new ArrayList<Resource>();
                        JsonObject data = (JsonObject) response.get("data");
                        JsonArray listjo = data.get("list").getAsJsonArray();
                        for (int i = 0; i < listjo.size(); i++) {
                            JsonObject rsjo = listjo.get(i).getAsJsonObject();
                            Resource rs = Util.getResource(rsjo);
                            // Entries for which Util.getResource yields no name are dropped,
                            // whereas getBeikeResourceList keeps every entry.
                            if (rs.getName() != null)
                                list.add(rs);
                        }
                        callback.success(list);
                    } else {
                        callback.fail();
                    }
                } catch (Exception e) {
                    // Closes the shared progress dialog before reporting failure, so a parsing
                    // error does not leave it open while the caller handles fail.
                    MyProgressDialog.close();
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                // Transport failures reported by creat are passed straight through without
                // touching the dialog.
                callback.fail();
            }
        });
	}

	/**
	 * Same listing as getYunpanResourceList but with operation listcourseresource and courseid
	 * added to the parameters; every parsed entry is kept, including ones without a name.
	 */
	public  void getBeikeResourceList(String courseid, String parent, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "listcourseresource");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		param.addProperty("courseid", courseid);
		pagejo.addProperty("pageSize", 1000);
		param.add("page", pagejo);

		if (parent != null)
			param.addProperty("parent", parent);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        List<Resource> list = new ArrayList<Resource>();
                        JsonObject data = (JsonObject) response.get("data");
                        JsonArray listjo = data.get("list").getAsJsonArray();
                        for (int i = 0; i < listjo.size(); i++) {
                            JsonObject rsjo = listjo.get(i).getAsJsonObject();
                            Resource rs = Util.getResource(rsjo);
                            list.add(rs);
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
	 * Creates a directory named name under parent (key omitted when null) and hands the id read
	 * from data.entity.id to callback.success as a String.
	 */
	public  void saveYunpanDir(String parent, final String name, final  Callback callback){
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		if (parent != null)
			param.addProperty("parent", parent);
		// The same text goes into both name and showname.
		param.addProperty("name", name);
		param.addProperty("showname", name);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        JsonObject data = (JsonObject) response.get("data");
                        JsonObject entity = data.get("entity").getAsJsonObject();
                        String result = entity.get("id").getAsString();
                        callback.success(result);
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
	 * Like saveYunpanDir, but the courseid argument is sent under the key userId.
	 */
	public  void saveBeikeDir(String parent, final String name, String courseid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		if (parent != null)
			param.addProperty("parent", parent);
		param.addProperty("name", name);
		param.addProperty("showname", name);
		param.addProperty("userId", courseid);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        JsonObject data = (JsonObject) response.get("data");
                        JsonObject entity = data.get("entity").getAsJsonObject();
                        String result = entity.get("id").getAsString();
                        callback.success(result);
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
	 * Saves a file record of type 1 whose name, size, path and suffix come from resource. Only
	 * this metadata is sent, not file bytes, and the returned entity id goes to callback.success
	 * as a String.
	 */
	public  void saveBeikeFile(String parent, String courseid,
			Resource resource, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		if (parent != null)
			param.addProperty("parent", parent);
		param.addProperty("userId", courseid);
		// With a null resource only parent and userId are sent.
		if (resource != null) {
			param.addProperty("name", resource.getName());
			param.addProperty("showname", resource.getName());
			param.addProperty("size", resource.getSize());
			param.addProperty("path", resource.getPath());
			param.addProperty("type", 1);
			param.addProperty("suffix", resource.getSuffix());
		}

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        JsonObject data = (JsonObject) response.get("data");
                        JsonObject entity = data.get("entity").getAsJsonObject();
                        String result = entity.get("id").getAsString();
                        callback.success(result);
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
	 * Lists subdirectories as Dir objects. Here the parent goes under the key parentid rather than
	 * parent, and courseid is added only when non-null.
	 */
	public  void getYunpanDirList(String parent, String courseid,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "listdir");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("pageSize", 1000);
		param.add("page", pagejo);
		if (parent != null)
			param.addProperty("parentid", parent);
		if (courseid != null)
			param.addProperty("courseid", courseid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        List<Dir> list = new ArrayList<Dir>();
                        JsonObject data = (JsonObject) response.get("data");
                        JsonArray listjo = data.get("list").getAsJsonArray();
                        // haschild is read as a parallel array, where entry i says whether list
                        // entry i has children. If it is shorter than list, get(i) throws and the
                        // catch reports fail.
                        JsonArray haschildjo = data.get("haschild")
                                .getAsJsonArray();
                        for (int i = 0; i < listjo.size(); i++) {
                            JsonObject rsjo = listjo.get(i).getAsJsonObject();
                            Dir dir = new Dir();
                            dir.setId(rsjo.get("id").getAsString());
                            // The directory's display name comes from showname rather than name.
                            dir.setName(rsjo.get("showname").getAsString());
                            dir.setHaschild(haschildjo.get(i).getAsBoolean());
                            list.add(dir);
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
	 * Moves a resource by re-saving it with op set to move and the new parent, then delivers
	 * Boolean true on success.
	 */
	public  void moveResource(String rsid, String parent,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();

		// The same id is sent as both id and oldid.
		param.addProperty("id", rsid);
		param.addProperty("oldid", rsid);
		if (parent != null)
			param.addProperty("parent", parent);
		param.addProperty("op", "move");

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                JsonObject response = (JsonObject) obj;
                if ("success".equals(response.get("result").getAsString())) {
                    // No data is read from the reply; only the result flag decides between success
                    // and fail.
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
	 * Renames by saving a new showname for the resource while leaving name out of the request.
	 * This request uses action doMySysAction where the other methods here use resourceAction.
	 */
	public  void changeResourceName(String rsid, String newName,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();

		param.addProperty("id", rsid);
		param.addProperty("oldid", rsid);
		param.addProperty("showname", newName);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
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
	 * Deletes one resource by sending its id as a one-element ids array, and delivers Boolean true
	 * on success.
	 */
	public  void delResource(String rsid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "del");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		JsonArray arr = new JsonArray();
		arr.add(rsid);
		param.add("ids", arr);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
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
	 * Fetches one resource by id with operation edit and passes the Resource that Util.getResource
	 * builds from data.entity.
	 */
	public  void getResource(String rsid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "edit");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		param.addProperty("id", rsid);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        Resource rs = new Resource();
                        JsonObject data = (JsonObject) response.get("data");
                        // An entity that is not a JSON object makes this cast throw, which ends in
                        // the catch and fail.
                        JsonObject entity = (JsonObject) data.get("entity");

                        rs = Util.getResource(entity);
                        callback.success(rs);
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
	 * When type is true, the method reads a DayiResource with resourceAction/edit; when false, it
	 * reads a Resource with doPubAction/read. Both replies are parsed the same way into a
	 * Resource.
	 */
	public  void getDayiResource(String rsid, final boolean type,
			final Callback callback) {
		JsonObject m = new JsonObject();
		if (type) {
			m.addProperty("action", "resourceAction");
			m.addProperty("operation", "edit");
			m.addProperty("dest", "DayiResource");
		} else {
			m.addProperty("action", "doPubAction");
			m.addProperty("operation", "read");
			m.addProperty("dest", "Resource");
		}

		JsonObject param = new JsonObject();
		param.addProperty("id", rsid);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        Resource rs = new Resource();
                        JsonObject data = (JsonObject) response.get("data");
                        JsonObject entity = (JsonObject) data.get("entity");

                        rs = Util.getResource(entity);
                        callback.success(rs);
                    } else {
                        callback.fail();
                    }
                } catch (Exception e) {
                    // This catch reports failure without calling MyProgressDialog.close, unlike
                    // the other parsing handlers.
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
	 * Fetches page event.getCurPage() of resources with suffix ecx, 20 per page, ordered by
	 * xcreate_time descending. Results go into the event as the success flag, noMore and the
	 * ShortComment list, while callback.success only receives true.
	 */
	public  void getEcxResources(final GetShortCommentEvent event, final Callback callback) {
		JsonObject request = new JsonObject();
		request.addProperty("action", "ResourceAction");
		request.addProperty("operation", "listecx");
		request.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		param.addProperty("suffix", "ecx");
		param.addProperty("order", "xcreate_time desc");

		JsonObject page = new JsonObject();
		page.addProperty("pageSize", 20);
		page.addProperty("curPage", event.getCurPage());
		param.add("page", page);

		request.add("parameter", param);

		RetrofitManger.getInstance().creat(request, new Callback(){
            @Override
            public void success(Object obj) {
                JsonObject response = (JsonObject) obj;
                if ("success".equals(response.get("result").getAsString())) {
                    JsonObject data = response.getAsJsonObject("data");
                    event.setSuccess(true);

                    JsonObject page = data.getAsJsonObject("page");
                    int lastPage = page.get("lastPage").getAsInt();
                    // noMore is set once the current page reaches the server's last page. For
                    // example, curPage 3 with lastPage 3 gives true, and curPage 2 gives false.
                    event.setNoMore(event.getCurPage() >= lastPage);

                    List<ShortComment> scList = new ArrayList<ShortComment>();
                    JsonArray list = data.getAsJsonArray("list");
                    // Each pubtime must match this year-month-day hour:minute:second layout
                    // exactly, or that item is dropped by the inner catch.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    for (int i = 0; i < list.size(); i++) {
                        JsonObject resource = list.get(i).getAsJsonObject();
                        // Items with an empty id are skipped.
                        if (!TextUtils.isEmpty(resource.get("id")
                                .getAsString())) {
                            try {
                                ShortComment sc = new ShortComment();
                                sc.setId(JSONUtil.getString(resource, "id"));
                                sc.setName(JSONUtil.getString(resource,
                                        "name"));
                                sc.setImg(JSONUtil.getString(resource,
                                        "imgpath"));
                                sc.setPath(JSONUtil.getString(resource,
                                        "path"));
                                sc.setDate(sdf.parse(JSONUtil.getString(
                                        resource, "pubtime")));

                                Resource rs = Util.getResource(resource);
                                // The Resource is attached only when Util.getResource returns
                                // non-null.
                                if (rs != null)
                                    sc.setResource(rs);
                                scList.add(sc);
                            } catch (Exception e) {
                                // A failure on one item, such as an unparsable pubtime, drops only
                                // that item; the rest of the page is still collected.
                                e.printStackTrace();
                            }
                        }
                    }

                    // The event is filled before callback.success, so the callback can read the
                    // list and noMore from it.
                    event.setList(scList);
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
	 * Uploads image bytes with a null oldid, so no id field is sent in the opening upload request.
	 */
	public  Resource saveYuanbijiImg(byte[] file, final Callback callback) {
		return updateYuanbijiImg(null, file, callback);
	}

	/**
	 * Runs the callback form of uploadFile with name carmeraimg and suffix jpg, sending a non-null
	 * oldid as id. It blocks until every segment is sent and the callback has run.
	 */
	public  Resource updateYuanbijiImg(String oldid,
			byte[] file, final Callback callback){
		return uploadFile("carmeraimg", null, file, "jpg", oldid, null,
				callback);
	}

	/**
	 * Sends an image as one Base64 string with operation base64clipimg and the given type. The
	 * reply's data.path is wrapped in a new Resource that has only its path set.
	 */
	public  void uploadImgFileForThreeSize(String base64string, String type,
			final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "resourceAction");
		m.addProperty("operation", "base64clipimg");
		m.addProperty("dest", "Resource");

		JsonObject param = new JsonObject();
		// param is attached before its properties are filled in, but m holds that same object, so
		// the later addProperty calls still appear in the request.
		m.add("parameter", param);
		param.addProperty("type", type);
		param.addProperty("base64string", base64string);
		RetrofitManger.getInstance().creat(m, new Callback(){
            @Override
            public void success(Object obj) {
                try {
                    JsonObject response = (JsonObject) obj;
                    if ("success".equals(response.get("result").getAsString())) {
                        JsonObject data = (JsonObject) response.get("data");
                        Resource resource = new Resource();
                        String path = data.get("path").getAsString();
                        resource.setPath(path);
                        callback.success(resource);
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
	 * Uploads file in segments over blocking HTTP posts and returns the resulting Resource, or
	 * null. Nothing is sent, and callback is never called, unless both name and suffix are
	 * non-null. Otherwise callback gets success with the Resource once the end segment is
	 * accepted, and fail in every other case, including an empty file, where no segment is sent.
	 */
	public  Resource uploadFile(String name, String img, byte[] file,
			String suffix, String id, String parentid,
			final Callback callback) {
		Resource rs = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String newurl = MySession.getInstance().getUrl() + "upload2Action.action";
		if (name != null) {
			params.add(new BasicNameValuePair("name", name));
			if (img != null)
				params.add(new BasicNameValuePair("img", img));
			if (suffix != null) {
				params.add(new BasicNameValuePair("suffix", suffix));
				if (parentid != null)
					params.add(new BasicNameValuePair("parentid", parentid));
				if (id != null)
					params.add(new BasicNameValuePair("id", id));
				// filepos -1 marks the opening request, which carries only the metadata. Its reply
				// supplies checkerror and the first result that gates the segment loop.
				params.add(new BasicNameValuePair("filepos", "" + -1));
				JsonObject first;

				try {
					first = sendRequest(newurl, params);
				// If sendRequest returned null after a non-200 reply or an I/O error, this throws;
				// the catch prints it and rs stays null, so callback.fail follows.
				String checkerror = first.get("data").getAsJsonObject()
						.get("checkerror").getAsString();
				String isok = first.get("result").getAsString();

				// sent in 256 KB segments; a remainder under 257 KB goes as the last one
				int segmentsize = 1024 * 256;
				int curpos = 0;
				int trytimes = 0;
				int len = 0;
				int end = 0;
				while (isok.toLowerCase().equals("success")
				&& curpos < file.length) {
					len = segmentsize;
					// For example, a 300000-byte file sends 262144 bytes with end 0 and then the
					// remaining 37856 bytes with end 1. A file of exactly 263168 bytes is not
					// below the threshold, so it still goes as 262144 bytes followed by a final
					// 1024.
					if (file.length - curpos < 1024 * 257) {
						len = file.length - curpos;
						end = 1;
					} else {
						end = 0;
					}
					// Each segment request carries only filepos, file and end; name, suffix and id
					// from the opening request are not repeated.
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("filepos", curpos + ""));
					params.add(new BasicNameValuePair("file", Base64.encodeToString(
							file, curpos, len, Base64.NO_WRAP)));
					params.add(new BasicNameValuePair("end", "" + end));

					trytimes = 0;
					JsonObject next = sendRequest(newurl, params);
					isok = next.get("result").getAsString();

					// The first send counts as one try. The inner loop retries only when the
					// opening reply's checkerror was 1, for up to three more sends, so a segment
					// gets at most four attempts.
					trytimes++;
					while ("1".equals(checkerror) && trytimes <= 3
							&& !isok.toLowerCase().equals("success")) {
						next = sendRequest(newurl, params);
						isok = next.get("result").getAsString();
						trytimes++;
					}

					// A segment that still fails leaves curpos unchanged, and the outer loop stops
					// because isok is no longer success.
					if (isok.toLowerCase().equals("success")) {
						curpos += len;
						if (end == 1) {
							rs = new Resource();
							// Only the reply to the end segment is parsed into the returned
							// resource, taken from its data object.
							JsonObject rsjo = next.get("data").getAsJsonObject();
							rs = Util.getResource(rsjo);
						}

					}

				}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The callback runs on the calling thread after all sends have finished.
				if(rs != null)
				callback.success(rs);
				else callback.fail();
			}

		}
		return rs;
	}

	/**
	 * Same segmented upload as the callback overload, but it returns the Resource directly. It
	 * returns null on any failure or when name or suffix is null, and sends courseid as uid when
	 * non-null.
	 */
	public  Resource uploadFile(String name, String img, byte[] file,
			String suffix, String id, String parentid, String courseid) {
		JsonObject first;
		Resource rs = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String newurl = MySession.getInstance().getUrl() + "upload2Action.action";
		if (name != null) {
			params.add(new BasicNameValuePair("name", name));
			if (img != null)
				params.add(new BasicNameValuePair("img", img));
			if (suffix != null) {
				params.add(new BasicNameValuePair("suffix", suffix));
				if (parentid != null)
					params.add(new BasicNameValuePair("parentid", parentid));
				if (courseid != null)
					params.add(new BasicNameValuePair("uid", courseid));
				if (id != null)
					params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("filepos", "" + -1));

				try {
					// A null reply from sendRequest makes the next statement throw, which ends in
					// the catch and a null return.
					first = sendRequest(newurl, params);

					String checkerror = first.get("data").getAsJsonObject()
							.get("checkerror").getAsString();
					String isok = first.get("result").getAsString();

					// sent in 256 KB segments; a remainder under 257 KB goes as the last one
					int segmentsize = 1024 * 256;
					int curpos = 0;
					int trytimes = 0;
					int len = 0;
					int end = 0;
					while (isok.toLowerCase().equals("success") && curpos < file.length) {
						len = segmentsize;
						if (file.length - curpos < 1024 * 257) {
							len = file.length - curpos;
							end = 1;
						} else {
							end = 0;
						}
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("filepos", curpos + ""));

						params.add(new BasicNameValuePair("filepos", curpos + ""));

						params.add(new BasicNameValuePair("file", Base64.encodeToString(
								file, curpos, len, Base64.NO_WRAP)));
						params.add(new BasicNameValuePair("end", "" + end));

						trytimes = 0;
						JsonObject next = sendRequest(newurl, params);
						isok = next.get("result").getAsString();

						trytimes++;
						// Same retry rule as the callback overload: up to three extra sends per
						// segment, and only when the opening reply's checkerror is 1.
						while ("1".equals(checkerror) && trytimes <= 3
								&& !isok.toLowerCase().equals("success")) {
							next = sendRequest(newurl, params);
							isok = next.get("result").getAsString();
							trytimes++;
						}

						if (isok.toLowerCase().equals("success")) {
							curpos += len;
							if (end == 1) {
								rs = new Resource();
								JsonObject rsjo = next.get("data").getAsJsonObject();
								rs = Util.getResource(rsjo);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rs;
			}
		}

		return rs;
	}

	/**
	 * Delegates to updateYuanbijiImg with a null oldid, so no id is sent in the opening upload
	 * request.
	 */
	public  Resource saveYuanbijiImg(
			 MySession mySession, byte[] file,final  Callback callback) {
		return updateYuanbijiImg(null, file, callback);
	}

	/**
	 * Posts params as a UTF-8 form to url and parses the body as a JSON object. It returns null
	 * when the status is not 200 or any step throws, including a body that is not a JSON object;
	 * callers then fail when they dereference the result.
	 */
	private  JsonObject sendRequest(String url, List<NameValuePair> params) {
		JsonObject ret = null;
		HttpPost httpPost = new HttpPost(url);
		// Every post carries the current JSESSIONID from MySession as its cookie.
		httpPost.setHeader("Cookie",
				"JSESSIONID=" + MySession.getInstance().getSessionID());
		// A fresh client is created per request and shut down in finally, so no connection is
		// reused between segments.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			// Sets a 3000 ms connection timeout; no read timeout is set here.
			httpClient.getParams().setParameter("http.connection.timeout", 3000);
			HttpResponse httpResp = httpClient.execute(httpPost);

			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String aresult = EntityUtils.toString(httpResp.getEntity(),
						"UTF-8");
				JsonParser parser = new JsonParser();
				ret = parser.parse(aresult).getAsJsonObject();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return ret;
	}

	/**
	 * Delegates to the callback uploadFile with name carmeraimg, suffix jpg and oldid sent as id.
	 */
	public  Resource updateYuanbijiImg(MySession mySession, String oldid,
			byte[] file, final Callback callback) {
		return uploadFile("carmeraimg", null, file, "jpg", oldid, null,
				callback);
	}
}
