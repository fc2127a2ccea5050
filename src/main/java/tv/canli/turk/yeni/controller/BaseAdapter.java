package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of models; rows are inflated from the given layout and bound by
 * the subclass's holder.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected ArrayList<T> models;
    private int resourceId;

    public BaseAdapter(Context context, ArrayList<T> models, int resourceId) {
        this.context = context;
        // The list is held as given, not copied, so the caller's changes appear after a notify.
        this.models = models;
        this.resourceId = resourceId;
    }

    /**
     * The live list, so callers may sort it in place.
     */
    public ArrayList<T> getModels() {
        return models;
    }

    protected abstract ModelViewHolder getViewHolder(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return getViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return models == null ? 0 : models.size();
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
        public ModelViewHolder(View itemView) {
            super(itemView);
        }
    }
}
