/*
 * Lists categories vertically, and each row holds a title, a logo and its own horizontal list of
 * channels shown through a fresh ChannelAdapter. The hosting context also acts as the click
 * listener handed to every nested channel adapter, so it must be a MainActivity. update and
 * findCategory let a change to one channel, such as a favorite toggle, redraw only the category
 * row whose id matches that channel's category.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.MainActivity;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.widget.OnViewClickCallbacks;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private ArrayList<Category> categories;
    private OnViewClickCallbacks listener;
    private Context context;

    public CategoryAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
        // The cast throws ClassCastException for any other context, so this adapter can only be
        // built from a MainActivity.
        this.listener = (MainActivity) context;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, int position) {
        Category category = categories.get(position);

        ArrayList<Channel> list = category.getChannels();

        // A new layout manager and channel adapter are made on every bind, because a recycled row
        // must show the channels of its new category, not those of the old one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ChannelAdapter adapter = new ChannelAdapter(list, this.listener, R.layout.item_channel);
        holder.channelsList.setLayoutManager(linearLayoutManager);
        holder.channelsList.setAdapter(adapter);

        holder.categoryTitle.setText(category.getTitle());

        if (category.getThumbURL() != null && !category.getThumbURL().isEmpty())
            Picasso.with(context)
                    .load(category.getThumbURL())
                    .into(holder.logo);
        else {
            // A load still pending for the recycled view would replace the icon later.
            Picasso.with(context).cancelRequest(holder.logo);
            holder.logo.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
        }
    }

    public void update(Channel channel, boolean favorite) {
        // Example: a channel whose getCategory() is 7 redraws the row of the first category whose
        // own id is 7, and that rebinds the row's nested channel list.
        Category category = findCategory(channel.getCategory());

        if (category != null) {
            int index = categories.indexOf(category);
            if (index != -1 && index < categories.size())
                notifyItemChanged(index);
        }
    }

    /**
     * Linear scan that returns the first category with a matching id, or null when none matches or
     * the list is absent.
     */
    public Category findCategory(int id) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategory() == id)
                    return categories.get(i);
            }
            return null;
        } else
            return null;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView channelsList;
        ImageView logo;
        TextView categoryTitle;

        ViewHolder(View v) {
            super(v);
            channelsList = (RecyclerView) v.findViewById(R.id.recycler_channels_list);
            logo = (ImageView) v.findViewById(R.id.imageview_category_logo);
            categoryTitle = (TextView) v.findViewById(R.id.textview_country_title);
        }
    }
}
