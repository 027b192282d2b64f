/*
 * Fetches short comments from the cloud resource API and implements open, share, push and delete
 * for the item dialog. Each instance tags its requests with a random UID and accepts only events
 * that carry the same UID, so other listeners of the same event type do not take its results.
 * Action handlers read the item at the position stored in the dialog, dismiss the dialog and act
 * on the item's resource.
 */
package com.talvatia.online.classroom.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valtazo.bean.entity.ItemInfo;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.ShortComment;
import com.valtazo.bean.event.GetShortCommentEvent;
import com.valtazo.down.DownloadDialog;
import com.valtazo.network.ApiClient;
import com.valtazo.prepareresource.activity.YunPanPushActivity;
import com.valtazo.ui.dialog.BottomSheetEcxDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.UUID;

public class ShortCommentListCloud extends ShortCommentListBase {
    /**
     * Generated once per instance; a recreated fragment gets a new value.
     */
    private final String UID = UUID.randomUUID().toString();

    @Override
    public boolean checkEvent(GetShortCommentEvent event) {
        // TextUtils.equals is null-tolerant; because UID is never null, events without a UID are
        // rejected.
        return TextUtils.equals(event.getUID(), UID);
    }

    @Override
    public void getData(boolean isRenew, int curPage) {
        // Only one request at a time: the flag is set before the progress dialog is shown and the
        // call is made.
        if (!isRequestPending()) {
            setRequestPending(true);
            MyProgressDialog.show(getContext());
            GetShortCommentEvent event = new GetShortCommentEvent();
            event.setUID(UID);
            event.setRenew(isRenew);
            // A renew always asks for page 1 whatever curPage is; for example, getData(true, 5)
            // requests page 1.
            event.setCurPage(isRenew ? 1 : curPage);
            ApiClient.getEcxResourceList(event);
        }
    }

    @Override
    public BottomSheetEcxDialog onClick(ShortComment comment, int position) {
        // The base builds the dialog and wires its buttons; here it is marked CLOUD and shown,
        // tagged with the class name.
        BottomSheetEcxDialog dialog = super.onClick(comment, position);
        dialog.setType(BottomSheetEcxDialog.TYPE.CLOUD);
        dialog.show(getFragmentManager(), getClass().getName());
        return dialog;
    }

    @Override
    public void openFileEvent(BottomSheetEcxDialog dialog) {
        // The download starts only when needSDPermission returns true; otherwise the dialog stays
        // open.
        if (PermissionUtil.needSDPermission(getActivity())) {
            ShortComment comment = getList().get(dialog.getPosition());
            dialog.dismiss();

            // 打开这个资源
            DownloadDialog downloadDialog = new DownloadDialog(getContext(), comment.getResource(), true);
            downloadDialog.start();
        }
    }

    @Override
    public void shareFileEvent(BottomSheetEcxDialog dialog) {
        ShortComment comment = getList().get(dialog.getPosition());
        dialog.dismiss();

        // Sharing needs the attached resource, from which the share URL, display name and image
        // path are built; without it a failure message is shown.
        if (comment.getResource() != null) {
            ItemInfo info = new ItemInfo();
            info.url = CommonUtils.getShareUrl(comment.getResource());
            info.showname = comment.getResource().getShowname();
            info.imgpath = CommonUtils.getImgPath(comment.getResource());
            CommonUtils.doShareAction(info, getActivity());
        } else {
            ApiClient.showToast(getContext(), getResources().getString(R.string.share_file_failed));
        }
    }

    @Override
    public void pushFileEvent(BottomSheetEcxDialog dialog) {
        ShortComment comment = getList().get(dialog.getPosition());
        dialog.dismiss();

        // The push screen reads a list under "resource", so the single resource is wrapped in an
        // ArrayList, which Bundle can store as Serializable.
        if (comment.getResource() != null) {
            Intent intent;
            ArrayList<Resource> resources = new ArrayList<>();
            resources.add(comment.getResource());

            intent = new Intent(getActivity(), YunPanPushActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resource", resources);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ApiClient.showToast(getContext(), getResources().getString(R.string.push_file_failed));
        }
    }

    @Override
    public void deleteFileEvent(final BottomSheetEcxDialog dialog) {
        ShortComment comment = getList().get(dialog.getPosition());
        MyProgressDialog.show(getContext());
        dialog.dismiss();

        // Deletes by id on the server. Code 1 removes the item at the stored position and
        // refreshes the grid, code 0 shows a failure message, and any other code only closes the
        // progress dialog.
        ApiClient.delResource(comment.getId(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MyProgressDialog.close();
                switch (msg.what) {
                    case 1:
                        getList().remove(dialog.getPosition());
                        updateAdapter();
                        ApiClient.showToast(getContext(), getResources().getString(R.string.delete_file_succeed));
                        break;
                    case 0:
                        ApiClient.showToast(getContext(), getResources().getString(R.string.delete_file_failed));
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        }), getActivity());
    }
}
