/*
 * Routes ImageDecoder's native creation from a file descriptor to the stream overload: the
 * descriptor is wrapped in a FileInputStream and read through a 16 KiB buffer, the path the parent
 * shadow decodes.
 */
package com.belmevia.belmevia;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Lets a view decode a picture file (ImageView.setImageURI on a picked file): Robolectric's
 * legacy-graphics ImageDecoder has no body for SDK 35's file-descriptor decoder, so it answers
 * null and the framework throws. Here the file is read as a stream, which Robolectric does decode.
 * Registered for all tests in robolectric.properties.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class PictureFileDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        // length is not used, because the stream reads from the descriptor's current position to
        // the end of the file.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
