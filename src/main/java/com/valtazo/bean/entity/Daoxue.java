/*
 * Groups what a course's guided-study page shows: a list of announcements plus video and
 * courseware lists of TuisongInfo. Videos and files share one element type, so only the field that
 * holds an entry tells the two apart. All three lists are stored by reference and are null until
 * set.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课首页：导学
 * 视频、课件、公告
 *
 */
public class Daoxue implements Serializable {
    /**
     * 公告
     */
    private List<Announcement> annlist;
    /**
     * 视频
     */
    private List<TuisongInfo> videos;

    /**
     * 课件
     */
    private List<TuisongInfo> files;

    public List<Announcement> getAnnlist() {
        return annlist;
    }

    public void setAnnlist(List<Announcement> annlist) {
        this.annlist = annlist;
    }

    public List<TuisongInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<TuisongInfo> videos) {
        this.videos = videos;
    }

    public List<TuisongInfo> getFiles() {
        return files;
    }

    public void setFiles(List<TuisongInfo> files) {
        this.files = files;
    }


}
