// A plain stand-in for LibVLC's LibVLC class, not the library itself: the real library's native
// parts can't load here, so this holds only what the app's players use.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine that players and media are built on. Here it only keeps the options and the user
 * agent it is given; nothing is started.
 */
public class LibVLC {
    private final List<String> options;
    private String appName = "";
    private String httpUserAgent = "";
    private boolean released = false;

    public LibVLC(Context context, List<String> options) {
        this.options = options == null ? new ArrayList<String>() : new ArrayList<String>(options);
    }

    /** Keeps the application name and the user agent sent with HTTP requests. */
    public void setUserAgent(String name, String http) {
        this.appName = name;
        this.httpUserAgent = http;
    }

    /** Nothing native is held, so this only marks the engine as released. */
    public void release() {
        this.released = true;
    }
}
