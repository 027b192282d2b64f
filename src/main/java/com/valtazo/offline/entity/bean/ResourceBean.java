/*
 * Adds name, suffix and url to the shared BaseBean state fields.
 */
package com.valtazo.offline.entity.bean;

public class ResourceBean extends BaseBean{
    public String name;
    public String suffix;
    public String url;
}
