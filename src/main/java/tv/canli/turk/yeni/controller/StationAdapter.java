/*
 * Lists radio stations in a RecyclerView built on BaseAdapter, with each row showing a logo, a
 * name, a favorite toggle and a horizontal strip of tags drawn by TagsAdapter. Row taps reach the
 * context only when it implements OnStationClickListener, and favorite toggles only when it
 * implements RadioFavoriteListener. After a tap is reported, the adapter's whole station list is
 * stored in Cache.playingStations.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.widget.RadioFavoriteListener;

public class StationAdapter extends BaseAdapter<Station> {

    /**
     * Set only when the constructor's context implements the interface; otherwise it stays null
     * and row taps do nothing.
     */
    private OnStationClickListener stationClickListener;
    /**
     * True when ConfigUtils.isReal reports false, and then every row shows the generic radio image
     * instead of the station's own thumbnail.
     */
    private boolean isRahim = false;


    public interface OnStationClickListener {

        void onStationClick(Station station);

    }

    public StationAdapter(Context context, ArrayList<Station> models, int type) {
        super(context, models, type);

        if (context instanceof OnStationClickListener) {
            stationClickListener = (OnStationClickListener) context;

        }

        isRahim = !ConfigUtils.isReal(context);

    }

    @Override
    protected BaseAdapter<Station>.ModelViewHolder getViewHolder(View view) {
        // Unlike ProvinceAdapter and TagsAdapter, this adapter supplies its holder through this
        // hook.
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Station station = models.get(position);
        if (station != null) {
            bindData((StationViewHolder) holder, station);
        }
    }

    private void bindData(StationViewHolder holder, final Station station) {
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationClickListener != null) {
                    stationClickListener.onStationClick(station);
                    // Stores the adapter's own list reference, not a copy, and only after the
                    // listener has been told of the tap.
                    Cache.playingStations = models;
                }
            }
        });


        // A new layout manager and TagsAdapter are set on each bind, so a recycled row never keeps
        // the previous station's tags.
        bindRecycler(holder, station);
        holder.title.setText(station.getName());
        if (isRahim) {
            Picasso.with(context).load(R.drawable.image_radio).into(holder.thumb);
        } else {
            // The launcher icon shows while the thumbnail loads and stays if the load fails.
            Picasso.with(context).load(station.getThumb()).error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher).into(holder.thumb);
        }

        // The favorite state is shown through the view's activated flag.
        holder.favorite.setActivated(station.isFavorite());

        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && context instanceof RadioFavoriteListener) {
                    // The flag is flipped before the listener call, so the listener gets the new
                    // value; notifyItemChanged then rebinds the row so the icon shows that value.
                    station.setFavorite(!station.isFavorite());
                    ((RadioFavoriteListener) context).onFavoriteChange(station, station.isFavorite());
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });

    }

    private void bindRecycler(StationViewHolder holder, Station station) {
        if (station != null) {
            holder.tags.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The tag strip is disabled here, and its nested scrolling is turned off in the
            // holder, so it does not act as a separate control.
            holder.tags.setEnabled(false);
            TagsAdapter tagsAdapter = new TagsAdapter(context, station.getTaggables());
            holder.tags.setAdapter(tagsAdapter);


        }
    }

    /**
     * Expects the row layout to contain item_radio, the logo, favorite and title views, and
     * recycler_tags.
     */
    private class StationViewHolder extends BaseAdapter<Station>.ModelViewHolder {

        ImageView thumb;
        TextView title;
        ImageView favorite;
        RecyclerView tags;
        View item;

        public StationViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_radio);
            thumb = (ImageView) itemView.findViewById(R.id.imageview_radio_logo);
            favorite = (ImageView) itemView.findViewById(R.id.imageview_favorite);
            title = (TextView) itemView.findViewById(R.id.textview_radio_title);
            tags = (RecyclerView) itemView.findViewById(R.id.recycler_tags);
            tags.setNestedScrollingEnabled(false);
        }
    }

}
