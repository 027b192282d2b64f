package com.valtazo.bean.entity;

import java.util.Date;

/**
 * 短评: one tile of the teacher's short-comment grid, built from a ResourceAction/listecx entry
 * (or the "create new" placeholder tile).
 */
public class ShortComment {

    private String id;
    private String name;
    /**
     * Cover image: a server path, or a file path when localFile is true.
     */
    private String img;
    private String path;
    private Date date;
    private Resource resource;
    /**
     * True only for the placeholder tile that records a new short comment.
     */
    private boolean createNew;
    private boolean localFile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }

    public boolean isLocalFile() {
        return localFile;
    }
}
