// Stand-in for LibVLC (its native engine can't load here): a stream address; the stand-in reads
// no stream tags, so it has no metadata to give.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;
    private volatile EventListener listener;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public String getMeta(int id) {
        return null;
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
