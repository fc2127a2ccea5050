/*
 * Play/pause control built from an inflated frame that holds an image and a progress bar. Once
 * inflation finishes it finds both children and routes clicks on the whole frame to a
 * PlayButtonListener. The player state methods swap between the spinner and the icon and pick the
 * icon: playing shows the pause icon, while a paused or failed player shows the play icon.
 */
package tv.canli.turk.yeni.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import tv.canli.turk.yeni.R;

public class PlayStopButton extends FrameLayout {

    private ImageView mPauseButton;
    private ProgressBar mProgressBar;
    private PlayButtonListener playButtonListener;

    public PlayStopButton(Context context) {
        super(context);
    }

    public PlayStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayStopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayStopButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // The children only exist after inflation, so the views are bound here before any listener
        // uses them.
        super.onFinishInflate();
        bindViews();
        bindListeners();
    }

    public void onLoading() {
        setLoading(true);
    }

    private void setLoading(boolean isLoading) {
        // Exactly one of the spinner and the icon is visible; either may be absent, in which case
        // it is skipped.
        if (mProgressBar != null)
            mProgressBar.setVisibility(isLoading ? VISIBLE : GONE);

        if (mPauseButton != null)
            mPauseButton.setVisibility(isLoading ? GONE : VISIBLE);
    }

    private void bindListeners() {
        // The click listener is set on the frame itself, and only when the icon child exists.
        if (mPauseButton != null) {
            mPauseButton.requestFocus();

            setOnClickListener(mPauseListener);
        }
    }

    private void bindViews() {
        mPauseButton = findViewById(R.id.imageview_play_stop);
        mProgressBar = findViewById(R.id.progressbar_play_stop);
    }

    public void onPauseResume(boolean isPlaying) {
        setLoading(false);
        // Shows the pause icon while playing, so the next tap pauses.
        if (isPlaying)
            mPauseButton.setImageResource(R.drawable.ic_pause);
        else
            mPauseButton.setImageResource(R.drawable.ic_play);
    }

    private final OnClickListener mPauseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are ignored.
            if (playButtonListener != null)
                playButtonListener.onPausePlayClick();
        }
    };

    public void onPrepared() {
        setLoading(false);
        if (mPauseButton != null)
            mPauseButton.setImageResource(R.drawable.ic_pause);
    }

    public void onError() {
        setLoading(false);
        if (mPauseButton != null)
            mPauseButton.setImageResource(R.drawable.ic_play);
    }

    public void setPlayButtonListener(PlayButtonListener playButtonListener) {
        this.playButtonListener = playButtonListener;
    }

    public interface PlayButtonListener {
        void onPausePlayClick();
    }
}
