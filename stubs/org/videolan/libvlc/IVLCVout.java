// A plain stand-in for LibVLC's IVLCVout interface, not the library itself: the real library's
// native parts can't load here, so this holds only what the app's players use.
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * A player's video output: the views it draws into and the window size they cover.
 */
public interface IVLCVout {

    /** Told when the output's surfaces come and go. */
    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    /** Told the size of the decoded picture, once it is known. */
    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height,
                              int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setVideoView(TextureView videoTextureView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    /** Attaches the views set before; the listener hears of each new video layout. */
    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    void setWindowSize(int width, int height);

    void removeCallback(Callback callback);
}
