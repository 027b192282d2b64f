/*
 * Keeps the login session as one shared object: session id, user id, name, password, token, user
 * type, server url and a cloud-platform flag. getInstance creates it on the first call and seeds
 * the name, password and url from Myinfo, and setMySession replaces the shared object. A static
 * map adds string storage that is shared by all instances.
 */
package com.valtazo.bean.entity;

import com.talvatia.online.classroom.db.Myinfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*保存登录session信息*/
@SuppressWarnings("serial")
public class MySession implements Serializable {

	private static MySession instance;
	/**
	 * Read once, when the class loads, from the cloud.url system property, with a built-in
	 * fallback.
	 */
	public static String YUN_URL = System.getProperty("cloud.url", "http://www.cloud.example/newweb/");
	
	private String url = "";//云url

	private String sessionID;//sessionID
	private String userID = "";//当前登录用户ID
	private String userName = "";//当前登录用户名
	private String userPwd = "";//当前登录用户密码
	private String token = "";
	private int userType = -1;//当前登录用户type,teacher==1

	public String getUrl() {
		// A stored url that is null or shorter than five characters, including the empty default,
		// falls back to YUN_URL.
		if (url == null || url.length()<5) {
			return YUN_URL;
		}
		return url;
	}

	public void setUrl(String url) {
		String ret = url.toLowerCase(); 
		if(!(ret.startsWith("http://") || ret.startsWith("https://"))){
			ret = "http://"+ret;
		}
		if(!(ret.endsWith("/"))){
			ret = ret+"/";
		}
		if(! (ret.contains("/web") || ret.contains("/newweb"))){
			ret = ret + "newweb/";
		}
		this.url = ret;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getUserType() {
		return userType;
	}
	
	public static MySession getInstance() {
		if (instance == null) {
			instance = new MySession();

			instance.userName = Myinfo.getInstance().getStringInfo("username");
			instance.userPwd = Myinfo.getInstance().getStringInfo("userpwd");
			instance.url = Myinfo.getInstance().getStringInfo("url");
		}
		return instance;
	}

	public void setMySession(MySession ms){
		instance = ms;
	}

	public boolean isTeacher(){
		return userType == 1 ? true : false;
	}

	//云平台登录标识
	private boolean cloudPlatform = false;
	public boolean isCloudPlatform() {
		return cloudPlatform;
	}

	public void setCloudPlatform(boolean cloudPlatform) {
		this.cloudPlatform = cloudPlatform;
	}
	
	/**
	 * Static and created lazily by the first getData or setData, so every MySession shares one
	 * map. A missing key returns null.
	 */
	private static Map<String,String> store;
	/*getData*/
	public String getData(String key){
		if(store == null){
			store = new HashMap<String,String>();
		}
		return store.get(key);
	}
	/*setData*/
	public void setData(String key,String value){
		if(store == null){
			store = new HashMap<String,String>();
		}
		store.put(key, value);
	}
}
