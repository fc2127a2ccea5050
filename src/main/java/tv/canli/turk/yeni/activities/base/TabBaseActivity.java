package tv.canli.turk.yeni.activities.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import tv.canli.turk.yeni.R;

/**
 * Screen with a support toolbar as its action bar: sets the subclass's layout, the toolbar, then
 * setupUi(), so the views are assigned when onCreate returns.
 */
public abstract class TabBaseActivity extends BaseActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that findViewById and setupUi find the views.
        setContentView(getContentView());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A layout without a toolbar keeps the default action bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setupUi();
    }

    /**
     * Hook that runs once the layout is set. It does nothing by default.
     */
    protected void setupUi() {
    }

    protected abstract int getContentView();
}
