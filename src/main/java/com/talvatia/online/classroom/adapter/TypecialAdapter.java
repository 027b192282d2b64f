/*
 * Lists typical homework errors in a RecyclerView. Each bound row renders the question's answer
 * text, a 1-based index and any content images, and wires three buttons. Edit starts
 * TypecialUpdateHomeworkAty for result with request code 10. Summary calls openDraw on the host
 * Homeworkfty with the question id. Delete opens an AlertDialog activity for result with request
 * code 106. Every result lands in the host activity, so the context must be an Activity, and for
 * the summary button a Homeworkfty.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkTypical;
import com.valtazo.bean.entity.HomeworkTypicalRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.homework.activity.TypecialUpdateHomeworkAty;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.homework.Homeworkfty;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * 典型错误适配器
 */
public class TypecialAdapter extends BaseRefreshAdapter {

  /**
   * Record sent, together with hwtpid, by addTypecial.
   */
  HomeworkTypicalRecord record;

  View view;
  PopupWindow mpWindow;
  private List<HomeworkTypical> q_list;
  private Context mcontext;

  /**
   * When it equals 4, every bound row hides its multi-choice group.
   */
  private int getvalu = 0;
  private String hwtpid;
  private String typecialid;
  private boolean reuse = false;
  private Activity mactivity;

  public TypecialAdapter(List<HomeworkTypical> q_list,
                         Context mcontext) {
    super();
    this.q_list = q_list;
    this.mcontext = mcontext;
    this.mactivity = (Activity) mcontext;
  }

  /**
   * Only swaps the list reference; the caller must request a refresh for the change to show.
   */
  public void setData(List<HomeworkTypical> q_list) {
    this.q_list = q_list;
  }

  @Override
  public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
    return new ViewHoler(LayoutInflater.from(parent.getContext()).inflate(R.layout.dianxin_homework_dianxin_cuoti_item, parent, false));
  }

  @Override
  public int getCount() {
    return q_list.size();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The base class binds first, and rows built by this adapter are then recognised by their
    // ViewHoler type.
    super.onBindViewHolder(holder, position);
    if (holder instanceof ViewHoler) {
      List<Resource> imageList = new ArrayList<Resource>();
      // A null image list is treated as empty.
      if (q_list.get(position).getQuestion().getContentimgids() != null) {
        imageList.addAll(q_list.get(position).getQuestion().getContentimgids());

      }

      // The question's answer, not its stem, is rendered into the title view by TestPraseUtil.
      TestPraseUtil.Build(((ViewHoler) holder).text_title, q_list.get(position).getQuestion().getAnswer(), position, mactivity);

      ((ViewHoler) holder).text_count.setText((position + 1) + "");
      if (getvalu == 4) {
        ((ViewHoler) holder).liner_many_choose.setVisibility(View.GONE);
      }
      // An adapter is set even for an empty list, so a recycled row does not keep showing the
      // previous row's images.
      if (imageList.size() > 0) {
        HomeWorkOnlyLoadImgAdapter mLoadImgAdapter = new HomeWorkOnlyLoadImgAdapter(mactivity, (ArrayList<Resource>) imageList);
        ((ViewHoler) holder).llImg.setAdapter(mLoadImgAdapter);
      } else {
        ((ViewHoler) holder).llImg.setAdapter(new HomeWorkOnlyLoadImgAdapter(mactivity, (ArrayList<Resource>) imageList));
      }
      ((ViewHoler) holder).btn_update.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position captured at bind time picks the typical error passed to the edit screen,
          // along with its type value.
          HomeworkTypical homeworkTypical = q_list.get(position);
          int type = q_list.get(position).getType().getValue();
          Intent intent = new Intent(mcontext, TypecialUpdateHomeworkAty.class);
          intent.putExtra("typecial", homeworkTypical);
          intent.putExtra("position", position);
          intent.putExtra("type", type);
          // Request code 10 lets the host match the result of the edit screen.
          mactivity.startActivityForResult(intent, TYPECIAL_DETAIL_PROBLEM);
        }
      });
      ((ViewHoler) holder).btn_hwsummary.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Homeworkfty aty = (Homeworkfty) mcontext;
          aty.openDraw(q_list.get(position).getQuestion().getId());
        }
      });
      ((ViewHoler) holder).btn_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Request code 106 and the row position travel to the dialog so the host's result
          // handling knows which row to delete.
          reMarkDialog("确定要删除吗？", 106, position);
        }
      });

    }
  }

  private void addTypecial() {

    // The outcome comes back through bHandlers as message 0 for failure or 1 for success.
    ApiClient.addHomeworkTypicalRecord(hwtpid, record, bHandlers, (Activity) mcontext);

  }

  private int TYPECIAL_DETAIL_PROBLEM = 10;
  /**
   * The handler is bound to the looper of the thread that builds the adapter. Message 0 toasts a
   * failure, message 1 toasts success and refreshes the list, and anything else is ignored.
   */
  private Handler bHandlers = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          ToastUtil.showMessage(mcontext, "发布失败");
          break;
        case 1:
          ToastUtil.showMessage(mcontext, "发布成功");
          notifyDataSetChanged();
          break;
        default:
          break;
      }
    }
  };

  class ViewHoler extends RecyclerView.ViewHolder {

    TextView text_title, text_count;

    LinearLayout  btn_delete, btn_update, btn_hwsummary, liner_many_choose;
    //图片自适应列表
    MyLinearLayoutForListView llImg;


    public ViewHoler(View itemView) {
      super(itemView);
      // Set to true whenever a holder is built from a non-null item view.
      TypecialAdapter.this.reuse = !(itemView == null);
      text_title = (TextView) itemView.findViewById(R.id.p_title);
      text_count = (TextView) itemView.findViewById(R.id.num);
      llImg = (MyLinearLayoutForListView) itemView.findViewById(R.id.ll_img);
      btn_update = (LinearLayout) itemView.findViewById(R.id.add_bianji);
      btn_hwsummary = (LinearLayout) itemView.findViewById(R.id.add_homework_zongjie);
      btn_delete = (LinearLayout) itemView.findViewById(R.id.add_dianxing);
      liner_many_choose = (LinearLayout) itemView.findViewById(R.id.group1);

    }
  }

  /**
   * 提示框
   */

  public void reMarkDialog(String remark, int codeType, int position) {
    // The dialog is an activity launched for result; the title carries the prompt, the cancel
    // button is shown, and no text field is displayed.
    Intent intent = new Intent(mcontext, AlertDialog.class);
    intent.putExtra("title", remark);
    intent.putExtra("titleIsCancel", false);
    intent.putExtra("cancel", true);
    intent.putExtra("position", position);
    intent.putExtra("editTextShow", false);
    ((Activity) mcontext).startActivityForResult(intent, codeType);
  }

  /**
   * Opens the image pager at the given index within the list of URLs.
   */
  protected void imageBrower(int position, ArrayList<String> urls2) {

    Intent intent = new Intent(mactivity, ImagePagerActivity.class);
    // 图片的路径数组
    intent.putExtra("image_urls", urls2);

    intent.putExtra("image_index", position);
    mactivity.startActivity(intent);

  }

}
