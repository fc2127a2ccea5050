/*
 * Lists news items, each showing its date, time, description, who text and linked channel. The
 * watch button hands an active item's channel to ChannelsUtils.parse with the hosting NewsActivity
 * as its InterstitialListener, while an inactive item only shows a toast. Building the adapter
 * therefore needs a NewsActivity context.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.NewsActivity;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.News;
import tv.canli.turk.yeni.utils.ChannelsUtils;

public class NewsAdapter extends BaseAdapter<News> {

    private ChannelsUtils.InterstitialListener listener;

    public NewsAdapter(Context context, ArrayList<News> models, int resourceId) {
        super(context, models, resourceId);

        // The cast fails with ClassCastException for any context that is not a NewsActivity.
        listener = (NewsActivity) context;
    }

    @Override
    protected ModelViewHolder getViewHolder(View view) {
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final News news = models.get(position);
        // A null item is skipped, so its row keeps whatever it showed before.
        if (news != null) {
            bindData((NewsViewHolder) holder, news);
        }
    }

    private void bindData(final NewsViewHolder holder, final News news) {
        holder.date.setText(news.getdate());
        holder.time.setText(news.gettime());
        holder.desc.setText(news.getdesc());
        holder.who.setText(news.getwho());

        bindChannel(holder, news);

        // The listener is replaced on each bind, so a recycled row always acts on its current
        // item.
        holder.watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(news);
            }
        });
    }

    private void bindChannel(final NewsViewHolder holder, final News news){
        Channel ch = news.getChannel();
        // With no channel the name and logo are cleared, so a recycled row keeps nothing of the
        // previous item's channel.
        if (ch != null && context != null) {
            holder.channel.setText(ch.getName());

            // A channel with an empty thumb URL gets the launcher icon after any pending Picasso
            // load for the recycled view is cancelled, so that stale load cannot overwrite the
            // icon.
            if (!ch.getThumbURL().isEmpty()) {
                Picasso.with(context)
                        .load(ch.getThumbURL())
                        .into(holder.logo);
            } else {
                Picasso.with(context).cancelRequest(holder.logo);
                holder.logo.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
            }
        } else {
            holder.channel.setText("");
            // Uses the view's own context, because on this path the adapter's context may be null.
            Picasso.with(holder.logo.getContext()).cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
        }
    }

    private void handleClick(News news) {
        // Nothing happens without a context or a listener; with both present, the item's isactive
        // flag decides between parsing the channel and showing the channel_is_not_active toast.
        if (context != null && listener != null) {
            if (news.isactive()) {
                // A new ChannelsUtils is made on each click from the adapter's context.
                ChannelsUtils utils = new ChannelsUtils(context);

                Channel ch = news.getChannel();
                // An active item with no channel does nothing on click.
                if (ch != null) {
                    utils.parse(ch, listener);
                }

            } else
                Toast.makeText(context, context.getString(R.string.channel_is_not_active), Toast.LENGTH_SHORT).show();
        }
    }

    private class NewsViewHolder extends ModelViewHolder {

        TextView time, date, who, desc, channel;
        Button watch;
        ImageView logo;

        public NewsViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.textview_date);
            time = (TextView) itemView.findViewById(R.id.textview_hour);
            who = (TextView) itemView.findViewById(R.id.textview_who);
            desc = (TextView) itemView.findViewById(R.id.textview_desc);
            channel = (TextView) itemView.findViewById(R.id.textview_channel);
            watch = (Button) itemView.findViewById(R.id.button_watch);
            logo = (ImageView) itemView.findViewById(R.id.imageview_channel_logo);
        }
    }

}
