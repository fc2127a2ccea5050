/*
 * Drives an automated playback test over the cached channel list, logging a pass or fail line for
 * each channel. The starting channel arrives as JSON in the launching intent, and StreamParser
 * resolves its stream URL. A subclass then plays the URL and decides when to move on. Each outcome
 * is appended to a text file on external storage as an OK or ERROR line. Subclasses supply the
 * layout, startStream and switchChannel, and switchChannel normally feeds the next channel back
 * through onPlayListItemClick, which starts parsing again. The same screen also offers a
 * category-filtered playlist, tap controls, an interstitial ad and analytics tracking.
 */
package tv.canli.turk.yeni.activities.tests;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.MainActivity;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.controller.PlayListAdapter;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Config;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.utils.StreamParser;
import tv.canli.turk.yeni.vendor.JSONParser;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.widget.VideoControllerView;
import tv.canli.turk.yeni.widget.support.OnSwipeTouchListener;

/**
 * Base test activity, all stream types log as OK or ERROR in txt file
 */
public abstract class PlayerTest extends BaseActivity implements PlayListAdapter.OnPlayListItemClickListener, StreamParser.ParserListener, VideoControllerView.MediaPlayerControl {

    /**
     * Overwritten in initializeVariables with the view-item count from the stored config; because
     * it is static, the value is shared by every instance.
     */
    protected static int AD_THRESHOLD = 3;
    protected InterstitialAd mInterstitialAd;
    /** Runs the timed switch to the next channel; cleared on error and on destroy. */
    protected final Handler switchHandler = new Handler();
    /**
     * Current playlist contents; replaced whenever a spinner entry is picked, and subclasses index
     * into it to find the next channel to test.
     */
    protected ArrayList<Channel> channels;
    protected ArrayList<Category> categories;
    protected PlayListAdapter mAdapter;
    protected RecyclerView recyclerView;
    protected NiceSpinner niceSpinner;
    protected List<String> dataset;
    /**
     * Last URL handed to startStream by a subclass.
     */
    protected String channel_url = "";

    protected Channel channel;
    protected boolean showAds = false;
    protected int innerCounter = 0;
    /**
     * Set once any channel has been opened through onPlayListItemClick, including automatic
     * switches, and passed to StreamParser.parse.
     */
    protected boolean innerClick = false;
    protected VideoControllerView controller;
    protected TextView txtVolume;
    /**
     * Start of the watch period that onDestroy measures against destroyTime.
     */
    protected long prepareTime;
    protected long destroyTime;

    protected LinearLayout lnPlayList;
    protected ProgressBar progressBar;
    protected OnSwipeTouchListener touchListener;
    protected LinearLayout lnVolumeInfo;
    protected AudioManager audioManager;
    protected TextView txtChannelTitle;
    protected Intent intent;
    protected Tracker tracker;
    protected int maxVolume;
    protected int currentVolume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android only accepts requestWindowFeature before
        // content is added.
        makeFullScreen();
        setContentView(getContentView());
        setupInterstitial();
        keepScreenOn();

        getChannel();
        // A null channel ends the activity before any view lookups, so initializeVariables can
        // rely on channel being set.
        if (channel == null) {
            Toast.makeText(this, getString(R.string.streamError), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initializeVariables();
            initializeTracker();
        }
    }

    @Override
    public void onPlayListItemClick(Channel channel) {
        innerClick = true;
        this.channel = channel;
        txtChannelTitle.setText(channel.getName());
        setLoading(true);
        parseAndPlay(channel);
        // switchChannel reuses this method, so each automatic advance takes the same path as a
        // manual pick and also closes the playlist.
        lnPlayList.setVisibility(View.GONE);
    }


    /**
     * Appends one line to test_videoView.txt or test_vitamio.txt in the external storage root,
     * choosing the file by the concrete subclass; the true flag keeps earlier results. Each call
     * opens and closes its own writer, and an IOException is printed and dropped so that logging
     * never stops the test.
     */
    private void writeToFile(String message) {
        try {
            File root = Environment.getExternalStorageDirectory();
            String suffix = this instanceof VideoPlayerTest ? "_videoView" : "_vitamio";
            File gpxfile = new File(root, "test"+suffix+".txt");
            FileWriter fw = new FileWriter(gpxfile, true);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(message);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void writeOK() {
        writeToFile("ch: " + channel.getName() + " id: " + channel.getId() + " OK\n");
    }

    /**
     * The error text sits between the id and the marker, e.g. "ch: X id: 5 MediaPlayer Error
     * ERROR".
     */
    protected void writeError(String error) {
        writeToFile("ch: " + channel.getName() + " id: " + channel.getId()+ " "+error+ " ERROR\n");
    }

    @Override
    public void onFavoriteChange(Channel channel, boolean favorite) {
        // insertOrDelete toggles the favourite row; the broadcast then carries the channel JSON
        // and the new flag to MainActivity.REFRESH_ACTIVITY receivers.
        SQLDatabaseAdapter dbAdapter = new SQLDatabaseAdapter(this);
        dbAdapter.insertOrDelete(channel);
        Intent intent = new Intent();
        intent.setAction(MainActivity.REFRESH_ACTIVITY);
        intent.putExtra("channel", channel.toJson());
        intent.putExtra("favorite", favorite);
        sendBroadcast(intent);
    }

    protected void parseAndPlay(Channel channel) {
        // The result comes back through this activity's ParserListener methods: onParsingLoading,
        // onParseSuccess or onParseError.
        StreamParser parser = new StreamParser(this);
        parser.parse(channel, this, innerClick);
    }

    @Override
    public void onParsingLoading() {
        setLoading(true);
    }

    /**
     * An exception from startStream is logged as ERROR and the test moves to the next channel.
     */
    @Override
    public void onParseSuccess(String url) {
        try {
            startStream(url);
        } catch (Exception e) {
            e.printStackTrace();
            writeError(e.toString());
            switchChannel();
        }
    }

    @Override
    public void onParseError(String errorMessage) {
        // A failed parse is recorded, and the run continues with the next channel instead of
        // stopping.
        writeError(errorMessage);
        setLoading(false);
        Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
        switchChannel();
    }

    protected abstract int getContentView();

    protected abstract void startStream(String url);

    protected abstract void switchChannel();

    @Override
    protected void setupInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        Config config = Config.fromSP(this);
        mInterstitialAd.setAdUnitId(config.getAds().getAdsInter().getUnitId());
    }

    @Override
    protected void requestNewInterstitial() {
        // the request is built with the test devices but not loaded
        new AdRequest.Builder()
                .addTestDevice("EB8624C2D2CF32AC2A42A7A127BD5B27")
                .addTestDevice("98CE1342166A9387DD19BF99DEF21B53")
                .addTestDevice("94E17A37B41B487D4A2488A9F3360E33")
                .build();
    }


    @Override
    protected void onDestroy() {
        destroyTime = System.currentTimeMillis();
        // userWatched is the number of milliseconds between prepareTime and now; ConfigUtils uses
        // it to decide whether an ad is due, and the ad counter is reset to 0 after one is shown.
        long userWatched = destroyTime - prepareTime;
        Log.e("PlayerBase", "userWatched: " + userWatched+" loaded: "+mInterstitialAd.isLoaded());
        if (ConfigUtils.shouldShowAd(PlayerTest.this, userWatched) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            ConfigUtils.setAdsCounter(0, PlayerTest.this);
        }
        // Drops any pending delayed switch so that switchChannel cannot run on a destroyed
        // activity.
        switchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    protected void initializeVariables() {
        AD_THRESHOLD = Config.fromSP(this).getAds().getAdsInter().getViewItem();

        controller = new VideoControllerView(this);

        // Views are looked up first because setTouchListener only builds its listener when
        // lnPlayList, lnVolumeInfo, controller and audioManager are all non-null.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).build());
        txtVolume = (TextView) findViewById(R.id.txtVolume);

        lnPlayList = (LinearLayout) findViewById(R.id.lnPlayList);
        lnVolumeInfo = (LinearLayout) findViewById(R.id.lnVolumeInfo);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Multiplying first keeps the integer percentage: a volume of 7 out of 15 gives 700 / 15 =
        // 46, whereas 7 / 15 * 100 would give 0.
        txtVolume.setText("" + (currentVolume * 100) / maxVolume);

        txtChannelTitle = (TextView) findViewById(R.id.txtChannelTitle);
        niceSpinner = (NiceSpinner) findViewById(R.id.niceSpinner);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dataset = new LinkedList<>();
        txtChannelTitle.setText(channel.getName());

        channels = Cache.getChannels();
        categories = Cache.getCategories();

        // The order matters: setupPlaylistRV creates mAdapter, and setupCategoriesSpinner does
        // nothing while mAdapter is null.
        setTouchListener();
        setupPlaylistRV();
        setupCategoriesSpinner();
    }

    private void setupPlaylistRV() {
        // A layout without a recycler_view gets no playlist, and mAdapter then stays null.
        if (recyclerView != null) {
            mAdapter = new PlayListAdapter(this, channels, R.layout.item_play_list);
            mAdapter.setListener(this);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }
    }

    protected void setupController() {
        // Subclasses call this once playback is prepared; the controller then drives playback
        // through this activity's MediaPlayerControl methods.
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView((FrameLayout) findViewById(R.id.allframe));
        }
    }

    protected void setupCategoriesSpinner() {
        if (dataset != null && niceSpinner != null && mAdapter != null) {
            // dataset becomes every category title followed by one favorites entry, so its size is
            // categories.size() + 1.
            for (int i = 0; i < categories.size(); i++) {
                dataset.add(categories.get(i).getTitle());
            }

            dataset.add(getString(R.string.favorites));
            niceSpinner.attachDataSource(dataset);
            niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 shows all cached channels, the last position shows favorites from
                    // the database, and any other position indexes categories directly. For
                    // example, with 3 categories, position 2 loads the channels of
                    // categories.get(2) and position 3 loads favorites.
                    if (position == 0)
                        channels = Cache.getChannels();
                    else if (position == dataset.size() - 1)
                        channels = new SQLDatabaseAdapter(PlayerTest.this).getFavorites();
                    else {
                        channels = Cache.getChannels(categories.get(position).getCategory());
                    }
                    mAdapter.setList(channels);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    protected void initializeTracker() {
        // Sends one "Player" screen view per onCreate that found a channel.
        tracker = ((App) getApplication()).getDefaultTracker();
        tracker.setScreenName("Player");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tells the controller that pause and backward seeking are offered, while forward seeking and
     * full screen are not.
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
        if (lnPlayList != null)
            lnPlayList.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void screenOrientation() {
        // If the screen is already landscape, the sensor may pick either landscape direction;
        // otherwise landscape is forced.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    protected void setLoading(boolean isLoading) {

        // Each loading start shows a toast, and the channel title is visible only while loading,
        // together with the progress bar.
        if (isLoading)
            Toast.makeText(this, R.string.downloadStream, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        txtChannelTitle.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    protected static String jsonUrlCorrector(String json_data) {
        return (json_data == null ? "" : json_data.replace("\\", ""));
    }


    protected void makeFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void getChannel() {
        intent = getIntent();
        String channelJson = intent.getStringExtra("channel");
        // The "channel" extra holds JSON; if it parses to null, onCreate shows an error and
        // finishes.
        channel = JSONParser.parseChannel(channelJson);
    }

    private void setTouchListener() {
        // If any of these is null, touchListener stays null, and subclasses then register null as
        // the video view's touch listener.
        if (lnPlayList != null && audioManager != null && controller != null && lnVolumeInfo != null) {
            touchListener = new OnSwipeTouchListener(this) {
                @Override
                public void onTouchUp() {
                    super.onTouchUp();
                    lnVolumeInfo.setVisibility(View.GONE);
                }

                @Override
                public void onSingleTap(MotionEvent e) {
                    super.onSingleTap(e);

                    // A single tap brings up the controller and closes the playlist if it is open.
                    controller.show();
                    if (lnPlayList.getVisibility() == View.VISIBLE) {
                        lnPlayList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDoubleTap(MotionEvent e) {
                    super.onDoubleTap(e);

                    lnPlayList.setVisibility(View.VISIBLE);
                    // ADJUST_SAME with FLAG_SHOW_UI shows the system volume panel without changing
                    // the level.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                    controller.show();
                }
            };
        }
    }


}
