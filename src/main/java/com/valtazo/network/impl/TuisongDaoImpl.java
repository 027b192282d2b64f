/*
 * Builds JSON request envelopes for the push ("tuisong") feature, sends them through
 * RetrofitManger, and turns each reply into entities or events for the caller's Callback. Every
 * public method sets action "tuisongAction", dest "Tuisong", an operation name and a "parameter"
 * object. It then passes an anonymous Callback that checks the reply's "result" for "success"
 * before reading "data". The paged methods send the Page's curPage and pageSize, and most of them
 * set NEXTPAGE through CommonUtils.isNextPage. In every method except addTuisong, a parse
 * exception closes MyProgressDialog and calls fail, while a transport failure is passed straight
 * on as fail.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Tuisong;
import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.bean.entity.TuisongVisitDetail;
import com.valtazo.bean.entity.TuisongVisitDetailForIP;
import com.valtazo.bean.event.GetPushDetailEvent;
import com.valtazo.bean.event.GetStudentTuisongEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TuisongDaoImpl {

	//获取班级列表
	public void getClassList(String courseid,final Callback callback){
		// A fresh list is made for each call and captured by the anonymous callback, so separate
		// calls never share results.
		final  List<Id2Name> list=new ArrayList<Id2Name>();
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "listclass");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("courseid", courseid);
		m.add("parameter", param);
		// The reply is handled in this anonymous Callback. Its success only means a reply arrived,
		// so the "result" field still decides between success and fail for the caller.
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					if("success".equals(res)){
						JsonObject object=(JsonObject)response.get("data");
						// A NullPointerException from a missing key is rethrown to the outer
						// catch, which closes the progress dialog and reports fail.
						try {
							JsonArray cjo=object.get("classlist").getAsJsonArray();
							for (int i = 0; i < cjo.size(); i++) {
								JsonObject c=cjo.get(i).getAsJsonObject();
								JsonObject myc=c.get("myclass").getAsJsonObject();
								String schoolname=c.get("schoolname").getAsString();
								String gradename=c.get("gradename").getAsString();
								String id=myc.get("id").getAsString();
								String name=myc.get("name").getAsString();
								// The display name joins school, grade and class with single
								// spaces, e.g. school "A", grade "G1", class "C2" gives "A G1 C2".
								name=schoolname+" "+gradename+" "+name;
								Id2Name myclass=new Id2Name(id, name);
								list.add(myclass);
							}
							// If "classlist" is an empty array, the caller still gets success with
							// an empty list.
							callback.success(list);
						} catch (NullPointerException e) {
							throw e;
						}
					}else{
						// On a non-success result the caller gets fail, but the progress dialog is
						// left open; only the exception path closes it here.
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
			}});
	}

	//添加推送	
	public void addTuisong(Tuisong tuisong,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "tuisong");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("courseid",tuisong.getCourseid());
		param.addProperty("type", tuisong.getType());
		// The resource must be set on the Tuisong, since its id is read without a null check.
		param.addProperty("rsid", tuisong.getRs().getId());
		// The date, class and student fields are added only when non-null, so unset values are
		// left out of the request rather than sent as JSON null.
		if(tuisong.getClosedate()!=null){
			param.addProperty("closedate",tuisong.getClosedate());
		}
		if(tuisong.getTuisongdate()!=null){
			param.addProperty("tuisongdate",tuisong.getTuisongdate());
		}
		if(tuisong.getClassids()!=null){
			param.addProperty("classids",tuisong.getClassids());
		}
		if(tuisong.getStudentids()!=null){
			param.addProperty("studentids",tuisong.getStudentids());
		}
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				JsonObject response=(JsonObject)obj;
				String res=response.get("result").getAsString();
				if("success".equals(res)){
					// Success passes Boolean true to the caller.
					callback.success(true);
				}else{
					// A failed result that carries "info" is still reported through success, but
					// with the info String. Callers must therefore tell acceptance from a server
					// message by the argument's type.
					if(response.has("info")){
						String info=response.get("info").getAsString();
						callback.success(info);
					}else{
						callback.fail();
					}
				}
			}

			@Override
			public void fail() {

				callback.fail();
			}});

	}


	//教师的推送列表
	public void getTeacherTuisongPageList(final Page page,String courseid,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "listteachertuisong");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("courseid",courseid);
		JsonObject pagejo=new JsonObject();
		// curPage is sent as a string through +"", while pageSize goes as a number.
		pagejo.addProperty("curPage", page.getCurPage()+"");
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					if("success".equals(res)){
						List<TuisongInfo> list=new ArrayList<TuisongInfo>();
						JsonObject data=(JsonObject)response.get("data");
						// The four arrays are read in parallel by index, with "list" setting the
						// count. If any other array is shorter, get(i) throws and the whole page
						// is reported as fail.
						JsonArray listjo=data.get("list").getAsJsonArray();
						JsonArray rslistjo=data.get("rslist").getAsJsonArray();
						JsonArray tongjilistjo=data.get("tongjilist").getAsJsonArray();
						JsonArray targetlistjo=data.get("targetlist").getAsJsonArray();
						for (int i = 0; i < listjo.size(); i++) {
							JsonObject tjo=listjo.get(i).getAsJsonObject();
							JsonObject rsjo=rslistjo.get(i).getAsJsonObject();
							TuisongInfo tsi=new TuisongInfo();
							tsi.setId(tjo.get("id").getAsString());
							tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
							// The count for each push is taken from the matching "tongjilist"
							// entry.
							tsi.setNum(tongjilistjo.get(i).getAsInt());
							tsi.setTarget(targetlistjo.get(i).getAsString());
							if(tjo.has("closedate")){
								tsi.setClosedate(tjo.get("closedate").getAsString());
							}
							Resource rs=Util.getResource(rsjo);
							tsi.setRs(rs);
							list.add(tsi);
						}
						GetStudentTuisongEvent event=new GetStudentTuisongEvent(list);
						// NEXTPAGE tells the caller whether another page can be requested after
						// this one.
						event.NEXTPAGE=CommonUtils.isNextPage(page, data);
						callback.success(event);
					}else{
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
			}});

	}


	//学生接收的推送	
	public void getStudentTuisongPageList(final Page page,String courseid,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "liststudenttuisong");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("courseid",courseid);
		JsonObject pagejo=new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage()+"");
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					if("success".equals(res)){
						List<TuisongInfo> list=new ArrayList<TuisongInfo>();
						JsonObject data=(JsonObject)response.get("data");
						JsonArray listjo=data.get("list").getAsJsonArray();
						// Here "list" holds the per-student records and "tuisonglist" holds the
						// push records, both aligned by index with the other arrays.
						JsonArray tuisonglistjo=data.get("tuisonglist").getAsJsonArray();
						JsonArray rslistjo=data.get("rslist").getAsJsonArray();
						JsonArray tongjilistjo=data.get("tongjilist").getAsJsonArray();
						JsonArray targetlistjo=data.get("targetlist").getAsJsonArray();
						for (int i = 0; i < listjo.size(); i++) {
							// Rows with a JSON null in the student, push or resource array are
							// skipped, so a page can return fewer items than the server listed.
							// The tongji and target arrays are not checked this way.
							if(listjo.get(i).isJsonNull()||tuisonglistjo.get(i).isJsonNull()||rslistjo.get(i).isJsonNull()){
								continue;
							}
							JsonObject tsjo=listjo.get(i).getAsJsonObject();
							JsonObject tjo=tuisonglistjo.get(i).getAsJsonObject();
							JsonObject rsjo=rslistjo.get(i).getAsJsonObject();
							TuisongInfo tsi=new TuisongInfo();
							tsi.setId(tjo.get("id").getAsString());
							tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
							tsi.setNum(tongjilistjo.get(i).getAsInt());
							tsi.setTarget(targetlistjo.get(i).getAsString());
							if(tjo.has("closedate")){
								tsi.setClosedate(tjo.get("closedate").getAsString());
							}
							// The per-student record id is stored separately from the push id.
							// addVisitnum later sends it as "tssid", and only this method sets it
							// in this class.
							tsi.setTuisongStudentid(tsjo.get("id").getAsString());
							Resource rs=Util.getResource(rsjo);
							tsi.setRs(rs);
							list.add(tsi);
						}
						GetStudentTuisongEvent event=new GetStudentTuisongEvent(list);
						event.NEXTPAGE=CommonUtils.isNextPage(page, data);
						callback.success(event);
					}else{
						callback.fail();
					}
				} catch (Exception e) {e.printStackTrace();

				MyProgressDialog.close();
				callback.fail();
				}
			}

			@Override
			public void fail() {

				callback.fail();
			}});

	}


	//一条推送资源被访问
	public void addVisitnum(String courseid,TuisongInfo tsinfo,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "addvisit");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("courseid",courseid);
		// tsinfo needs a resource and, for a meaningful "tssid", a per-student id from
		// getStudentTuisongPageList.
		param.addProperty("rsid", tsinfo.getRs().getId());
		param.addProperty("tssid", tsinfo.getTuisongStudentid());
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					// result is true only on "success" when "over" is absent or equals "no". For
					// example, "success" with over "yes" leaves it false, and the caller gets
					// fail.
					boolean result=false;
					if("success".equals(res)){
						JsonObject data=(JsonObject)response.get("data");
						if(data.has("over")){
							String over=data.get("over").getAsString();
							if("no".equals(over)){
								result= true;
							}
						}else{
							result= true;
						}
					}
					if(result){
						// Success is only ever called with true here; every false outcome goes to
						// fail instead.
						callback.success(result);
					}else{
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
			}});
	}


	//单条推送被访问的记录
	public void getTuisongVisitDetailPageList(final Page page,String courseid,TuisongInfo tsinfo,String type,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "listteachertuisongdetail");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("courseid",courseid);
		param.addProperty("tuisongid", tsinfo.getId());
		// The type argument is passed to the server unchanged as "qstype".
		param.addProperty("qstype", type);
		JsonObject pagejo=new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage()+"");
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		// The "limite" object is added at the top level of the request, next to "parameter" rather
		// than inside it.
		JsonObject limite=new JsonObject();
		limite.addProperty("school", "");
		limite.addProperty("grade", "");
		limite.addProperty("myclass", "");
		m.add("limite", limite);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					if("success".equals(res)){
						List<TuisongVisitDetail> list=new ArrayList<TuisongVisitDetail>();
						JsonObject data=(JsonObject)response.get("data");
						JsonArray listjo=data.get("list").getAsJsonArray();
						// "list" holds student records, "ulist" holds user accounts and
						// "visitlist" holds visit counts. All three are aligned by index, so a
						// shorter "ulist" or "visitlist" makes the page fail.
						JsonArray ulistjo=data.get("ulist").getAsJsonArray();
						JsonArray visitlistjo=data.get("visitlist").getAsJsonArray();
						JsonObject id2name=(JsonObject) data.get("id2name");
						for (int i = 0; i < listjo.size(); i++) {
							JsonObject studentjo=listjo.get(i).getAsJsonObject();
							JsonObject userjo=ulistjo.get(i).getAsJsonObject();
							TuisongVisitDetail tvd=new TuisongVisitDetail();
							tvd.setUsrId(userjo.get("usrId").getAsString());
							tvd.setUserid(userjo.get("id").getAsString());
							tvd.setName(userjo.get("name").getAsString());
							// A gender of 0 maps to "男", and any other integer maps to "女". A
							// missing gender key throws, and the page fails.
							if(studentjo.get("gender").getAsInt()==0){
								tvd.setSex("男");
							}else{
								tvd.setSex("女");
							}
							String gradename="N/A";
							// N/A is kept for students whose grade key is missing or holds a JSON
							// null. Otherwise the grade id is looked up in the id2name "grade" map.
							if(studentjo.get("grade")!=null&&!studentjo.get("grade").isJsonNull()){
								gradename= id2name.get("grade").getAsJsonObject().get(studentjo.get("grade").getAsString()).getAsString();
							}
							tvd.setGradename(gradename);
							String classname="N/A";
							// The class name follows the same rule as the grade, using the
							// "myclass" map. If an id is absent from its id2name map, get returns
							// null, getAsString throws, and the whole page fails.
							if(studentjo.get("myclass")!=null&&!studentjo.get("myclass").isJsonNull()){
								classname= id2name.get("myclass").getAsJsonObject().get(studentjo.get("myclass").getAsString()).getAsString();
							}
							tvd.setVisitnum(visitlistjo.get(i).getAsInt());
							tvd.setClassname(classname);
							list.add(tvd);
						}
						GetPushDetailEvent event=new GetPushDetailEvent(list);
						event.NEXTPAGE=CommonUtils.isNextPage(page, data);
						callback.success(event);
					}else{
						callback.fail();
					}
				} catch (Exception e) {e.printStackTrace();

				MyProgressDialog.close();
				callback.fail();
				}
			}

			@Override
			public void fail() {

				callback.fail();
			}});
	}

	//单个学生访问单条推送资源的记录
	public void getTuisongVisitDetailForIPPageList(final Page page,TuisongInfo tsinfo,final TuisongVisitDetail tvd,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "listdetailforip");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("userid", tvd.getUserid());
		param.addProperty("tuisongid", tsinfo.getId());
		JsonObject pagejo=new JsonObject();
		pagejo.addProperty("curPage", page.getCurPage()+"");
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					if("success".equals(res)){
						List<TuisongVisitDetailForIP> list=new ArrayList<TuisongVisitDetailForIP>();
						JsonObject data=(JsonObject)response.get("data");
						JsonArray listjo=data.get("list").getAsJsonArray();
						for (int i = 0; i < listjo.size(); i++) {
							// Each visit is a positional array: index 1 is read as the time and
							// index 3 as the IP. An array with fewer than four items throws and
							// fails the page.
							JsonArray arrjo=listjo.get(i).getAsJsonArray();
							TuisongVisitDetailForIP tvdip=new TuisongVisitDetailForIP();
							// The student's name is copied from the tvd argument into every row.
							tvdip.setName(tvd.getName());
							tvdip.setIp(arrjo.get(3).getAsString());
							tvdip.setTime(arrjo.get(1).getAsString());
							list.add(tvdip);
						}
						// Unlike the other paged methods, this one returns a plain list with no
						// NEXTPAGE flag, so callers cannot learn from it whether more pages exist.
						callback.success(list);
					}else{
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
			}});

	}

	//读取推送信息
	public void getTuisong(String tuisongid,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "tuisongAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Tuisong");
		JsonObject param=new JsonObject();
		param.addProperty("id", tuisongid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback(){

			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject)obj;
					String res=response.get("result").getAsString();
					if("success".equals(res)){
						TuisongInfo tsi=new TuisongInfo();
						// The object created above is replaced by the one Util.getObject builds
						// from the whole response.
						tsi=Util.getObject(TuisongInfo.class, response);
						// "data" must be a JSON object, or getAsJsonObject throws and the caller
						// gets fail.
						JsonObject data=response.get("data").getAsJsonObject();
						// The resource is attached only when "data" has an "rs" key; otherwise it
						// keeps whatever value Util.getObject gave it.
						if(data.has("rs")){
							Resource rs=Util.getResource(data.get("rs").getAsJsonObject());
							tsi.setRs(rs);
						}
						callback.success(tsi);
					}else{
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
			}});
	}


}
