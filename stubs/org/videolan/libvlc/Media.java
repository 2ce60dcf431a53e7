// A plain stand-in for LibVLC's Media class, not the library itself: the real library's native
// parts can't load here, so this holds only what the app's players use.
package org.videolan.libvlc;

import android.net.Uri;

/**
 * The address of something to play. Nothing is opened or parsed here, so every media counts as
 * lasting NOMINAL_LENGTH, which lets the players' time, position, seek and end-of-stream code run,
 * and has no tracks.
 */
public class Media {
    private final LibVLC libVLC;
    final Uri uri;
    private boolean released = false;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    static final long NOMINAL_LENGTH = 10 * 60 * 1000;

    /** The duration in milliseconds. */
    public long getDuration() {
        return NOMINAL_LENGTH;
    }

    /**
     * Nothing native is held, so this only marks the caller's reference as released. A player
     * that was given this media keeps using it.
     */
    public void release() {
        this.released = true;
    }

    /** A video track as the media describes it. Sizes are in pixels. */
    public static class VideoTrack {
        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        /** One of the Orientation values, or 0 for a picture stored upright. */
        public int orientation;

        /** How the picture is stored, for the turned cases the players check. */
        public static final class Orientation {
            public static final int LeftBottom = 1;
            public static final int RightTop = 2;

            private Orientation() {
            }
        }
    }
}
