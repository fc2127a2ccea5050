/*
 * Renders a station's taggables as a row of labels that take no input. A Tag uses item_tag and
 * gets a background color picked from the palette by its id, while other Taggables use
 * item_province_tag and keep that layout's own look. Holders are built directly in
 * onCreateViewHolder, and the root of each layout is the label TextView itself.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Tag;
import tv.canli.turk.yeni.model.Taggable;

public class TagsAdapter extends BaseAdapter<Taggable> {

    /**
     * Color resource ids, resolved with ContextCompat.getColor at bind time.
     */
    private int[] colors = new int[]{R.color.tag4, R.color.tag5, R.color.tag6, R.color.tag7, R.color.colorRed,
            R.color.Color_CadetBlue, R.color.Color_Violet};

    public TagsAdapter(Context context, ArrayList<Taggable> models) {
        super(context, models, 0);

    }

    @Override
    public BaseAdapter<Taggable>.ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 (a Tag or a null item) gets item_tag; type 2 gets item_province_tag.
        final int layoutRes = (viewType == 1) ? R.layout.item_tag : R.layout.item_province_tag;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    protected BaseAdapter<Taggable>.ModelViewHolder getViewHolder(View view) {
        // This adapter builds its holders in its own onCreateViewHolder and does not use this
        // hook.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item counts as type 1, the same as a Tag.
        return (models != null && models.get(position)!= null && !(models.get(position) instanceof Tag)) ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final Taggable taggable = models.get(i);
        if (taggable != null) {
            // The palette index is id modulo 7, so id 9 gives 9 % 7 = 2 and the tag6 color. Every
            // label is then made unclickable, unfocusable and disabled so it takes no touches
            // itself.
            if (taggable instanceof Tag) {
                ((TagViewHolder) viewHolder).textView.setBackgroundColor(ContextCompat.getColor(context, colors[taggable.getId() % colors.length]));
            }
            ((TagViewHolder) viewHolder).textView.setText(taggable.getTag());

            ((TagViewHolder) viewHolder).itemView.setClickable(false);
            ((TagViewHolder) viewHolder).itemView.setFocusable(false);
            ((TagViewHolder) viewHolder).itemView.setEnabled(false);

        }
    }

    private class TagViewHolder extends ModelViewHolder {

        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The layout root is cast straight to TextView, so both tag layouts must have a
            // TextView as their root view.
            textView = (TextView) itemView;
        }
    }
}
