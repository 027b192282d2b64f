package com.valtazo.paint.multi.model;

//批量批改学生上传图片的事件通知
public class UpLoadImgEvent {
	/**
	 * Both values are set only through the constructor, and the fields are public.
	 */
	public boolean isUpload;
	public String msg;
	public UpLoadImgEvent(boolean isUpload,String msg) {
		super();
		this.isUpload = isUpload;
		this.msg = msg;
	}
}
