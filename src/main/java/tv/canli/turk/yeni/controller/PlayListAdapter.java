/*
 * Shows a playlist of channels, each with a name, a logo, a selection highlight and, for channels
 * with a non-zero id, a favorite button. Selection lives in each Channel's selected flag: a tap
 * calls updateSelected, which clears every selected item and marks the tapped one, and then
 * notifies the optional listener. Favorite changes are written to the channel and then reported
 * through the same listener, which is set with setListener and may stay null.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;

public class PlayListAdapter extends BaseAdapter<Channel> {

    private PlayListAdapter.OnPlayListItemClickListener listener;

    public PlayListAdapter(Context context, ArrayList<Channel> models, int resourceId) {
        super(context, models, resourceId);
    }

    @Override
    protected ModelViewHolder getViewHolder(View view) {
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Channel channel = models.get(position);

        PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
        holder.title.setText(channel.getName());

        if (!channel.getThumbURL().isEmpty())
            Picasso.with(context)
                    .load(channel.getThumbURL())
                    .into(holder.icon);
        else
            holder.icon.setImageResource(R.mipmap.ic_launcher);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSelected(channel);

                if (listener != null)
                    listener.onPlayListItemClick(channel);
            }
        });

        // The background is set in both branches so a recycled row never keeps another item's
        // highlight.
        if (!channel.isSelected())
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.selectable));
        else
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // A channel with id 0 gets no favorite button.
        if (channel.getId() != 0) {
            holder.btnFav.setVisibility(View.VISIBLE);

            // The old listener is removed first, so setting the bound channel's state cannot reach
            // the handler of the channel this row showed before.
            holder.btnFav.setOnFavoriteChangeListener(null);
            holder.btnFav.setFavorite(channel.isFavorite());
            holder.btnFav.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
                @Override
                public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                    channel.setFavorite(favorite);

                    if (listener != null)
                        listener.onFavoriteChange(channel, favorite);
                }
            });
        } else
            holder.btnFav.setVisibility(View.GONE);
    }

    /**
     * Only the reference is swapped; callers must notify the adapter to redraw.
     */
    public void setList(ArrayList<Channel> list) {
        models = list;
    }

    public void setListener(PlayListAdapter.OnPlayListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with row 2 selected, tapping row 5 clears row 2 and rebinds it, then marks row 5
     * and rebinds it. Tapping the row that is already selected clears it and marks it again, so it
     * stays highlighted.
     */
    public void updateSelected(Channel newSelected) {
        if (models != null && newSelected != null) {
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).isSelected()) {
                    models.get(i).setSelected(false);
                    notifyItemChanged(i);
                }
            }

            newSelected.setSelected(true);
            // indexOf matches by equals, so a channel that is not in the list is still flagged as
            // selected, but no row is redrawn.
            int index = models.indexOf(newSelected);
            if (index != -1) {
                models.get(index).setSelected(true);
                notifyItemChanged(index);
            }
        }
    }

    public class PlaylistViewHolder extends ModelViewHolder {

        public TextView title, time;
        public ImageView icon;
        public MaterialFavoriteButton btnFav;

        public PlaylistViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            btnFav = (MaterialFavoriteButton) view.findViewById(R.id.btnFav);
        }
    }

    public interface OnPlayListItemClickListener {
        void onPlayListItemClick(Channel tc);

        void onFavoriteChange(Channel tc, boolean fav);
    }

}
