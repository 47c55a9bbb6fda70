// Stand-in for EasyPhotos (com.huantansheng.easyphotos), an image-picker library that is not
// served here: the image engine an app hands to EasyPhotos.createAlbum.
package com.huantansheng.easyphotos.engine;

/**
 * The app's image engine (tools.GlideEngine implements it). The stand-in picks through the
 * system's document picker, which draws its own thumbnails, so nothing calls into the engine.
 */
public interface ImageEngine {
}
