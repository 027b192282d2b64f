package com.valtazo.bean.event;

/**
 * 分享信息: the share text, title, site name and link of a course or weike
 * (HomeNotificationService CourseOpen / WeikeOpen). UID names the screen that asked, so only it
 * acts on a success.
 */
public class GetOpenNotificationEvent {

    private String UID;
    private boolean success;
    private String text;//info
    private String title;//data.Title
    private String site;//data.SiteName
    private String URL;//data.URL

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
