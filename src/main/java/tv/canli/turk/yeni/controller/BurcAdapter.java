/*
 * Shows a fixed list of text labels, each with an optional icon, taking titles and icon resource
 * ids from two parallel arrays. The row count comes from the title array alone rather than from
 * the ArrayAdapter's own storage, and getView reuses rows through a holder kept in the view's tag.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.canli.turk.yeni.R;

public class BurcAdapter extends ArrayAdapter {

    private int[] icons;
    private String[] menus;

    public BurcAdapter(Context context, int resource, int[] icons, String[] menus) {
        super(context, resource);

        this.icons = icons;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        // Overridden because the superclass was built with no items, so without this the list
        // would show no rows.
        return menus.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_burc,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (TextView) convertView.findViewById(R.id.textview_burc_title);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageview_burc_icon);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // When icons is given it must have at least as many entries as menus, since the same
        // position indexes both arrays.
        if (icons != null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), icons[position]);
            viewHolder.icon.setImageDrawable(drawable);
        } else
            viewHolder.icon.setVisibility(View.GONE);

        viewHolder.itemView.setText(menus[position]);

        return convertView;
    }

    private static class ViewHolder {

        private TextView itemView;
        private ImageView icon;

    }
}
