package com.valtazo.utils;

/**
 * One upload job of UploadUtil: the file, its name and suffix, an optional cover image, the
 * cloud folder it goes to and, to replace a file, the id of the existing resource.
 */
public class UpLoadModel {

    private String name;
    private String file;
    private String img;
    private String suffix;
    private String parentid;
    private String id;

    public UpLoadModel(String name, String file, String suffix) {
        this.name = name;
        this.file = file;
        this.suffix = suffix;
    }

    public UpLoadModel(String name, String file, String img, String suffix) {
        this(name, file, suffix);
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getImg() {
        return img;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getId() {
        return id;
    }
}
