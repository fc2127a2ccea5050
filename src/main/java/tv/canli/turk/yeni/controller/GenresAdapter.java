/*
 * Shows genre tags as rows built on BaseAdapter, which supplies the context, the models list and
 * the row layout. Each row gets the tag name and a fixed genre icon, and a tap opens
 * FilterActivity for that tag under the "genre" kind.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.FilterActivity;
import tv.canli.turk.yeni.model.Tag;
import tv.canli.turk.yeni.model.Taggable;

public class GenresAdapter extends BaseAdapter<Tag> {

    public GenresAdapter(Context context, ArrayList<Tag> models, int resourceId) {
        super(context, models, resourceId);
    }

    @Override
    protected ModelViewHolder getViewHolder(View view) {
        return new GenresViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Tag tag = models.get(position);
        // A null entry leaves the row as it was last bound.
        if (tag != null) {
            bindData((GenresViewHolder) holder, tag);
        }
    }

    private void bindData(final GenresViewHolder holder, final Tag tag) {
        holder.title.setText(tag.getName());

        // The icon is the same bundled drawable for every tag, loaded through Picasso rather than
        // set directly.
        Picasso.with(context)
                .load(R.drawable.ic_radio_genre)
                .into(holder.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClick(tag);
            }
        });
    }

    private void onTagClick(Taggable taggable) {
        // Passes the tag as a Taggable together with the string "genre" to FilterActivity.start,
        // using the adapter's context to launch it.
        FilterActivity.start(this.context, "genre", taggable);
    }

    private class GenresViewHolder extends ModelViewHolder {

        private TextView title;
        private ImageView icon;

        GenresViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.textview_genre_title);
            icon = (ImageView) view.findViewById(R.id.imageview_genre_icon);
        }
    }
}
