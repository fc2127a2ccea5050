// Stand-in for LibVLC (its native engine can't load here): a stream the stand-in never opens, so
// it has no tags and sends no media events.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public Media(LibVLC libVLC, Uri uri) {
    }

    public void setEventListener(EventListener listener) {
    }

    public String getMeta(int id) {
        return null;
    }

    public void release() {
    }

    public static class Meta {
        public static final int NowPlaying = 12;
    }

    public static class Event {
        public static final int MetaChanged = 0;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
