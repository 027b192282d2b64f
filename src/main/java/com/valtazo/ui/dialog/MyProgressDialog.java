/*
 * Shows one shared progress dialog at a time through static helpers. Each show call dismisses any
 * dialog held in the static field, then builds a new one with a translucent theme and a message
 * and shows it; close dismisses it and clears the field. The message is stored in a static field
 * before the content layout exists, and onCreate binds it to the text view once the layout is
 * inflated. A rotating image starts spinning when the dialog appears.
 */
package com.valtazo.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.paint.util.ViewUtil;
import com.talvatia.online.classroom.R;

public class MyProgressDialog extends ProgressDialog {
	
	/**
	 * Holds the dialog from the latest show call, so that close and the next show can dismiss it.
	 */
	static MyProgressDialog myProgressDialog;
	public MyProgressDialog(Context context, int theme) {
		super(context,theme);
	}
	@SuppressLint("NewApi")
	public static void show(Context context,String message){
			show(context,message,true);
	}
	
	public static void show(Context context,String message,boolean cancelabel){
			Activity activity=(Activity) context;
			if(activity!=null){
		    	 // Dismissing first keeps only one dialog on screen when show is called
		    	 // repeatedly.
		    	 close();
			     myProgressDialog=new MyProgressDialog(context, message, R.style.Theme_Translucent);
			     myProgressDialog.setCancelable(cancelabel);
			     myProgressDialog.show();
			}
	}

	public static void show(Context context){
		 
		show(context, "请稍等...");
	}
	public MyProgressDialog(Context context) {
		super(context);
	}

	public MyProgressDialog(Context context, String message, int theme) {
		super(context,theme);
		this.setMessages(message);
		 
	} 
	public static void close(){
		if(myProgressDialog!=null){
			myProgressDialog.dismiss();
			myProgressDialog=null;
		}
	}
	
	public void setMessages(String message){
		// Stored statically because onCreate reads it to fill the text view after the layout is
		// inflated.
		thismessage=message;
		ViewUtil.bindView(textView, message);
	}

	public static String  thismessage;
	TextView textView ;
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	
       super.onCreate(savedInstanceState);
       setContentView(R.layout.my_pro_dialog);
       setScreenBrightness();
       
       
       
       textView = (TextView) findViewById(R.id.loading_text) ;
       ViewUtil.bindView(textView, thismessage);
       setOnShowListener(new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			// The animation starts in the show callback, once the layout views are attached. It
			// turns the image a full circle around its own center every 1000 ms, at constant speed
			// and without end.
			ImageView image = (ImageView) findViewById(R.id.loading_img);
			 
			Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1000);
			anim.setInterpolator(new LinearInterpolator());
			image.startAnimation(anim);
			 
		}
	});
       
       
       
       
   }
    
    private void setScreenBrightness() {
	    Window window = getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    // A dim amount of 0 leaves the content behind the dialog undimmed.
	    lp.dimAmount = 0f ;
	    window.setAttributes(lp) ;
	}

    
}
