// Stand-in for EasyPhotos (com.huantansheng.easyphotos), an image-picker library that is not
// served here: one chosen photo.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {

    /** Absolute path of the chosen image's file. */
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
