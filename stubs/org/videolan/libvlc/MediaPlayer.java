// Stand-in for LibVLC (its native engine can't load here): play() posts Opening then Playing on
// the main looper, stop() stops; no sound is decoded.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

public class MediaPlayer {
    private volatile EventListener listener;
    private volatile Media media;
    private volatile boolean playing;
    private volatile boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (released || media == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        for (final int type : new int[]{Event.Opening, Event.Playing}) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    EventListener current = listener;
                    if (released || current == null) {
                        return;
                    }
                    // isPlaying turns true only when the posted Playing event runs, not at play();
                    // Paused and EncounteredError are never sent.
                    playing = type == Event.Playing;
                    current.onEvent(new Event(type));
                }
            });
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        // No Stopped event is sent, and events already posted still run and can set playing back
        // to true.
        playing = false;
    }

    public final void release() {
        released = true;
        playing = false;
    }

    public static class Event {
        public static final int Opening = 258;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int EncounteredError = 266;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
