/*
 * Renders a single list row that summarizes one study item, picked from a map by positem turned
 * into a string key. The item's announcements, pushed videos and pushed files go into three nested
 * linear-layout lists, and each list has its own child adapter. getView looks up the entry,
 * switches each empty section's icon to its alternate drawable and hides that section's list. For
 * non-teachers it also hides the empty section headers and their divider lines. The three headers
 * open release or resource screens, but only for a teacher session.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Daoxue;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.prepareresource.activity.PreparesResourceActivity;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.HomeWorkReleaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LearningItemAdapter extends BaseAdapter{

    /**
     * Used to inflate the row and to build intents. The constructor also stores the same activity
     * in mactivity.
     */
    private Activity context;
    /**
     * Key of the entry shown in the row: for example, 3 is matched against the string key "3". It
     * is also returned as the item id.
     */
    private int positem;

    private Map map;
    private Daoxue daoxue;
    /**
     * Passed on to NewsitemAdapter, where a value of 2 hides the edit and delete actions.
     */
    private int daoxuetype;
    private Activity mactivity;

    /**
     * Only its first ten characters are forwarded when the announcement header is tapped.
     */
    private String pubtime;

    /**
     * Both context fields receive the same activity. mactivity is the one that starts screens for
     * a result, so that activity's onActivityResult gets the outcome.
     */
    public LearningItemAdapter(Activity context, Map map, int positem, int type, String pubtime){
        this.context=context;
        this.mactivity=context;
        this.map=map;
        this.positem=positem;
        this.daoxuetype=type;
        this.pubtime=pubtime;

    }

    /**
     * Only map is set here. positem stays 0, and context, mactivity and pubtime stay null.
     */
    public LearningItemAdapter(Context context,Map map,int p) {
        this.map=map;
    }

    @Override
    public int getCount() {
        // The adapter always reports exactly one row, because the selected entry is shown as a
        // single block.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Map keys are strings, so the int key is concatenated with "" before the lookup.
        return map.get(positem + "");
    }

    @Override
    public long getItemId(int i) {
        return positem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHoler holer;
        if (convertView==null){
            holer=new ViewHoler();
            convertView= LayoutInflater.from(context).inflate(R.layout.learning_item_item,null);
            holer.lernotice=(LinearLayout) convertView.findViewById(R.id.ler_notice);
            holer.lervideo=(LinearLayout) convertView.findViewById(R.id.ler_video);
            holer.lersource=(LinearLayout) convertView.findViewById(R.id.ler_resource);

            holer.lertop=(LinearLayout) convertView.findViewById(R.id.ler_top);
            holer.lermiddle=(LinearLayout) convertView.findViewById(R.id.lermiddle);
            holer.lerbuttom=(LinearLayout) convertView.findViewById(R.id.ler_buttom);

            holer.listnews=(MyLinearLayoutForListView) convertView.findViewById(R.id.list_news);
            holer.listtuisong=(MyLinearLayoutForListView) convertView.findViewById(R.id.iist_tuisong);
            holer.listtuisongfile=(MyLinearLayoutForListView) convertView.findViewById(R.id.iist_tuisongfile);
            holer.viewline1=convertView.findViewById(R.id.line_1);
            holer.viewline2=convertView.findViewById(R.id.line_2);

            holer.ignews=(ImageView)convertView.findViewById(R.id.ig_news);
            holer.igvideo=(ImageView)convertView.findViewById(R.id.ig_video);
            holer.igresource=(ImageView)convertView.findViewById(R.id.ig_resource);

            holer.listnews.setOrientation(MyLinearLayoutForListView.VERTICAL);
            holer.listtuisong.setOrientation(MyLinearLayoutForListView.VERTICAL);
            holer.listtuisongfile.setOrientation(MyLinearLayoutForListView.VERTICAL);
            convertView.setTag(holer);
        }else{
            holer=(ViewHoler) convertView.getTag();

        }
        // The three lists start empty, so a null map or a missing key renders all three sections
        // as empty instead of failing on null.
        ArrayList<Announcement>annlist=new ArrayList<Announcement>();
        ArrayList<TuisongInfo>filelist=new ArrayList<TuisongInfo>();
        ArrayList<TuisongInfo>videolist=new ArrayList<TuisongInfo>();
        if(null!=map) {
            Set map_set = map.entrySet();
            Iterator iterator = map_set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mappertry = (Map.Entry) iterator.next();
                // Every entry is scanned. If several keys compared equal, the last one would win.
                if (mappertry.getKey().equals(positem + "")) {
                    // The value must be a Daoxue, and its three lists must really be ArrayLists,
                    // or these casts throw ClassCastException.
                    daoxue = (Daoxue) mappertry.getValue();
                    annlist =(ArrayList<Announcement>) daoxue.getAnnlist();
                    filelist = (ArrayList<TuisongInfo>) daoxue.getFiles();
                    videolist=(ArrayList<TuisongInfo>) daoxue.getVideos();
                }

            }
        }
        // Each empty section gets its alternate icon and loses its list. Non-empty sections keep
        // the icon from the layout.
        if (annlist.size()==0){
            holer.ignews.setBackgroundResource(R.drawable.ic_learningitem_adapter_1_n);
            holer.listnews.setVisibility(View.GONE);
        }
        if (videolist.size()==0){
            holer.igvideo.setBackgroundResource(R.drawable.ic_learningitem_adapter_2_n);
            holer.listtuisong.setVisibility(View.GONE);

        }
        if (filelist.size()==0){
            holer.igresource.setBackgroundResource(R.drawable.ic_learningitem_adapter_3_n);
            holer.listtuisongfile.setVisibility(View.GONE);
        }
        // Files are given mode 1 and videos mode 2 in the third argument to PushitemAdapter.
        NewsitemAdapter adapter=new NewsitemAdapter(context,annlist,daoxuetype);

        PushitemAdapter pushadapter=new PushitemAdapter(context,filelist,1);
        PushitemAdapter pushvideoadapter=new PushitemAdapter(context,videolist,2);

          // Teachers keep every header and divider visible. Students see only the sections that
          // have content.
          if(!MySession.getInstance().isTeacher()){
                if(annlist.size()==0){
                    holer.lertop.setVisibility(View.GONE);
                    holer.viewline1.setVisibility(View.GONE);
                }
                if (filelist.size()==0){
                    holer.lermiddle.setVisibility(View.GONE);
                    holer.viewline2.setVisibility(View.GONE);
                }
                // viewline2 is hidden when files or videos are empty, whichever applies.
                if(videolist.size()==0){
                    holer.lerbuttom.setVisibility(View.GONE);
                    holer.viewline2.setVisibility(View.GONE);
                }
                // viewline1 is also hidden when both files and videos are empty, even if there are
                // announcements.
                if(filelist.size()==0&&videolist.size()==0){
                    holer.viewline1.setVisibility(View.GONE);
                }

            }

        holer.listnews.setAdapter(adapter);
        // Videos go into listtuisong and files into listtuisongfile, which is the reverse of the
        // order the adapters are built in.
        holer.listtuisong.setAdapter(pushvideoadapter);
        holer.listtuisongfile.setAdapter(pushadapter);


        holer.lernotice.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MySession.getInstance().isTeacher()){
                    Intent releaseintent=new Intent(context,HomeWorkReleaseActivity.class);
                    Bundle bun=new Bundle();
                    // pubtime must have at least ten characters, or substring throws.
                    bun.putString("pubtime",pubtime.substring(0,10));
                    // An empty list is always sent under the key "listcoument".
                    ArrayList<Object> listcoument=new ArrayList<Object>();
                    bun.putSerializable("listcoument", listcoument);
                    releaseintent.putExtras(bun);
                    // Request code 100 identifies this launch in mactivity's onActivityResult.
                    mactivity.startActivityForResult(releaseintent, 100);
                }
            }
        });

        // The video header and the resource header both open the same resource-preparation screen,
        // and only for teachers.
        holer.lervideo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MySession.getInstance().isTeacher()) {
                    Intent releaseintent = new Intent(context, PreparesResourceActivity.class);
                    context.startActivity(releaseintent);

                }
            }
        });


        holer.lersource.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MySession.getInstance().isTeacher()) {
                    Intent releaseintent = new Intent(context, PreparesResourceActivity.class);
                    context.startActivity(releaseintent);
                }
            }
        });


        return convertView;
    }

    /**
     * Created once per inflated row and stored as the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHoler {
        LinearLayout lernotice, lervideo, lersource, lertop,lermiddle,lerbuttom;
        MyLinearLayoutForListView  listnews,listtuisong,listtuisongfile;
        ImageView ignews,igvideo,igresource;
        View viewline1,viewline2;
    }
}
