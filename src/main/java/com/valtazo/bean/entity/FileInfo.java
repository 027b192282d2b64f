/*
 * A public-field holder for a file's name, path and last-modified time, with no methods.
 */
package com.valtazo.bean.entity;

public class FileInfo {

    public String name;
    public String path;
    public long lastModified;

}
