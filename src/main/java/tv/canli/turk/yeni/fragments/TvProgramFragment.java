package tv.canli.turk.yeni.fragments;

import tv.canli.turk.yeni.R;

/**
 * The day's TV schedule, loaded from url_tv_program and shown like the on-air list.
 */
public class TvProgramFragment extends OnAirFragment {

    @Override
    protected int getUrl() {
        // Only the URL differs, and loading and display come from OnAirFragment.
        return R.string.url_tv_program;
    }
}
