/*
 * Builds a translucent bottom bar in code, holding a title and four controls, and lays it over an
 * anchor ViewGroup that the caller supplies. Callers set the player and the anchor, then call
 * show(). show refreshes the play/pause icon, tells the player when the bar appears and schedules
 * hideRunnable on the main looper, so each use restarts the countdown. hide cancels that countdown
 * and tells the player when the bar goes away. The list and rotate buttons show the bar again
 * after acting; the sleep button does not.
 */
package tv.canli.turk.yeni.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.canli.turk.yeni.R;

/**
 * On-screen player controller: title, play/pause, playlist, orientation and sleep-timer buttons.
 * It lies over the bottom of its anchor, hides itself after a while, and drives the player only
 * through MediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds the bar stays visible after the last show() before hideRunnable hides it.
     */
    private static final int TIMEOUT = 3000;

    /**
     * Every button reaches the player only through this interface. show and hide are called back
     * here when the bar appears or disappears.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        void show();

        void hide();

        void screenOrientation();

        void onAutoSleep();
    }

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private final TextView title;
    private final ImageButton pauseButton;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setPadding(16, 0, 16, 0);
        // Zero width with weight 1 lets the title take whatever space the buttons leave, which
        // pushes the buttons to the right end.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pauseButton = new ImageButton(context);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        bar.addView(pauseButton);
        // The button handlers use player without a null check, so setMediaPlayer must have been
        // called before any button is pressed.
        addButton(bar, "Liste", new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleFullScreen();
                // Calling show() again restarts the hide countdown, so the bar stays up after the
                // change.
                show();
            }
        });
        addButton(bar, "Döndür", new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.screenOrientation();
                show();
            }
        });
        addButton(bar, "Uyku", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no show() here, so the bar keeps its current countdown.
                player.onAutoSleep();
            }
        });
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addButton(LinearLayout bar, String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    /**
     * Places the controller over the bottom of the anchor; it stays hidden until show().
     */
    public void setAnchorView(ViewGroup view) {
        // Detaches from the previous anchor first. A view can have only one parent, and addView
        // throws if this view is still attached elsewhere.
        if (anchor != null) {
            anchor.removeView(this);
        }
        anchor = view;
        // Starting at GONE is what lets the first show() take the VISIBLE branch and notify the
        // player.
        setVisibility(GONE);
        view.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Shows the controller and hides it again after a few seconds without use.
     */
    public void show() {
        // Without both an anchor and a player, the call does nothing, and no countdown is
        // scheduled.
        if (anchor == null || player == null) {
            return;
        }
        updatePausePlay();
        // player.show() runs only on the change to visible, so repeated calls while the bar is
        // shown only restart the timer.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            player.show();
        }
        // Removing the pending hide before posting keeps a single countdown, measured from this
        // call. For example, a press 2.5 s into the 3 s wait moves the hide to 3 s after that
        // press.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, TIMEOUT);
    }

    public void hide() {
        // Cancelled even when the bar is already hidden, so a pending hide cannot fire later.
        handler.removeCallbacks(hideRunnable);
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (player != null) {
                player.hide();
            }
        }
    }

    private void doPauseResume() {
        // A playing stream that cannot pause is left playing. In both branches, show() refreshes
        // the icon and restarts the countdown.
        if (player.isPlaying()) {
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
        show();
    }

    private void updatePausePlay() {
        // player is null before setMediaPlayer, and the icon then keeps whatever it had.
        if (player != null) {
            pauseButton.setImageResource(player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        }
    }
}
