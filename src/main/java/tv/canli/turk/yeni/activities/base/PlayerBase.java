/*
 * Base for full-screen channel player activities: it reads a channel from the launching intent,
 * resolves its stream through StreamParser and hands the resulting URL to the subclass's
 * startStream, with stopPlayback ending the old stream before a switch. A playlist RecyclerView, a
 * category spinner and a search box share the channels list and mAdapter, and picking a playlist
 * item goes back through the same parse path with innerClick set. innerClick decides which ad path
 * applies: playlist switches go through a counter gated by AD_THRESHOLD, while the first launch is
 * counted by countOuterInterstitial and may show an interstitial in onDestroy, depending on watch
 * time. Subclasses supply the layout, startStream and stopPlayback.
 */
package tv.canli.turk.yeni.activities.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.MainActivity;
import tv.canli.turk.yeni.activities.VitamioActivity;
import tv.canli.turk.yeni.controller.PlayListAdapter;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Config;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.utils.ResponseHandler;
import tv.canli.turk.yeni.utils.StreamParser;
import tv.canli.turk.yeni.vendor.Dialog;
import tv.canli.turk.yeni.vendor.JSONParser;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.vendor.radio.RadioService;
import tv.canli.turk.yeni.widget.VideoControllerView;
import tv.canli.turk.yeni.widget.support.OnSwipeTouchListener;

/**
 * Also acts as the playlist click listener, the parser callback and the media control for
 * VideoControllerView, so all three route back into this activity.
 */
public abstract class PlayerBase extends BaseActivity implements PlayListAdapter.OnPlayListItemClickListener,
        StreamParser.ParserListener, VideoControllerView.MediaPlayerControl {


    protected Tracker tracker;

    protected OnSwipeTouchListener touchListener;
    /**
     * Stays empty here; subclasses may fill it.
     */
    protected String channel_url = "";
    protected ProgressBar progressBar;
    protected VideoControllerView controller;
    protected EditText searchView;
    protected LinearLayout lnPlayList;
    protected LinearLayout lnVolumeInfo;
    protected TextView txtVolume;

    protected ArrayList<Channel> channels;
    protected ArrayList<Category> categories;
    protected AudioManager audioManager;
    protected int maxVolume, currentVolume;
    protected TextView txtChannelTitle;
    protected NiceSpinner niceSpinner;

    protected List<String> dataset;

    protected Intent intent;
    protected Channel channel;
    protected RecyclerView recyclerView;
    protected PlayListAdapter mAdapter;

    protected boolean showAds = false;

    /**
     * Counts playlist switches since the last inner ad; canShowInnerAd resets it to 0 when it
     * reaches AD_THRESHOLD.
     */
    protected int innerCounter = 0;


    /**
     * Static, so the value read from the stored config in initializeVariables is shared by every
     * player instance; 3 applies only until the first initializeVariables runs.
     */
    protected static int AD_THRESHOLD = 3;
    /**
     * False while the channel from the intent is playing; set to true on the first playlist pick
     * and never cleared, so every later parse result goes through the inner ad check.
     */
    protected boolean innerClick = false;
    /**
     * prepareTime is stamped in countOuterInterstitial and subtracted from destroyTime in
     * onDestroy to get the watch time in milliseconds.
     */
    protected long prepareTime, destroyTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window feature request has to come before setContentView; Android rejects
        // requestWindowFeature once content has been added.
        makeFullScreen();
        setContentView(getContentView());
        setupInterstitial();


        keepScreenOn();

        // With pref_fullscreen on (the default), the player is locked to landscape, turned by the
        // sensor; otherwise it follows the sensor freely.
        setRequestedOrientation(getBoolean("pref_fullscreen", true)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        getChannel();

        // A missing or unparseable channel extra leaves nothing to play, so the screen closes
        // before any view lookups that depend on channel.
        if (channel == null) {
            Toast.makeText(this, getString(R.string.streamError), Toast.LENGTH_SHORT).show();
            finish();
        } else {

            initializeVariables();
            initializeTracker();
            // Pauses radio that is playing in the background so the two audio streams do not
            // overlap; each link in the chain may be null, so each is checked.
            RadioService radioService = getApp().getRadioService();
            if (radioService != null) {
                if (radioService.getRadioController() != null) {
                    if (radioService.getRadioController().isPlaying()) {
                        //pause the radio
                        radioService.getRadioController().pause();
                    }
                }
            }

        }
    }

    protected abstract int getContentView();


    @Override
    public void onPlayListItemClick(Channel channel) {
        // Marks this as a playlist switch so onParseSuccess applies the inner ad check.
        innerClick = true;
        this.channel = channel;
        // The old stream is stopped before the new URL is resolved, so only one stream plays at a
        // time.
        stopPlayback();
        txtChannelTitle.setText(channel.getName());
        controller.setTitle(channel.getName());
        setLoading(true);
        parseAndPlay(channel);
        lnPlayList.setVisibility(View.GONE);
    }

    @Override
    public void onFavoriteChange(Channel channel, boolean state) {

        // insertOrDelete adds the channel to favorites or removes it; the broadcast then tells
        // MainActivity's screens to refresh their favorite icons, carrying the channel as JSON and
        // the new state.
        SQLDatabaseAdapter dbAdapter = new SQLDatabaseAdapter(this);

        //updating db
        dbAdapter.insertOrDelete(channel);

        //send broadcast to change favorite icons

        Intent intent = new Intent();
        intent.setAction(MainActivity.REFRESH_ACTIVITY);
        intent.putExtra("channel", channel.toJson());
        intent.putExtra("favorite", state);
        sendBroadcast(intent);

    }

    protected void parseAndPlay(Channel channel) {
        StreamParser streamParser = new StreamParser(this);
        // The parser reports back through onParsingLoading, onParseSuccess or onParseError;
        // innerClick is passed along so it knows whether this is a playlist switch.
        streamParser.parse(channel, this, innerClick);
    }

    @Override
    public void onParsingLoading() {
        setLoading(true);
    }

    @Override
    public void onParseSuccess(String streamUrl) {
        // Exceptions from the ad check or from the subclass's startStream are printed and
        // swallowed, so a failure here leaves the player in its loading state instead of crashing.
        try {
            if (innerClick) {
                // Only playlist switches that ResponseHandler accepts count toward inner ads; the
                // launch stream and rejected switches start directly.
                if (ResponseHandler.shouldStart(channel, this, streamUrl)) {
                    /**Check whether we should show ads or not*/
                    checkInnerAdAndPlay(streamUrl);
                } else {
                    startStream(streamUrl);
                }
            } else {
                startStream(streamUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //start playing the given stream url.

    protected abstract void startStream(String url);


    @Override
    public void onParseError(String errorMessage) {
        // Any parse failure closes the player after a toast, whether it was the launch channel or
        // a playlist switch.
        setLoading(false);
        Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
        finish();
    }

    //stop playback when play a new media.
    protected abstract void stopPlayback();


    protected void incrementInnerCounter() {
        innerCounter++;
    }

    /**
     * Has a side effect: a true result resets the counter. With AD_THRESHOLD 3, switches one and
     * two return false and switch three returns true and sets the counter back to 0.
     */
    protected boolean canShowInnerAd() {
        boolean canShow = false;
        if (innerCounter >= AD_THRESHOLD) {
            innerCounter = 0;
            canShow = true;
        }
        return canShow;
    }


    /**
     * Each playlist switch is counted first, then the stream starts either at once, after a ready
     * ad closes, or after an ad that has to be loaded is closed or fails to load.
     */
    private void checkInnerAdAndPlay(final String streamUrl) {
        incrementInnerCounter();

        if (canShowInnerAd()) {

            // A preloaded ad is shown right away and the stream waits for onAdClosed; the next ad
            // is then requested so a later switch may find one ready.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        startStream(streamUrl);
                        requestNewInterstitial();
                    }
                });
                mInterstitialAd.show();
            } else {
                // No ad is ready: this listener shows the ad as soon as it loads, and starts the
                // stream either when loading fails or when the shown ad is closed, so the switch
                // is never left without playback.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        startStream(streamUrl);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startStream(streamUrl);
                        // The next ad is only preloaded, not shown as soon as it loads.
                        mInterstitialAd.setAdListener(new AdListener() {});
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            }
        } else {
            startStream(streamUrl);
        }
    }

    /**
     * Counts only the launch channel toward the outer ad counter in ConfigUtils, preloading an
     * interstitial when the counter allows one, and stamps prepareTime as the start of watching.
     */
    protected void countOuterInterstitial() {
        if (!innerClick) {
            ConfigUtils.count(this);
            if (ConfigUtils.shouldShowAd(this)) {
                requestNewInterstitial();
            }
            prepareTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        destroyTime = System.currentTimeMillis();

        // Watch time in milliseconds, e.g. prepared at 1,000,000 and destroyed at 1,300,000 gives
        // 300,000 (five minutes), which ConfigUtils compares against its rule.
        long userWatched = destroyTime - prepareTime;
        //control user watch time, if user watched the channel long enough we show ad to user.
        Log.e("PlayerBase", "userWatched: " + userWatched + " loaded: " + mInterstitialAd.isLoaded());
        if (ConfigUtils.shouldShowAd(this, userWatched)) {
            // The ad is shown only if one is already loaded; nothing is requested at this point,
            // and the outer counter is reset only when an ad actually shows.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                ConfigUtils.setAdsCounter(0, this);
            }
        }

        // super.onDestroy runs last so the interstitial is shown while the activity's state is
        // still intact.
        super.onDestroy();
    }

    protected void initializeVariables() {
        // Reads the inner ad threshold from the stored config into the static field.
        AD_THRESHOLD = Config.fromSP(this).getAds().getAdsInter().getViewItem();


        controller = new VideoControllerView(this);
        controller.setTitle(channel.getName());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).build());

        txtVolume = (TextView) findViewById(R.id.txtVolume);

        lnPlayList = (LinearLayout) findViewById(R.id.lnPlayList);
        searchView = (EditText) findViewById(R.id.searchview);
        lnVolumeInfo = (LinearLayout) findViewById(R.id.lnVolumeInfo);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume shown as a whole-number percentage by integer division, e.g. 7 of 15 gives 700 /
        // 15 = 46.
        txtVolume.setText((currentVolume * 100 / maxVolume) + "");

        txtChannelTitle = (TextView) findViewById(R.id.txtChannelTitle);
        niceSpinner = (NiceSpinner) findViewById(R.id.niceSpinner);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        dataset = new LinkedList<>();

        txtChannelTitle.setText(channel.getName());
        // Starts with the full cached channel list; the spinner and the search box replace what
        // the adapter shows later.
        channels = Cache.getChannels();
        categories = Cache.getCategories();


        searchView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_search), null, null, null);
        searchView.setOnEditorActionListener(doneListener);
        searchView.addTextChangedListener(onQueryTextListener);

        // The order matters: the spinner setup needs mAdapter, which setupPlaylistRV creates, and
        // the touch listener needs the views found above.
        setTouchListener();
        setupPlaylistRV();
        setupCategoriesSpinner();
    }

    private void setupPlaylistRV() {
        if (recyclerView != null) {
            mAdapter = new PlayListAdapter(this, channels, R.layout.item_play_list);
            // Highlights the channel now playing in the list.
            mAdapter.updateSelected(channel);
            mAdapter.setListener(this);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * Binds the controller to this activity as its media control and anchors it in the allframe
     * view; nothing here calls it, so subclasses decide when.
     */
    protected void setupController() {
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(((FrameLayout) findViewById(R.id.allframe)));
        }
    }

    protected void setupCategoriesSpinner() {
        // Skipped if the playlist adapter was not created, since the selection handler updates it.
        if (dataset != null && niceSpinner != null && mAdapter != null) {
            // Spinner positions: 0 is all channels, 1 is favorites, and 2 onward map to categories
            // with an offset of 2.
            dataset.add(getString(R.string.all_channels));
            dataset.add(getString(R.string.favorites));
            for (int i = 0; i < categories.size(); i++) {
                dataset.add(categories.get(i).getTitle());
            }
            niceSpinner.attachDataSource(dataset);
            niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (position == 0) {
                        channels = Cache.getChannels();

                    } else if (position == 1) {
                        channels = new SQLDatabaseAdapter(PlayerBase.this).getFavorites();
                    } else {
                        // Position p picks category p - 2, e.g. position 4 shows channels of the
                        // third category.
                        channels = Cache.getChannels(categories.get(position - 2).getCategory());

                    }
                    mAdapter.setList(channels);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Preselects the spinner on the playing channel's category; e.g. a channel in the
            // second category (i = 1) selects index 3. Only the first match is used.
            if (categories != null && channel != null) {
                for (int i = 0; i < categories.size(); i++) {

                    if (channel.getCategory() == categories.get(i).getCategory()) {
                        if ((i + 2) < dataset.size()) {
                            niceSpinner.setSelectedIndex(i + 2);
                        }
                        break;
                    }
                }
            }
        }

    }


    protected void initializeTracker() {
        tracker = ((App) getApplication()).getDefaultTracker();
        tracker.setScreenName("Player");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Media control answers: pausing and seeking back are allowed, seeking forward is not, and the
     * player never reports itself as full screen.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {
        // The controller's full-screen button opens the playlist overlay here instead of changing
        // the window.
        if (lnPlayList != null) {
            lnPlayList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }


    @Override
    public void screenOrientation() {
        // Once the configuration reports an orientation, the screen is locked to one landscape
        // side; otherwise it uses sensor landscape.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    /**
     * After a playback error, logs an analytics event with the channel name and id, then reopens
     * the same channel in VitamioActivity and closes this player. Nothing happens if the tracker
     * or channel is missing.
     */
    protected void sendAnalyticsAndSwitchPlayer() {
        if (tracker != null && channel != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Player: " + channel.getName() + " id=" + channel.getId())
                    .setAction("Error")
                    .setLabel(channel.getName()).build());

            Intent intent = new Intent(PlayerBase.this, VitamioActivity.class);
            intent.putExtra("channel", channel.toJson());
            startActivity(intent);

            finish();
        }
    }

    protected void setLoading(boolean isLoading) {
        // Does nothing until both views exist; the toast appears only when loading starts, and the
        // title is shown and hidden together with the spinner.
        if (progressBar != null && txtChannelTitle != null) {
            if (isLoading) {
                Toast.makeText(PlayerBase.this, R.string.downloadStream, Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            txtChannelTitle.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        }
    }


    protected TextWatcher onQueryTextListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text restores the list chosen by the spinner; any other text filters the full
            // cache, so a search ignores the chosen category or favorites.
            if (channels != null && mAdapter != null) {
                if (TextUtils.isEmpty(s)) {
                    mAdapter.setList(channels);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ArrayList<Channel> newOrder = new ArrayList<>();
                    for (Channel channel : Cache.channels) {
                        if (channel.has(s.toString())) {
                            newOrder.add(channel);
                        }
                    }
                    mAdapter.setList(newOrder);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected TextView.OnEditorActionListener doneListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                return true;
            }
            return false;
        }
    };

    protected static String jsonUrlCorrector(String json_data) {
        if (json_data == null) return "";
        return json_data.replace("\\", "");
    }


    protected void makeFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void getChannel() {
        //Get channel from the launching intent
        intent = getIntent();
        channel = JSONParser.parseChannel(intent.getStringExtra("channel"));
    }

    //Set up tap gestures on the player
    private void setTouchListener(){

        if (lnPlayList != null && audioManager != null && controller != null && lnVolumeInfo != null) {
            touchListener = new OnSwipeTouchListener(PlayerBase.this) {

                @Override
                public void onDoubleTap(MotionEvent e) {
                    super.onDoubleTap(e);
                    // Double tap opens the playlist, brings up the system volume panel without
                    // changing the level and shows the controller.
                    lnPlayList.setVisibility(View.VISIBLE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                    controller.show();
                }

                @Override
                public void onTouchUp() {
                    super.onTouchUp();
                    // Hides the volume overlay once the finger lifts.
                    lnVolumeInfo.setVisibility(View.GONE);
                }

                @Override
                public void onSingleTap(MotionEvent e) {
                    super.onSingleTap(e);
                    controller.show();
                    // Single tap shows the controller and closes the playlist if it is open.
                    if (lnPlayList.getVisibility() == View.VISIBLE) {
                        lnPlayList.setVisibility(View.GONE);
                    }
                }

            };
        }
    }

    @Override
    public void onAutoSleep() {

        Dialog.TimerListener listener = new Dialog.TimerListener() {
            @Override
            public void onSubmit(EditText input) {

                try{
                    // Minutes become milliseconds for the app's finish timer, e.g. 30 gives 30 *
                    // 1000 * 60 = 1,800,000; text that is not a whole number shows a toast and
                    // sets no timer.
                    int minutes = Integer.parseInt(input.getText().toString());
                    App.getInstance().initFinishTimer(minutes * 1000 * 60);
                }catch (Exception e){

                    e.printStackTrace();
                    Toast.makeText(PlayerBase.this, "Lütfen geçerli tam sayı girin", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public App getApp() {
                return App.getInstance();
            }
        };

        Dialog.Sleep(this,listener).show();

    }

}
