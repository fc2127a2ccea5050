/*
 * Backs a dropdown-style list of Channels, with each row showing the channel name and thumbnail
 * from item_channel_reminder. getView and getDropDownView both go through initView, which reuses
 * the recycled view or inflates a new one and then fills it from the channel at that position.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;

public class ReminderAdapter extends ArrayAdapter<Channel> {

    private LayoutInflater inflater;

    public ReminderAdapter(Context context, int resource, int textViewResourceId, List<Channel> objects) {
        super(context, resource, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When initView returns a view it is called a second time and that second view is
        // returned. Only a null result falls back to ArrayAdapter's own view, built from the
        // resource and text view id given to the constructor.
        return initView(position, convertView, parent) == null ?
                super.getView(position, convertView, parent) :
                initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; inflation happens only when none is given.
        if (convertView == null && inflater != null) {
            convertView = inflater.inflate(R.layout.item_channel_reminder, parent, false);
        }
        Channel channel = getItem(position);
        // With a null channel the view comes back unfilled, or null if nothing could be inflated.
        if (channel != null && convertView != null) {
            TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
            txtTitle.setText(channel.getName());
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            // An empty URL sets the launcher icon directly, with no Picasso request.
            if (!channel.getThumbURL().isEmpty()) {
                // The launcher icon is requested first; the thumbnail request into the same
                // ImageView then takes over the target and falls back to the launcher icon on
                // error.
                Picasso.with(getContext()).load(R.mipmap.ic_launcher).into(imageView);
                Picasso.with(getContext()).load(channel.getThumbURL()).error(R.mipmap.ic_launcher).into(imageView);
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher));
            }
        }
        return convertView;
    }
}
