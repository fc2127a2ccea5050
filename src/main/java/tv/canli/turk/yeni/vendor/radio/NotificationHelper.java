/*
 * Keeps RadioService's foreground notification in step with playback by acting as a UiCallback.
 * Each callback stores a status string resource and the stream metadata, then usually calls show.
 * show rebuilds both custom layouts from scratch, loads the logo into them, creates the channel on
 * Android O and above, and calls startForeground with a fixed id, so each call replaces the
 * previous notification. The buttons send action strings back to RadioService through service
 * PendingIntents. The layouts read the station's name and thumbnail, so they need a station, which
 * is set by onLoading.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.RadioActivity;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.ConfigUtils;

public class NotificationHelper implements RadioService.UiCallback {

    /**
     * A fixed id is passed to both startForeground and the Picasso targets, so every show updates
     * the same notification.
     */
    private static final int NOTIFICATION_ID = 1985;

    //ui
    private Notification notification;
    private RemoteViews mContentViewBig;
    private RemoteViews mContentViewSmall;

    //data
    private String metadata = null;
    /**
     * A string resource id that also decides whether a button or the progress spinner is shown.
     */
    private int status = R.string.loading;
    private Station station;

    //system
    private RadioService context;
    private final NotificationCompat.Builder builder;

    public NotificationHelper(RadioService context) {
        this.context = context;
        // One builder is reused for every rebuild; each build overwrites the settings it sets.
        this.builder = new NotificationCompat.Builder(context, "channel.radio");
    }

    private void createNotification(int status) {
        notification = build(status);

        // Thumbnails are loaded after build because Picasso needs the finished Notification to
        // repost it once an image arrives.
        loadThumbnail(mContentViewBig, R.id.imageview_big_n_logo, notification);
        loadThumbnail(mContentViewSmall, R.id.imageview_small_n_logo, notification);
    }

    private Notification build(int status) {

        Intent notificationIntent = new Intent(context, RadioActivity.class);
        // The station id extra lets RadioActivity open on this station. With request code 0 and
        // FLAG_UPDATE_CURRENT, an existing PendingIntent gets the latest extras.
        if (station != null) {
            notificationIntent.putExtra("id", station.getId());
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        /*
        Custom content view
         */
        RemoteViews mContentViewBig = getBigContentView(status);
        // These locals shadow the fields, but the getters also assign the fields, and
        // createNotification uses those fields for the thumbnails.
        RemoteViews mContentViewSmall = getSmallContentView(status);

        // Shows the full notification on the lock screen from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        return builder.setSmallIcon(R.drawable.icon_play)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setCustomBigContentView(mContentViewBig)
                .setCustomContentView(mContentViewSmall)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setChannelId("channel.radio")
                .build();
    }

    /**
     * All actions share request code 0. Because the action is part of Intent equality, each action
     * string still yields its own PendingIntent.
     */
    private PendingIntent getPendingIntent(String action) {
        Intent pendingIntent = new Intent(context, RadioService.class);
        pendingIntent.setAction(action);
        return PendingIntent.getService(
                context,
                0,
                pendingIntent,
                0);
    }

    private RemoteViews getBigContentView(int status) {
        mContentViewBig = new RemoteViews(context.getPackageName(), R.layout.layout_notification_large);
        bindResources(mContentViewBig, status);
        bindIntentsForBig(mContentViewBig);
        bindDataToBig(mContentViewBig, status);
        return mContentViewBig;
    }

    private RemoteViews getSmallContentView(int status) {
        mContentViewSmall = new RemoteViews(context.getPackageName(), R.layout.layout_notification_small);
        bindResourcesS(mContentViewSmall, status);
        bindIntentsForSmall(mContentViewSmall);
        bindDataToSmall(mContentViewSmall, status);
        return mContentViewSmall;
    }

    private void bindDataToBig(RemoteViews remoteView, int status) {
        remoteView.setTextViewText(R.id.textview_big_n_title, station.getName());
        // The description shows stream metadata when there is any, otherwise the status text.
        remoteView.setTextViewText(R.id.textview_big_n_desc, metadata != null ? metadata : context.getString(status));
        invalidateStatus(remoteView, R.id.imagebutton_big_n_play, R.id.progressbar_big_n, status);
    }

    private void bindDataToSmall(RemoteViews remoteView, int status) {
        remoteView.setTextViewText(R.id.textview_small_n_title, station.getName());
        remoteView.setTextViewText(R.id.textview_small_n_desc, metadata != null ? metadata : context.getString(status));
        invalidateStatus(remoteView, R.id.imagebutton_small_n_playpause, R.id.progressbar_small_n, status);
    }

    private void invalidateStatus(RemoteViews remoteViews, int btnId, int progressId, int status) {
        // Loading shows the spinner instead of the button, playing shows a pause icon, and any
        // other status, such as paused or error, shows a play icon. Pre-Lollipop devices use the
        // older drawables.
        if (status == R.string.loading) {
            remoteViews.setViewVisibility(btnId, View.GONE);
            remoteViews.setViewVisibility(progressId, View.VISIBLE);
        } else if (status == R.string.status_playing) {
            remoteViews.setViewVisibility(progressId, View.GONE);
            remoteViews.setImageViewResource(btnId, prelollipop() ? R.drawable.icon_pause : R.drawable.ic_pause_notif);
            remoteViews.setViewVisibility(btnId, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(progressId, View.GONE);
            remoteViews.setImageViewResource(btnId, prelollipop() ? R.drawable.icon_play_big : R.drawable.ic_play_notif);
            remoteViews.setViewVisibility(btnId, View.VISIBLE);
        }
    }


    private void loadThumbnail(RemoteViews remoteView, int viewId, Notification notification) {
        // The launcher icon is loaded first as a placeholder. A second request into the same view
        // then loads either the station thumbnail or a fixed radio image, depending on
        // ConfigUtils.isReal, and falls back to the launcher icon on error.
        Picasso.with(context)
                .load(R.mipmap.ic_launcher)
                .into(remoteView, viewId, getId(), notification);
        if (ConfigUtils.isReal(context)) {
            Picasso.with(context)
                    .load(station.getThumb())
                    .error(R.mipmap.ic_launcher)
                    .into(remoteView, viewId, getId(), notification);
        } else {
            Picasso.with(context)
                    .load(R.drawable.image_radio)
                    .error(R.mipmap.ic_launcher)
                    .into(remoteView, viewId, getId(), notification);
        }

    }

    private void bindIntentsForBig(RemoteViews remoteView) {
        // The big layout gets stop, previous, next and play/pause; the small layout gets only
        // play/pause and close.
        remoteView.setOnClickPendingIntent(R.id.imagebutton_big_n_close, getPendingIntent("action.stop"));
        remoteView.setOnClickPendingIntent(R.id.imagebutton_big_n_prev, getPendingIntent("action.prev"));
        remoteView.setOnClickPendingIntent(R.id.imagebutton_big_n_next, getPendingIntent("action.next"));
        remoteView.setOnClickPendingIntent(R.id.imagebutton_big_n_play, getPendingIntent("action.play.pause"));
    }

    private void bindIntentsForSmall(RemoteViews remoteView) {
        remoteView.setOnClickPendingIntent(R.id.imagebutton_small_n_playpause, getPendingIntent("action.play.pause"));
        remoteView.setOnClickPendingIntent(R.id.imagebutton_small_n_close, getPendingIntent("action.stop"));
    }

    private void bindResources(RemoteViews remoteView, int status) {
        if (prelollipop()) {
            bindResourcesCompat(remoteView, status);
            return;
        }
        remoteView.setImageViewResource(R.id.imagebutton_big_n_close, R.drawable.ic_close_black_24dp);
        remoteView.setImageViewResource(R.id.imagebutton_big_n_next, R.drawable.ic_next);
        remoteView.setImageViewResource(R.id.imagebutton_big_n_prev, R.drawable.ic_prev);
        remoteView.setImageViewResource(R.id.imagebutton_big_n_play, status == R.string.status_playing ? R.drawable.ic_pause_notif : R.drawable.ic_play_notif);
        // A max of 0 with indeterminate true makes the bar a spinner rather than a measured
        // progress bar.
        remoteView.setProgressBar(R.id.progressbar_big_n, 0, 0, true);
    }

    private boolean prelollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    private void bindResourcesCompat(RemoteViews remoteView, int status) {
        remoteView.setImageViewResource(R.id.imagebutton_big_n_close, R.drawable.icon_close);
        remoteView.setImageViewResource(R.id.imagebutton_big_n_next, R.drawable.icon_next);
        remoteView.setImageViewResource(R.id.imagebutton_big_n_prev, R.drawable.icon_prev);
        if (status == R.string.status_playing) {
            remoteView.setImageViewResource(R.id.imagebutton_big_n_play, R.drawable.icon_pause);
        } else {
            remoteView.setImageViewResource(R.id.imagebutton_big_n_play, R.drawable.icon_play_big);
        }
        remoteView.setProgressBar(R.id.progressbar_big_n, 0, 0, true);
    }

    private void bindResourcesS(RemoteViews remoteView, int status) {
        if (prelollipop()) {
            bindResourcesSCompat(remoteView, status);
        } else {
            remoteView.setImageViewResource(R.id.imagebutton_small_n_close, R.drawable.ic_close_black_24dp);
            remoteView.setImageViewResource(R.id.imagebutton_small_n_playpause, status == R.string.status_playing ? R.drawable.ic_pause_notif : R.drawable.ic_play_notif);
            remoteView.setProgressBar(R.id.progressbar_small_n, 0, 0, true);
        }
    }

    private void bindResourcesSCompat(RemoteViews remoteView, int status) {
        remoteView.setImageViewResource(R.id.imagebutton_small_n_close, R.drawable.icon_close);
        remoteView.setImageViewResource(R.id.imagebutton_small_n_playpause, status == R.string.status_playing ? R.drawable.icon_pause : R.drawable.icon_play_big);
        remoteView.setProgressBar(R.id.progressbar_small_n, 0, 0, true);
    }


    public int getId() {
        return NOTIFICATION_ID;
    }


    private void show(int status) {
        try {
            createNotification(status);
            // On Android O and above the channel must exist before the notification is posted
            // through startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }

            context.startForeground(getId(), notification);
        } catch (Throwable e) {
            Toast.makeText(context, "Unable to start foreground player view", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void createChannel() {
        if (context != null) {
            // IMPORTANCE_LOW governs the channel on O and above, where the builder's PRIORITY_MAX
            // no longer applies.
            NotificationChannel notificationChannel = new NotificationChannel("channel.radio", "Radyo", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }


    @Override
    public void onPrepared() {
        this.status = R.string.status_playing;
        tv.canli.turk.yeni.vendor.Logger.e("NotificationHelper", "ON PREPARED");
        // A prepared event redraws only when a station is already known from onLoading.
        if (station != null) {
            show(R.string.status_playing);
        }

    }

    @Override
    public void onLoading(Station station) {
        this.status = R.string.loading;
        tv.canli.turk.yeni.vendor.Logger.e("NotificationHelper", "ON LOADING");
        this.station = station;
        show(R.string.loading);
    }

    @Override
    public void onError(String error) {
        this.status = R.string.status_error;
        tv.canli.turk.yeni.vendor.Logger.e("NotificationHelper", "ON ERROR");
        metadata = null;
        Toast.makeText(context, "Error while starting foregroung", Toast.LENGTH_SHORT).show();
        show(R.string.status_error);
    }

    @Override
    public void onPauseResume(boolean isPlaying) {
        tv.canli.turk.yeni.vendor.Logger.e("NotificationHelper", "ON PAUSE_RESUME PLAYING: " + isPlaying);
        status = isPlaying ? R.string.status_playing : R.string.status_paused;
        // Metadata is dropped on pause, so the paused notification shows the status text instead.
        if (!isPlaying) {
            metadata = null;
        }
        show(status);
    }

    @Override
    public void onMetaData(String info) {
        tv.canli.turk.yeni.vendor.Logger.e("NotificationHelper", "ON METADATA: " + info);
        this.metadata = info;
        // Null metadata, which is sent at the start of each load, only clears the stored text
        // without redrawing.
        if (info != null) {
            show(status);
        }
    }

    @Override
    public void onPlaybackStop() {
        tv.canli.turk.yeni.vendor.Logger.e("NotificationHelper", "ON PLAYBACK STOP");
        // Nothing is redrawn here; the cleared metadata and paused status take effect at the next
        // show.
        metadata = null;
        status = R.string.status_paused;
    }
}
