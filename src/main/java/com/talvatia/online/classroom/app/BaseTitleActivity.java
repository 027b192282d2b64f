/*
 * Base page that finds the title view. It shows a title passed in the starting Intent and gives
 * subclasses a back handler and a way to set the title.
 */
package com.talvatia.online.classroom.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

/**
 * 带title的页面
 */
public class BaseTitleActivity extends BaseActivity {
    /**
     * Intent extra key read in onCreate; when the extra is absent, the layout's own title text is
     * left as is.
     */
    public String TITLE = "title";
    public  TextView title;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = (TextView) findViewById(R.id.title);
        String t = getIntent().getStringExtra(TITLE);
        if(t!=null){
            title.setText(t);
        }
    }
    public void back(View view){
        finish();
    }

    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence). It looks the
     * view up again and skips it when the layout has no title view.
     */
    public void setTitle(String s){
        title = (TextView)findViewById(R.id.title);
        if(title!=null)
            title.setText(s);
    }

}
