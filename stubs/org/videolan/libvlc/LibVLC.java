// Stand-in for LibVLC (its native engine can't load here): the library handle the players share.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }

    public void release() {
    }
}
