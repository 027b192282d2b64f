/*
 * Serializable holder of one homework record and its question records, used to push their answer
 * images and then commit the homework. savePigaiKehouHomework gathers images with no server id,
 * and upLoadResource sends them one at a time in list order through upLoadImage, which
 * base64-posts a file and retries. Each returned server id is stored in path2Id, and after the
 * last image the score is computed and setResources copies those ids into the records before the
 * commit. Any failure ends the whole chain with callback.fail, and cancle stops image requests not
 * yet started.
 */
package com.valtazo.offline.executors.up;

import android.text.TextUtils;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.HomeworkDaoImpl;
import com.valtazo.network.impl.HomeworkReportDaoImpl;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.offline.utils.RuleUtil;
import com.valtazo.offline.utils.Util;
import com.valtazo.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadModel implements Serializable {
    private HomeworkRecord hwr;
    private List<QuestionRecord> qrlist;
    /**
     * Cleared by cancle and checked before every image attempt, retries included, so a cancel
     * makes the next attempt fail without a request; a request already sent is not stopped.
     */
    private boolean isActivity = true;
    /**
     * Local image path to server resource id, filled as each upload succeeds and read by
     * setResources; a repeated path keeps the last id.
     */
    private Map<String, String> path2Id = new HashMap<>();

    /**
     * Reads the records back from QuestionRecordDao by homework id and record id, so they must be
     * saved before this constructor runs.
     */
    public UpLoadModel(HomeworkRecord hwr) {
        this.hwr = hwr;
        qrlist = new QuestionRecordDao().getRecordsByid(hwr.getHomeworkid(), hwr.getId());
    }

    public UpLoadModel(HomeworkRecord hwr, List<QuestionRecord> qrlist) {
        this.hwr = hwr;
        this.qrlist = qrlist;
    }

    public List<QuestionRecord> getQrlist() {
        return qrlist;
    }

    public void cancle() {
        isActivity = false;
    }

    public String getId() {
        return hwr.getHomeworkid();
    }

    public String getRecordId() {
        return hwr.getId();
    }

    /**
     * Models match on record id alone; a null model or null record id in model1 throws
     * NullPointerException.
     */
    public static boolean equals(UpLoadModel model1, UpLoadModel model2) {
        return model1.getRecordId().equals(model2.getRecordId());
    }


    public void savePigaiKehouHomework(final Callback callback) {
        final List<Resource> resources = getResources(qrlist);
        // An empty resource list reaches success at once, so the commit still happens with no
        // uploads.
        upLoadResource(resources, 0, new Callback() {
            @Override
            public void success(Object obj) {
                hwr.setScore(RuleUtil.getInstance().getScore(getId(), qrlist));
                new HomeworkDaoImpl().commitPigaiKehouHomework(hwr, setResources(qrlist), new Callback() {
                    @Override
                    public void success(Object obj) {
                        callback.success(obj);
                    }

                    @Override
                    public void fail() {
                        callback.fail();
                    }
                });
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    // Retries a failed image upload until four attempts have been made.
    private void upLoadImage(final int num, final String base64String, final Callback callback) {
        if (isActivity) {
            new HomeworkReportDaoImpl().getYuanbijiImg(base64String, new Callback() {
                @Override
                public void success(Object obj) {
                    callback.success(obj);
                }

                @Override
                public void fail() {
                    // Trace: attempts run with num 0, 1, 2 and 3; a failure at num 3 gives Count 4
                    // and ends in fail.
                    int Count = num + 1;
                    if (Count < 4) {
                        upLoadImage(Count, base64String, callback);
                    } else {
                        callback.fail();
                    }
                }
            });
        } else {
            callback.fail();
        }
    }

    private void upLoadResource(final List<Resource> resources, final int position, final Callback callback) {
        // The end of the list means every earlier resource succeeded, because each step only
        // recurses from a success callback.
        if (position >= resources.size()) {
            callback.success("上传成功");
            return;
        }
        final Resource re = resources.get(position);
        String filePath = ResourceUtil.getPigaiUrl(re.getPath(), re.getSuffix(), getId());
        try {
            // The whole file is encoded in memory; an unreadable file fails the chain and later
            // resources are not tried.
            final String base64String = CommonUtils.encodeBase64File(new File(filePath));
            upLoadImage(0, base64String, new Callback() {
                @Override
                public void success(Object obj) {
                    Resource resource = (Resource) obj;
                    path2Id.put(re.getPath(), resource.getId());
                    String newPath = getNewpath(re, resource);
                    new QuestionRecordDao().updateUploadResource(re.getName(), newPath);
                    // Resources from the same question record share this name, so the rewritten
                    // showname is copied to all of them; otherwise the next image of that record
                    // would be rebuilt from the old string and drop this replacement.
                    if (newPath != null) {
                        for (Resource other : resources) {
                            if (TextUtils.equals(other.getName(), re.getName())) {
                                other.setShowname(newPath);
                            }
                        }
                    }
                    upLoadResource(resources, position + 1, callback);
                }

                @Override
                public void fail() {
                    // Stops at the first failed image; ids already stored in path2Id stay in this
                    // model.
                    callback.fail();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.fail();
        }
    }

    private List<Resource> getResources(List<QuestionRecord> qrlist) {
        List<Resource> resources = new ArrayList<>();
        for (QuestionRecord record : qrlist) {
            List<Resource> list = record.getAnswerImgattachList();
            // The string is built from the record's full image list, including images that already
            // have ids.
            String imagePath = Util.resources2String(list);
            if (list != null && list.size() > 0) {

                for (Resource re : list) {

                    // An id that is empty or the literal text "null" counts as not yet uploaded.
                    if (TextUtils.isEmpty(re.getId()) || re.getId().equals("null")) {
                        re.setName(record.getId());
                        re.setShowname(imagePath);
                        resources.add(re);
                    }
                }
            }
        }
        return resources;
    }

    /**
     * Records are changed in place; a pending resource whose path never got an id is set to null.
     */
    private List<QuestionRecord> setResources(List<QuestionRecord> qrlist) {
        for (QuestionRecord record : qrlist) {
            List<Resource> list = record.getAnswerImgattachList();
            if (list != null && list.size() > 0) {
                for (Resource re : list) {
                    if (TextUtils.isEmpty(re.getId()) || re.getId().equals("null")) {
                        re.setId(path2Id.get(re.getPath()));
                    }
                }
            }
        }
        return qrlist;
    }

    /**
     * showname holds "&"-separated entries of comma fields, and the first entry containing r's
     * path gets fields 2 and 3 swapped for the server id and image path, keeping only four fields.
     * Example: "p1,a,x,y&p2,b,x,y" for path p2, id 9 and imgpath u gives "p1,a,x,y&p2,b,9,u".
     */
    private String getNewpath(Resource r, Resource resource) {
        String imagePath = r.getShowname();
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        } else {
            String[] list = imagePath.split("&");
            for (String path : list) {
                if (path.contains(r.getPath())) {
                    String[] name = path.split(",");
                    name[2] = resource.getId();
                    name[3] = resource.getImgpath();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        sb.append(name[i]);
                        if (i < 3) {
                            sb.append(",");
                        }
                    }
                    return imagePath.replace(path, sb.toString());
                }
            }
        }
        // No entry contains the path, so no new showname is produced.
        return null;
    }
}
