package tv.canli.turk.yeni.fragments.radio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.RadioActivity;
import tv.canli.turk.yeni.controller.StationAdapter;
import tv.canli.turk.yeni.fragments.BaseFragment;

/**
 * Base for the radio list fragments: it holds the list, progress bar and error panel found by
 * fixed ids, and the layout given through withView(...).
 */
public class BaseRadioFragment extends BaseFragment {

    //UI references.
    protected LinearLayout errorMessage;
    protected ProgressBar progressBar;
    protected RecyclerView recyclerView;
    protected OnFragmentInteractionListener mListener;
    protected boolean isAttached = false;
    /**
     * Read back from the arguments in onCreate, so it survives the fragment being recreated, which
     * a value set only on the field would not.
     */
    protected int layoutResId; // The id that is going to be used
    // to inflate the layout (need to be added by withView(...) method).

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With no "layoutResId" argument this stays 0, and onCreateView would then inflate
        // resource 0.
        if (getArguments() != null && getArguments().containsKey("layoutResId"))
            layoutResId = getArguments().getInt("layoutResId");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_radio, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "tv" item finishes the radio activity. The method still returns false, so the
        // activity and other fragments also get the selection.
        if (item.getItemId() == R.id.tv)
            if (getActivity() != null)
                getActivity().finish();

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is assigned here rather than in onCreateView, so it is null until the view has
        // been inflated.
        this.rootView = view;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        errorMessage = (LinearLayout) rootView.findViewById(R.id.error_message);

        // The listener is told only after the three views are found, so a callback that loads data
        // can already show results.
        if (mListener != null)
            mListener.onFragmentsCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.fragmentContext = activity;
        // An activity that does not implement the listener leaves mListener null, and every use of
        // it checks for null first.
        if (fragmentContext instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) fragmentContext;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    /**
     * All fragments must call this to update their layouts and get right layouts.
     * @return set the layout.xml to be inflated when creating the view..
     */
    @Override
    public BaseRadioFragment withView(int layoutResId) {
        // This replaces any earlier arguments. It must be called before the fragment is attached,
        // because setArguments fails once the state is saved.
        Bundle bundle = new Bundle();
        bundle.putInt("layoutResId", layoutResId);
        this.setArguments(bundle);
        return this;
    }

    //
    // Overrides
    //

    @Override
    public void onLoading() {
        this.setLoading(true);
    }

    @Override
    public void onError(String msg) {
        // Errors that arrive before the view exists or after detach are dropped.
        if (errorMessage != null && getActivity() != null) {
            TextView tvErrorMessage = (TextView) errorMessage.findViewById(R.id.textview_error_message);
            Button tryAgainButton = (Button) errorMessage.findViewById(R.id.button);
            tvErrorMessage.setText(msg);
            // The retry button assumes the host is a RadioActivity; any other host makes the cast
            // fail on click.
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RadioActivity) getActivity()).getChannels();
                }
            });
            this.setLoading(false);
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress bar and hides the list while loading, or the other way round.
     * @param loading whether the channels are loading
     */
    protected void setLoading(boolean loading) {
        // errorMessage is not null-checked here, so a layout with a list and a progress bar but no
        // error panel fails when loading starts.
        if (recyclerView != null && progressBar != null) {
            if (loading) {
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Finishing a load does not hide the error panel again; onError makes it visible
                // after calling setLoading(false).
                errorMessage.setVisibility(View.INVISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @return the context stored on attach, or the activity if none was stored
     */
    @Override
    public Context getContext() {
        // Returns the activity stored in onAttach, so callers still get a context where
        // getActivity() may already return null.
        return fragmentContext == null ? getActivity() : fragmentContext;
    }

    /**
     * Implemented by activities that contain these fragments, to be notified
     * when the fragments are created and when a station is clicked.
     */
    public interface OnFragmentInteractionListener extends StationAdapter.OnStationClickListener {
        void onFragmentsCreated();
    }
}
