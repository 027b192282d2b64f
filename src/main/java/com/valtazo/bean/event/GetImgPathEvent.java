/*
 * Pairs a Resource with an Android Bitmap and an int type, all stored as given in the public
 * fields rs, bitmap and type.
 */
package com.valtazo.bean.event;

import android.graphics.Bitmap;

import com.valtazo.bean.entity.Resource;

public class GetImgPathEvent {
    public Resource rs;
    public Bitmap bitmap;
    public int type;

    public GetImgPathEvent(Resource resource, Bitmap bitmap, int type) {
        this.rs = resource;
        this.bitmap = bitmap;
        this.type = type;
    }
}
