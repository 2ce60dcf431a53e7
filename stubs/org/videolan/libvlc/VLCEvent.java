// A plain stand-in for LibVLC's VLCEvent class, not the library itself: the real library's
// native parts can't load here, so this holds only what the app's players use.
package org.videolan.libvlc;

/**
 * Something that happened to a player, told to its listener. The kind of event is in type.
 */
public abstract class VLCEvent {
    public final int type;

    VLCEvent(int type) {
        this.type = type;
    }
}
