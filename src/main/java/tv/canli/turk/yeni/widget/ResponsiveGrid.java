package tv.canli.turk.yeni.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid whose column count is as many columns of the given width as fit the list.
 */
public class ResponsiveGrid extends GridLayoutManager {

    private final int columnWidth;

    public ResponsiveGrid(Context context, int columnWidth) {
        // One span until the first layout knows the width.
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before measuring, the width is 0, and the previous span count is kept.
        if (width > 0 && columnWidth > 0) {
            // For example, 1000 px of width with 300 px columns gives 3 spans. A list narrower
            // than one column still gets 1.
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
