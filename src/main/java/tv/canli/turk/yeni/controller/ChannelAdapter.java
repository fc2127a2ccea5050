/*
 * Shows channels as rows or cards, with the layout chosen by the caller, and sends taps and
 * favorite toggles to an OnViewClickCallbacks listener. Each row's favorite icon flips the
 * channel's flag in place, reports the change, then rebinds the row so its activated state
 * follows. A more icon opens a popup menu whose entries either report the channel through Logger
 * or open ReminderActivity with the channel as an extra.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.ReminderActivity;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.vendor.Logger;
import tv.canli.turk.yeni.widget.OnViewClickCallbacks;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private OnViewClickCallbacks listener;
    private ArrayList<Channel> mChannels;
    private int resId;

    /**
     * Without a layout id the card layout is used; CategoryAdapter passes the plain row layout
     * instead.
     */
    public ChannelAdapter(ArrayList<Channel> channels, OnViewClickCallbacks listener) {
        this(channels, listener, R.layout.item_channel_card);
    }

    public ChannelAdapter(ArrayList<Channel> channels, OnViewClickCallbacks listener, int resId) {
        this.mChannels = channels;
        this.listener = listener;
        this.resId = resId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The channel is captured as final so each click listener acts on the item bound at this
        // moment. Listeners are replaced on every bind, so a recycled row never keeps an older
        // item's handler.
        final Channel mChannel = mChannels.get(position);

        holder.channelTitle.setText(mChannel.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChannelClick(mChannel);
            }
        });

        holder.favorite.setActivated(mChannel.isFavorite());

        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is changed before the callback, so the listener receives the value
                // after the toggle; for example, false becomes true and onMakeFavoriteClick gets
                // true.
                mChannel.setFavorite(!mChannel.isFavorite());
                listener.onMakeFavoriteClick(mChannel, mChannel.isFavorite());
                // Rebinding the row applies setActivated again from the updated model.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null)
                    showPopup(v.getContext(), holder.moreIcon, mChannel);
            }
        });

        // Two requests target the same view: first the launcher icon, then the thumbnail, which
        // Picasso makes the view's current request, with the launcher icon shown again if the
        // thumbnail fails.
        if (!mChannel.getThumbURL().isEmpty()) {
            Picasso.with(holder.context)
                    .load(R.mipmap.ic_launcher)
                    .into(holder.logo);

            Picasso.with(holder.context)
                    .load(mChannel.getThumbURL())
                    .error(R.mipmap.ic_launcher)
                    .into(holder.logo);

        } else {
            // A load still pending for the recycled view would replace the icon later.
            Picasso.with(holder.context).cancelRequest(holder.logo);
            holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.context, R.mipmap.ic_launcher));
        }
    }

    public void showPopup(final Context context, View v, final Channel mChannel) {

        // Both are needed to anchor the popup; if either is missing, nothing is shown.
        if (context == null || v == null)
            return;

        PopupMenu popup = new PopupMenu(context, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_channel_options, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_report) {
                    Logger.reportChannel(mChannel, context);
                } else if (item.getItemId() == R.id.action_reminder) {
                    startReminder(mChannel, context);
                }
                return false;
            }
        });

        popup.show();
    }

    private void startReminder(Channel mChannel, Context context) {
        if (context != null && mChannel != null) {
            // The channel travels as an intent extra under the key reminder.channel, so Channel
            // must be Parcelable or Serializable for this putExtra overload.
            Intent ihatirlatici = new Intent(context, ReminderActivity.class);
            ihatirlatici.putExtra("reminder.channel", mChannel);

            context.startActivity(ihatirlatici);
        }
    }

    @Override
    public int getItemCount() {
        return mChannels != null ? mChannels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view's context is kept so that Picasso and resource lookups in onBindViewHolder need
         * no outside context.
         */
        Context context;

        ImageView logo;
        TextView channelTitle;
        ImageView favorite;
        ImageView moreIcon;

        ViewHolder(View v) {
            super(v);

            context = v.getContext();
            logo = (ImageView) v.findViewById(R.id.imageview_channel_logo);
            favorite = (ImageView) v.findViewById(R.id.imageview_channel_favorite);
            channelTitle = (TextView) v.findViewById(R.id.textview_channel_title);
            moreIcon = (ImageView) v.findViewById(R.id.imageview_more_icon);
        }
    }
}
