/*
 * Shows a RecyclerView list that mixes group headers (ProvinceGroup) with province rows (Province)
 * from one Model list. getItemViewType marks each position, onCreateViewHolder inflates the header
 * or row layout for that mark, and onBindViewHolder fills the same holder class from either kind
 * of item. Headers show a name and a flag, and tapping a province row opens FilterActivity for
 * that province.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.FilterActivity;
import tv.canli.turk.yeni.model.Model;
import tv.canli.turk.yeni.model.Province;
import tv.canli.turk.yeni.model.ProvinceGroup;

public class ProvinceAdapter extends BaseAdapter<Model> {

    public ProvinceAdapter(Context context, ArrayList<Model> models) {
        super(context, models, 0);
    }

    @Override
    protected BaseAdapter<Model>.ModelViewHolder getViewHolder(View view) {
        // This adapter builds its holders in its own onCreateViewHolder below and does not use
        // this hook.
        return null;
    }


    @Override
    public BaseAdapter<Model>.ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 (a ProvinceGroup) gets the header layout; type 2 and type 0 (a null item) both
        // get the province row layout.
        final int layoutRes = (viewType == 1) ? R.layout.item_province_title : R.layout.item_province;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new ProvinceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final Model model = models.get(i);
        // A null entry binds nothing.
        if (model != null) {
            if (model instanceof Province) {
                bindProvince((ProvinceViewHolder) viewHolder, (Province) model);
            } else {
                // Every non-Province model is cast to ProvinceGroup, so any other Model subtype in
                // the list would throw ClassCastException here.
                bindProvinceTitle((ProvinceViewHolder) viewHolder, (ProvinceGroup) model);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a group, 2 for any other non-null item, and 0 when the list or the item is
        // null.
        return (models != null && models.get(position) != null) ? (models.get(position) instanceof ProvinceGroup ? 1 : 2) : 0;
    }

    private void bindProvince(ProvinceViewHolder holder, final Province province) {
        holder.title.setText(province.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClick(province);
            }
        });
    }

    private void onTagClick(Province province) {
        // The "prov" key goes to FilterActivity together with the tapped province.
        FilterActivity.start(context, "prov", province);
    }

    private void bindProvinceTitle(ProvinceViewHolder holder, ProvinceGroup province) {
        holder.title.setText(province.getName());
        // The group name is lowercased before the match, so a name that differs from "türkiye"
        // only in case also gets the Turkey flag; every other group gets the world flag.
        if (province.getName().toLowerCase().equals("türkiye")) {
            Picasso.with(context).load(R.drawable.flag_turkey).into(holder.icon);
        } else {
            Picasso.with(context).load(R.drawable.flag_world).into(holder.icon);
        }


    }

    /**
     * Serves both layouts; only header binding touches icon, so the row layout does not need the
     * icon view.
     */
    private class ProvinceViewHolder extends BaseAdapter<Model>.ModelViewHolder {

        private TextView title;
        private ImageView icon;

        ProvinceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textview_province_title);
            icon = (ImageView) itemView.findViewById(R.id.imageview_province_icon);
        }
    }
}
