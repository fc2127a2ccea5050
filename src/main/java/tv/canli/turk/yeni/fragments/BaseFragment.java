/*
 * Common base for the app's fragments: it keeps the host as context and, when the host implements
 * OnViewClickCallbacks, as click listener, and it declares empty hooks that subclasses override to
 * react to loading, results, errors, favourite changes and searches.
 */
package tv.canli.turk.yeni.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.widget.OnViewClickCallbacks;

public class BaseFragment extends Fragment {

    protected OnViewClickCallbacks mListener;
    protected Context fragmentContext;
    protected View rootView;

    /**
     * mListener stays null when the host does not implement OnViewClickCallbacks, so subclasses
     * must check it before use; onDetach clears it again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentContext = activity;

        if (fragmentContext instanceof OnViewClickCallbacks) {
            mListener = (OnViewClickCallbacks) fragmentContext;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces any arguments set earlier with a Bundle holding only the layout id under
     * "layoutResId", and returns this for chaining.
     */
    public BaseFragment withView(int layoutResId) {
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);

        setArguments(args);

        return this;
    }

    /**
     * No-op defaults: a caller can invoke any hook on any BaseFragment, and only subclasses that
     * override it react.
     */
    public void onLoading() {
    }

    public void onError() {
    }

    public void onError(String errorMessage) {
    }

    public void onSuccess(ArrayList<Station> models) {
    }

    public void onResponse(ArrayList<Channel> channels, ArrayList<Channel> fav) {
    }

    public void onResponse(ArrayList<Category> categories, ArrayList<Channel> channels, ArrayList<Channel> favChannels) {
    }

    public void update(Channel model, boolean fav) {
    }

    public void update(Station model, boolean fav) {
    }

    public void search(String query) {
    }

    public void onActivityRestart() {
    }

    public void onUpdate(){}

    public void onVoiceSearchSubmitted(String query){}
}
