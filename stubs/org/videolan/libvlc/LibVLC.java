// Stand-in for LibVLC (its native engine can't load here): the library handle the players share.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    private boolean released;

    public LibVLC(Context context) {
    }

    public void release() {
        released = true;
    }
}
