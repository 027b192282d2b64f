/*
 * Sends question-and-answer requests for a course to a server and turns the replies into app
 * objects. Each public method builds a JSON envelope, sends it through
 * RetrofitManger.getInstance().creat, and handles the reply in an inner Callback. That callback
 * checks that "result" is "success" and then passes either a result or fail() to the caller's
 * callback. The two read methods reshape the reply into an event or a map, and every write method
 * reports plain true. Attached resources are sent as comma-joined id lists, and makeContent also
 * writes them into the text itself after a "||--||" marker.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Dayi;
import com.valtazo.bean.entity.DayiAnswer;
import com.valtazo.bean.entity.DayiResource;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetDayiListEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class has no fields, so calls share no state and may be made in any order or at the same
 * time; every result arrives asynchronously through the Callback passed in.
 */
public class DayiDaoImpl {

	/**
	 * Asks for one page of questions for a course and delivers a GetDayiListEvent on success.
	 * ordertype picks the sort and type picks the resolved filter. curPage is sent as a string
	 * through ""+ while pageSize is sent as a number.
	 */
	public void getDayiPageList(final Page page,String courseid,final String type,int ordertype,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Dayi");
		JsonObject param=new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", ""+page.getCurPage());
		pagejo.addProperty("pageSize",page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("courseid",courseid);
		// ordertype 1 sorts by lasthuifu, 2 sorts by huifu, and any other value (for example 0 or
		// -1) falls back to newest xcreate_time first, all descending.
		if(ordertype==1){
			param.addProperty("order","lasthuifu desc");
		}else if(ordertype==2){
			param.addProperty("order","huifu desc");
		}else{
			param.addProperty("order","xcreate_time desc"); 
		}
		
		// The filter object always carries courseid. type adds a jieda condition only for "0" or
		// "1"; null or any other string leaves jieda out, so questions of both states come back.
		JsonObject limite=new JsonObject();
		limite.addProperty("courseid",courseid); 
		if("0".equals(type)){
			limite.addProperty("jieda","0");
		}else if("1".equals(type)){ //就是已解决
			limite.addProperty("jieda","1");
		}
		
		
		m.add("parameter", param);
		m.add("limite", limite);
		// The reply arrives later on the callback, so this method returns before any result
		// exists.
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject) obj;
					if("success".equals(response.get("result").getAsString())){
						List<Dayi> list = new ArrayList<>();
						// Util.getList builds the Dayi objects from the reply; the loop below then
						// fills in view count, author and publish time from the side arrays in
						// data.
						list = Util.getList(Dayi.class, response);
						JsonObject data=(JsonObject)response.get("data");
						// authors, authordates and chakan are read as arrays parallel to the list:
						// entry i belongs to the i-th Dayi. If any array is shorter than the list,
						// get(i) throws and the catch reports fail for the whole page.
						JsonArray authorsjo=data.get("authors").getAsJsonArray();
						JsonArray authordatesjo=data.get("authordates").getAsJsonArray();
						JsonArray chakanjo=data.get("chakan").getAsJsonArray();
						for(int i=0;i<list.size();i++){
							Dayi dayi=list.get(i);
							dayi.setChakan(chakanjo.get(i).getAsLong());
							// A JSON null author is skipped, so that Dayi keeps whatever author
							// Util.getList gave it; chakan and pubtime get no such check and throw
							// on null.
							if(!authorsjo.get(i).isJsonNull()){
								dayi.setAuthor(authorsjo.get(i).getAsJsonObject().get("name").getAsString());
							}
							dayi.setPubtime(authordatesjo.get(i).getAsString());
						}
						// The event carries the requested type next to the list, so the receiver
						// gets back the filter value it asked for.
						GetDayiListEvent event=new GetDayiListEvent(list,type);
						// NEXTPAGE is worked out by CommonUtils.isNextPage from the request page
						// and the reply data.
						event.NEXTPAGE=CommonUtils.isNextPage(page, data);
						callback.success(event);
					}else{
						callback.fail();
					}
				}catch (Exception e){
					// Any exception, such as a failed cast, a missing key or an index past an
					// array's end, closes the progress dialog and becomes a fail() for the caller.
					MyProgressDialog.close();
					callback.fail();
				}
			}
			// A transport failure goes straight to the caller's fail() without closing the dialog
			// here.
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	
	/**
	 * Reads one question with its answers and passes a map to success with these keys: authorname,
	 * authorphoto, currentuserid (taken from data's sessionid), dayi and dayianswer.
	 */
	public void getDayiDetail(String dayiid,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Dayi");
		JsonObject param=new JsonObject();
		param.addProperty("id", dayiid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response=(JsonObject) obj;
					if("success".equals(response.get("result").getAsString())){
						Map<String,Object> map=new HashMap<>();
						Dayi dayi=Util.getObject(Dayi.class, response);
						JsonObject data=(JsonObject)response.get("data");
						// Three arrays parallel to the answer list: entry i fills the user name,
						// photo and time of the i-th DayiAnswer. Each entry is checked for JSON
						// null, so a missing value leaves that field as parsed.
						JsonArray answerusersjo=data.get("answerusers").getAsJsonArray();
						JsonArray answeruserphotosjo=data.get("answeruserphotos").getAsJsonArray();
						JsonArray answertimesjo=data.get("answertimes").getAsJsonArray();
						// The three extra key names are passed through to Util.getList along with
						// the reply.
						List<DayiAnswer> answers=Util.getList(DayiAnswer.class, response, "answers", "answer_names", "answer_id2name");
						for(int i=0;i<answers.size();i++){
							DayiAnswer answer=answers.get(i);
							if(!answerusersjo.get(i).isJsonNull()){
								answer.setUsername(answerusersjo.get(i).getAsJsonObject().get("name").getAsString());
							}
							if(!answeruserphotosjo.get(i).isJsonNull()){
								answer.setUserphoto(answeruserphotosjo.get(i).getAsString());
							}
							if(!answertimesjo.get(i).isJsonNull()){
								answer.setAnswertime(answertimesjo.get(i).getAsString());
							}
						}
						// author must be a JSON object with a name, and authorphoto and sessionid
						// must be strings. If any of these is null or missing, an exception is
						// thrown and the catch reports fail, so no partial map is delivered.
						JsonObject authorjo=data.get("author").getAsJsonObject();
						String authorphoto=data.get("authorphoto").getAsString();
						String currentuserid=data.get("sessionid").getAsString();
						map.put("authorname", authorjo.get("name").getAsString());
						map.put("authorphoto", authorphoto);
						map.put("currentuserid",currentuserid);
						map.put("dayi", dayi);
						map.put("dayianswer", answers);
						callback.success(map);
					}else{
						callback.fail();
					}
				}catch (Exception e){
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
	 * Posts a new question. grade, subject, answertype, answertime and type are all dereferenced,
	 * so each must be non-null, or the call throws before any request is sent.
	 */
	public void createDayi(String courseid,final Dayi dayi,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "savetiwen");
		m.addProperty("dest", "Dayi");
		JsonObject param=new JsonObject();
		param.addProperty("name", dayi.getName());
		param.addProperty("grade", dayi.getGrade().getId());
		param.addProperty("subject", dayi.getSubject().getId());
		param.addProperty("courseid", courseid);
		param.addProperty("answertype", dayi.getAnswertype().getValue());
		param.addProperty("answertime", dayi.getAnswertime().getValue());
		param.addProperty("type", dayi.getType().getValue());
		// sb, sb1 and sb2 collect the ids of the image, ecw and ecx lists. They are reused below
		// both as separate properties and inside the content text.
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		// Ids are joined with commas and the trailing comma is removed only when the list is
		// non-empty: ids 7 and 9 give "7,9,", which becomes "7,9". An empty list sends dayiimgsrcs
		// as "", and a null list leaves the property out, though makeContent still gets "".
		if(dayi.getImglist()!=null){
			for(DayiResource obj:dayi.getImglist()){
				sb.append(obj.getId()+",");
			}
			if(dayi.getImglist().size()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if(dayi.getEcwlist()!=null){
			for(DayiResource obj:dayi.getEcwlist()){
				sb1.append(obj.getId()+",");
			}
			if(dayi.getEcwlist().size()>0){
				sb1.deleteCharAt(sb1.length()-1);
			}
			param.addProperty("dayiecwids", sb1.toString());
		}
		if(dayi.getEcxlist()!=null){
			for(Resource obj:dayi.getEcxlist()){
				sb2.append(obj.getId()+",");
			}
			if(dayi.getEcxlist().size()>0){
				sb2.deleteCharAt(sb2.length()-1);
			}
			param.addProperty("dayiecxids", sb2.toString());
		}
		// The question text goes to the server with the three id lists appended by makeContent.
		param.addProperty("content",makeContent(dayi.getContent(), sb.toString(), sb1.toString(),sb2.toString()));
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				// Unlike the two read methods, there is no try/catch here, so a reply that is not
				// a JsonObject or has no "result" throws from this callback instead of calling
				// fail.
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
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
	 * Adds supplementary text and attachments to an existing question. It uses the same id joining
	 * as createDayi and sends the combined text under "buchong".
	 */
	public void buchongTiwen(String dayiid,String content,List<DayiResource> imglist,List<DayiResource> ecwlist,List<Resource> ecxlist,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "buchong");
		m.addProperty("dest", "Dayi");
		JsonObject param=new JsonObject();
		param.addProperty("dayiid", dayiid);
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		if(imglist!=null){
			for(DayiResource obj:imglist){
				sb.append(obj.getId()+",");
			}
			if(imglist.size()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if(ecwlist!=null){
			for(DayiResource obj:ecwlist){
				sb1.append(obj.getId()+",");
			}
			if(ecwlist.size()>0){
				sb1.deleteCharAt(sb1.length()-1);
			}
			param.addProperty("dayiecwids", sb1.toString());
		}
		if(ecxlist!=null){
			for(Resource obj:ecxlist){
				sb2.append(obj.getId()+",");
			}
			if(ecxlist.size()>0){
				sb2.deleteCharAt(sb2.length()-1);
			}
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("buchong",makeContent(content, sb.toString(), sb1.toString(),sb2.toString()));
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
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
	 * Posts an answer to a question. type and caina are always sent as 0, and keypoint and label
	 * are added only when present. Both getDayiid and getMyorder are always sent.
	 */
	public void createDayiAnswer(String courseid,DayiAnswer answer,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "saveanswer");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param=new JsonObject();
		param.addProperty("dayiid", answer.getDayiid());
		param.addProperty("courseid", courseid);
		if(answer.getKeypoint()!=null){
			param.addProperty("keypoint", answer.getKeypoint().getId());
		}
		param.addProperty("type", 0);
		param.addProperty("caina", 0);
		if(answer.getLabel()!=null){
			param.addProperty("label", answer.getLabel());
		}
		param.addProperty("myorder", answer.getMyorder());
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		if(answer.getImglist()!=null){
			for(DayiResource obj:answer.getImglist()){
				sb.append(obj.getId()+",");
			}
			if(answer.getImglist().size()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if(answer.getEcwlist()!=null){
			for(DayiResource obj:answer.getEcwlist()){
				sb1.append(obj.getId()+",");
			}
			if(answer.getEcwlist().size()>0){
				sb1.deleteCharAt(sb1.length()-1);
			}
			param.addProperty("dayiecwids", sb1.toString());
		}
		if(answer.getEcxlist()!=null){
			for(Resource obj:answer.getEcxlist()){
				sb2.append(obj.getId()+",");
			}
			if(answer.getEcxlist().size()>0){
				sb2.deleteCharAt(sb2.length()-1);
			}
			param.addProperty("dayiecxids", sb2.toString());
		}
		// The answer body is sent under "answer" with its attachment ids appended by makeContent.
		param.addProperty("answer", makeContent(answer.getAnswer(), sb.toString(), sb1.toString(),sb2.toString()));
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	
	//补充答案
	public void buchongAnswer(String dayiid,String dayianswerid,int myorder,String answer,List<DayiResource> imglist,List<DayiResource> ecwlist,List<Resource> ecxlist,final Callback callback){
		// Sends type 2 together with the answer id, question id and myorder. The merged text goes
		// under "buchonganswer".
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "buchonganswer");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param=new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		param.addProperty("myorder", myorder);
		param.addProperty("type", 2);
		
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		if(imglist!=null){
			for(DayiResource obj:imglist){
				sb.append(obj.getId()+",");
			}
			if(imglist.size()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if(ecwlist!=null){
			for(DayiResource obj:ecwlist){
				sb1.append(obj.getId()+",");
			}
			if(ecwlist.size()>0){
				sb1.deleteCharAt(sb1.length()-1);
			}
			param.addProperty("dayiecwids", sb1.toString());
		}
		if(ecxlist!=null){
			for(Resource obj:ecxlist){
				sb2.append(obj.getId()+",");
			}
			if(ecxlist.size()>0){
				sb2.deleteCharAt(sb2.length()-1);
			}
			param.addProperty("dayiecxids", sb2.toString());
		}
		
		param.addProperty("buchonganswer",makeContent(answer, sb.toString(), sb1.toString(),sb2.toString()));
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	
	//追加提问
	public void zhuijiaTiwen(String dayiid,String dayianswerid,int myorder,String answer,List<DayiResource> imglist,List<DayiResource> ecwlist,List<Resource> ecxlist,final Callback callback){
		// Follows the same layout as buchongAnswer but sends type 1 and puts the merged text under
		// "zhuijiatiwen". The type values across createDayiAnswer, zhuijiaTiwen and buchongAnswer
		// are 0, 1 and 2.
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "zhuijiatiwen");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param=new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		param.addProperty("myorder", myorder);
		param.addProperty("type", 1);
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		if(imglist!=null){
			for(DayiResource obj:imglist){
				sb.append(obj.getId()+",");
			}
			if(imglist.size()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if(ecwlist!=null){
			for(DayiResource obj:ecwlist){
				sb1.append(obj.getId()+",");
			}
			if(ecwlist.size()>0){
				sb1.deleteCharAt(sb1.length()-1);
			}
			param.addProperty("dayiecwids", sb1.toString());
		}
		if(ecxlist!=null){
			for(Resource obj:ecxlist){
				sb2.append(obj.getId()+",");
			}
			if(ecxlist.size()>0){
				sb2.deleteCharAt(sb2.length()-1);
			}
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("zhuijiatiwen",makeContent(answer, sb.toString(), sb1.toString(),sb2.toString()));
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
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
	 * Sends only the question id and answer id; there is no text or attachments. On success the
	 * caller gets true.
	 */
	public void caina(String dayiid,String dayianswerid,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "cainadaan");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param=new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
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
	 * Replaces an answer's content. The separate id lists and the merged text go under
	 * "xiugaidaan", keyed by both the answer id and the question id.
	 */
	public void xiugaiAnswer(String dayiid,String dayianswerid,String newanswer,List<DayiResource> imglist,List<DayiResource> ecwlist,List<Resource> ecxlist,final Callback callback){
		JsonObject m=new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "xiugaidaan");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param=new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		if(imglist!=null){
			for(DayiResource obj:imglist){
				sb.append(obj.getId()+",");
			}
			if(imglist.size()>0){
				sb.deleteCharAt(sb.length()-1);
			}
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if(ecwlist!=null){
			for(DayiResource obj:ecwlist){
				sb1.append(obj.getId()+",");
			}
			if(ecwlist.size()>0){
				sb1.deleteCharAt(sb1.length()-1);
			}
			param.addProperty("dayiecwids", sb1.toString());
		}
		if(ecxlist!=null){
			for(Resource obj:ecxlist){
				sb2.append(obj.getId()+",");
			}
			if(ecxlist.size()>0){
				sb2.deleteCharAt(sb2.length()-1);
			}
			param.addProperty("dayiecxids", sb2.toString());
		}
		
		param.addProperty("xiugaidaan",makeContent(newanswer, sb.toString(), sb1.toString(),sb2.toString()));
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m,new Callback() {
			@Override
			public void success(Object obj) {
				if("success".equals(((JsonObject)obj).get("result").getAsString())){
					callback.success(true);
				}else{
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}
	
	//修改答疑问题
		public void xiugaiWenti(String dayiid,String name,String newcontent,List<DayiResource> imglist,List<DayiResource> ecwlist,List<Resource> ecxlist,final Callback callback){
			// Updates a question through the "save" operation and sends the same dayiid as both id
			// and oldid. Unlike the other write methods, the id lists are not sent as their own
			// properties; they appear only inside the content text built by makeContent.
			JsonObject m=new JsonObject();
			m.addProperty("action", "dayiAction");
			m.addProperty("operation", "save");
			m.addProperty("dest", "Dayi");
			JsonObject param=new JsonObject();
			param.addProperty("id", dayiid);
			param.addProperty("oldid", dayiid);
			StringBuilder sb=new StringBuilder();
			StringBuilder sb1=new StringBuilder();
			StringBuilder sb2=new StringBuilder();
			if(imglist!=null){
				for(DayiResource obj:imglist){
					sb.append(obj.getId()+",");
				}
				if(imglist.size()>0){
					sb.deleteCharAt(sb.length()-1);
				}
			}
			if(ecwlist!=null){
				for(DayiResource obj:ecwlist){
					sb1.append(obj.getId()+",");
				}
				if(ecwlist.size()>0){
					sb1.deleteCharAt(sb1.length()-1);
				}
			}
			if(ecxlist!=null){
				for(Resource obj:ecxlist){
					sb2.append(obj.getId()+",");
				}
				if(ecxlist.size()>0){
					sb2.deleteCharAt(sb2.length()-1);
				}
			}
			
			// Null lists leave their builders empty, which gives empty segments in the content,
			// for example "text||--||img:;ecw:;ecx:;".
			param.addProperty("content",makeContent(newcontent, sb.toString(), sb1.toString(),sb2.toString()));
			param.addProperty("name", name);
			m.add("parameter", param);
			RetrofitManger.getInstance().creat(m,new Callback() {
				@Override
				public void success(Object obj) {
					if("success".equals(((JsonObject)obj).get("result").getAsString())){
						callback.success(true);
					}else{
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
	 * Builds the text-plus-attachments string with the ecx segment always empty. Null id strings
	 * become empty, and a null content is joined as the text "null" by Java string concatenation.
	 */
	private String makeContent(String content,String imgids,String ecwids){
		String temp="";
		if(ecwids==null){
			ecwids="";
		}
		if(imgids==null){
			imgids="";
		}
		temp+=content+"||--||";
		temp+="img:"+imgids+";";
		temp+="ecw:"+ecwids+";";
		temp+="ecx:;";
		return temp;
	}
	/**
	 * Builds content, the "||--||" marker, and then the img:, ecw: and ecx: segments, each ending
	 * in ";". For content "hi", imgids "3,4", ecwids "" and ecxids "8", the result is
	 * "hi||--||img:3,4;ecw:;ecx:8;". A null id string gives an empty segment.
	 */
	private String makeContent(String content,String imgids,String ecwids,String ecxids){
		String temp="";
		if(ecwids==null){
			ecwids="";
		}
		if(ecxids==null){
			ecxids="";
		}
		if(imgids==null){
			imgids="";
		}
		temp+=content+"||--||";
		temp+="img:"+imgids+";";
		temp+="ecw:"+ecwids+";";
		temp+="ecx:"+ecxids+";";
		return temp;
	}
	
	
}
