// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: one chosen image or video.
package com.luck.picture.lib.entity;

public class LocalMedia {

    /**
     * Only id, path and cutPath here; the library's LocalMedia also holds mimeType, duration and
     * compressPath.
     */
    private long id;
    private String path;
    private String cutPath;

    public LocalMedia() {
    }

    public LocalMedia(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Absolute path of the chosen file. */
    public String getPath() {
        return path;
    }

    /** Path of the cropped image; set only when cropping was asked for. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
