/*
 * Base for drawer screens that host the mini radio player: onStart finds the PlayerView, gets the
 * RadioService from the app and wires it up as the service's UI callback, play button listener and
 * share source, then sets up the radio banner. onResume registers this activity for playback
 * events and onStop unregisters it, so events arrive only while it is in front. A station chosen
 * in a radio fragment is logged to analytics, played through the service and the player slides
 * into view; when playback stops, subclasses remove the padding kept for the player.
 */
package tv.canli.turk.yeni.activities.base;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.fragments.radio.BaseRadioFragment;
import tv.canli.turk.yeni.model.Config;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.vendor.Logger;
import tv.canli.turk.yeni.vendor.radio.RadioService;
import tv.canli.turk.yeni.widget.PlayerView;

public abstract class RadioPlayer extends Drawer implements BaseRadioFragment.OnFragmentInteractionListener, RadioService.PlaybackListener {

    protected PlayerView playerView;
    protected RadioService radioService;

    @Override
    protected void onStart() {
        super.onStart();
        playerView = (PlayerView) findViewById(R.id.layout_player_view);
        radioService = getApp().getRadioService();

        // Without a service the player view is left unwired and no ads are set up.
        if (radioService != null) {
            radioService.registerUiCallback(playerView);
            playerView.setPlayButtonListener(radioService);
            playerView.setShareListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareStation();
                }
            });

            setupADs();

        }
    }

    //increment the counter
    protected void countAd(){
        // Increments the radio ad counter in ConfigUtils.
        ConfigUtils.countRadio(this);
    }

    //set up the radio banner from the stored config
    protected void setupADs(){
        Config config = Config.fromSP(this);
        // Ads are initialized only when the config has ads, an app id and a radio banner entry;
        // the banner is added only if that entry is active.
        if(config.getAds() != null){
            if(config.getAds().getAppId() != null && config.getAds().getAdsRadioBanner() != null){
                initializeAds(config.getAds().getAppId());
                if(config.getAds().getAdsRadioBanner().isActive()){
                    setUpBanner(config.getAds().getAdsRadioBanner().getUnitId());
                }
            }
        }
    }

    private void shareStation() {
        if (radioService != null) {
            // Sharing needs a station that is playing; otherwise the tap does nothing.
            if (radioService.getPlayingStation() != null) {
                createShareIntent(radioService.getPlayingStation());
            }
        }
    }

    /**
     * It creates an intent for sharing the station through android share fragment.
     */
    private void createShareIntent(Station currentStation) {
        Logger.e("RadioPlayer", "createShareIntent");
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getString(R.string.message_share, currentStation.getName());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.message_share_with)));
    }


    @Override
    public void onStationClick(Station station) {
        // The event is sent even when playback cannot start.
        sendAnalytics(station);

        if (radioService != null && playerView != null) {
            radioService.playStation(station);
            // Slides the player back to its laid-out position over 800 ms.
            playerView.animate().translationY(0).setDuration(800);
        }
    }

    private void sendAnalytics(Station station) {
        getApp().getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Radio")
                .setAction("Play")
                .setLabel(station.getName()).build());
    }


    protected void stopRadioAndShowAd(Station station) {
        // Resets the radio ad counter to 0 before the station is passed to showInterstitial.
        ConfigUtils.setRadioAdsCounter(0, this);
        showInterstitial(station);
    }

    protected void stopPlayingRadio() {
        if (radioService != null) {
            if (radioService.getRadioController() != null) {
                if (radioService.getRadioController().isPlaying()) {
                    radioService.getRadioController().pause();
                }
            }
        }
    }

    @Override
    public void onFragmentsCreated() {

    }

    /**
     * radio stops
     */
    @Override
    public void onPlaybackStop() {
        removePadding();
    }

    /**
     * Remove margin to have no empty gap if player gone
     */
    protected abstract void removePadding();

    @Override
    protected void onResume() {
        super.onResume();
        // radioService is set in onStart, which runs before onResume, so the listener is
        // registered when a service exists.
        if(radioService != null) radioService.registerPlaybackListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(radioService != null) radioService.unregisterPlaybackListener(this);
    }
}
