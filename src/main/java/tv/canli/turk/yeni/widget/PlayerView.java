/*
 * Card showing the current station, a status line and a play/stop button, driven by RadioService
 * through UiCallback events. Loading binds the station name and logo and shows the spinner, while
 * the prepared, pause/resume and error events update the button and the status text. Metadata
 * replaces the status text whenever it arrives and is remembered, so a later onPrepared shows it
 * instead of the plain playing label. Stopping playback slides the card away.
 */
package tv.canli.turk.yeni.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.vendor.radio.RadioService;

public class PlayerView extends CardView implements RadioService.UiCallback {

    private ImageView mThumbView, mShareButton;
    private TextView mStationText, mStatusText;
    private PlayStopButton mPlayStopButton;

    /**
     * Holds the last value passed to onMetaData, including null or empty.
     */
    private String metadata = null;
    private PlayStopButton.PlayButtonListener playButtonListener;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        mThumbView = findViewById(R.id.imageview_station_logo);
        mShareButton = findViewById(R.id.imageview_player_share);
        mStationText = findViewById(R.id.textview_station);
        mStatusText = findViewById(R.id.textview_station_status);
        mPlayStopButton = findViewById(R.id.layout_play_stop);
    }

    @Override
    public void onPrepared() {
        // Nothing is bound unless all four views were found after inflation.
        if (!nullCheck()) {
            if (metadata != null && !metadata.isEmpty())
                bindStatus(metadata);
            else
                bindStatus(R.string.status_playing);
            if (mPlayStopButton != null)
                mPlayStopButton.onPrepared();
        }
    }

    @Override
    public void onLoading(Station station) {
        if (!nullCheck() && station != null) {
            bindData(station);
            bindStatus(R.string.loading);
            mPlayStopButton.onLoading();
        }
    }

    private void bindData(Station station) {
        // When ConfigUtils.isReal fails, a bundled image is shown instead of the station
        // thumbnail.
        if (ConfigUtils.isReal(getContext()))
            Picasso.with(getContext()).load(station.getThumb()).into(mThumbView);
        else
            Picasso.with(getContext()).load(R.drawable.image_radio).into(mThumbView);

        mStationText.setText(station.getName());
    }

    private void bindStatus(int status) {
        // Resource ids are resolved here; with no context the status is left unchanged.
        if (getContext() != null)
            bindStatus(getContext().getString(status));
    }

    private void bindStatus(String status) {
        if (mStatusText != null) {
            mStatusText.setText(status);
            // Selection is set on every update because marquee scrolling in a TextView only runs
            // while the view is selected.
            mStatusText.setSelected(true);
        }
    }

    @Override
    public void onError(String err) {
        if (mPlayStopButton != null)
            mPlayStopButton.onError();
        bindStatus(R.string.status_error);
    }

    @Override
    public void onPauseResume(boolean isPlaying) {
        if (mPlayStopButton != null)
            mPlayStopButton.onPauseResume(isPlaying);
        bindStatus(isPlaying ? R.string.status_playing : R.string.status_paused);
    }

    @Override
    public void onMetaData(String metaData) {
        this.metadata = metaData;

        // Null or empty metadata is stored but leaves the visible status as it is.
        if (metaData != null && !metaData.isEmpty()) {
            bindStatus(metaData);
        }
    }

    @Override
    public void onPlaybackStop() {
        // Moves the card down by the player_size dimension over 800 ms; translationY is absolute,
        // so repeated stops do not move it further.
        animate().translationY(getResources().getDimensionPixelOffset(R.dimen.player_size)).setDuration(800);
    }

    public void setPlayButtonListener(PlayStopButton.PlayButtonListener playButtonListener) {
        this.playButtonListener = playButtonListener;
        // Forwards to the button only when inflation has already bound it.
        if (mPlayStopButton != null)
            this.mPlayStopButton.setPlayButtonListener(playButtonListener);
    }

    private boolean nullCheck() {
        // True when any required view is missing.
        return mShareButton == null || mPlayStopButton == null || mStatusText == null || mStationText == null;
    }

    public void setShareListener(OnClickListener shareListener) {
        if (mShareButton != null) {
            mShareButton.setOnClickListener(shareListener);
            // A null listener leaves the share button disabled.
            mShareButton.setEnabled(shareListener != null);
        }
    }
}
