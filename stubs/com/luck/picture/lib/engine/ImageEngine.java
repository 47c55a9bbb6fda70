// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: the image engine an app passes to loadImageEngine.
package com.luck.picture.lib.engine;

/**
 * The app's image engine (library.widget.PictureSelector.GlideEngine implements it). The
 * stand-in picks through the system's document picker, which draws its own thumbnails, so
 * nothing calls into the engine.
 */
public interface ImageEngine {
}
