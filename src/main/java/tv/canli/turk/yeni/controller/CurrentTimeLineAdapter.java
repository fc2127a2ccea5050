/*
 * Lists what each channel is currently airing, one row per TimeLine, with the channel name,
 * programme name, time and logo. The list can be swapped with setList. The isRahim flag switches
 * logos to the launcher icon even when an image URL is present.
 */
package tv.canli.turk.yeni.controller;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.TimeLine;

public class CurrentTimeLineAdapter extends RecyclerView.Adapter<CurrentTimeLineAdapter.MyViewHolder> {

    /**
     * While this is true, rows never start a Picasso load and show the launcher icon instead.
     */
    boolean isRahim = false;
    private List<TimeLine> timeLineChannels;

    public CurrentTimeLineAdapter(List<TimeLine> timeLineChannels) {
        this.timeLineChannels = timeLineChannels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_current_time_line, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeLine timeLineChannel = timeLineChannels.get(position);
        holder.name.setText(timeLineChannel.getName());
        holder.title.setText(timeLineChannel.getProgName());
        holder.time.setText(timeLineChannel.getProgTime());

        // An empty image string always gives the launcher icon, whatever isRahim holds.
        if (!timeLineChannel.getImg().isEmpty()) {
            if (!isRahim) {
                Picasso.with(holder.logo.getContext()).load(timeLineChannel.getImg()).into(holder.logo);
            } else {
                holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.mipmap.ic_launcher));
            }
        } else {
            holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.logo.getContext(), R.mipmap.ic_launcher));
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, since its size is read directly.
        return timeLineChannels.size();
    }

    /**
     * Only the reference changes; the RecyclerView shows the new rows once the caller notifies the
     * adapter.
     */
    public void setList(List<TimeLine> list) {
        this.timeLineChannels = list;
    }

    /**
     * Affects rows bound after the call; rows already on screen keep their logo until they are
     * bound again.
     */
    public void setRahim(boolean rahim) {
        isRahim = rahim;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, title, time;
        public ImageView logo;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            logo = (ImageView) view.findViewById(R.id.imageview_logo);
        }
    }
}
