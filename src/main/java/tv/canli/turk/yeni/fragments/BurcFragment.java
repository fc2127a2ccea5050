/*
 * Shows a list of twelve items and, on a tap, opens BurcInfoActivity with a page URL, title and
 * icon for that item, sometimes showing an interstitial ad first. The menus, addresses and icons
 * arrays are parallel: one list position indexes all three, so they must keep the same length and
 * order. onItemClick reads a click counter stored in default SharedPreferences under "g_counter"
 * and either goes through showInterstitial or opens the page directly; it then advances the
 * counter. The ad object is created in onActivityCreated and loaded on demand for each tap that
 * shows an ad.
 */
package tv.canli.turk.yeni.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.BurcInfoActivity;
import tv.canli.turk.yeni.controller.BurcAdapter;

public class BurcFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private String[] menus = {
            "Koç",
            "Boğa",
            "Ikizler",
            "Yengeç",
            "Aslan",
            "Başak",
            "Terazi",
            "Akrep",
            "Yay",
            "Oğlak",
            "Kova",
            "Balik"
    };

    /**
     * Page names that startActivity joins into the URL, in the same order as menus.
     */
    private String[] addresses = {
            "koc",
            "boga",
            "ikizler",
            "yengec",
            "aslan",
            "basak",
            "terazi",
            "akrep",
            "yay",
            "oglak",
            "kova",
            "balik"
    };

    private int[] icons = {
            R.drawable.koch,
            R.drawable.buga,
            R.drawable.ikizler,
            R.drawable.yengech,
            R.drawable.aslan,
            R.drawable.kiz,
            R.drawable.terazi,
            R.drawable.akrep,
            R.drawable.yay,
            R.drawable.oglak,
            R.drawable.kova,
            R.drawable.balik
    };

    private InterstitialAd mInterstitialAd;

    public BurcFragment() {
    }

    public static BurcFragment newInstance() {
        BurcFragment fragment = new BurcFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_burc, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listview_burclar);
        BurcAdapter adapter = new BurcAdapter(getActivity(), R.layout.item_burc, icons, menus);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")  // An example device ID
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The counter is read before updateCounter advances it, which gives a cycle of three: a
        // stored 0 opens directly and becomes 1, a 1 opens directly and becomes 2, and a 2 shows
        // the ad and resets to 0.
        if (getCounter() >= 2)
            showInterstitial(position);
        else
            startActivity(position);

        updateCounter();
    }

    /**
     * The progress dialog cannot be cancelled and stays up until the ad loads or fails. The
     * listener is set before requestNewInterstitial so that no callback is missed, and it captures
     * this tap's position. A null ad object, as on a tap before onActivityCreated, skips the ad.
     */
    private void showInterstitial(final int position) {

        final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getString(R.string.please_wait));
        dialog.setCancelable(false);

        if (mInterstitialAd != null) {

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // The page opens only after the ad is closed, so the user sees the ad first.
                    startActivity(position);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    if (dialog.isShowing())
                        dialog.dismiss();

                    startActivity(position);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if(dialog.isShowing())
                        dialog.dismiss();

                    mInterstitialAd.show();
                }
            });

            dialog.show();
            requestNewInterstitial();
        }
        else
            startActivity(position);
    }

    private void startActivity(int position) {

        // Ad callbacks can arrive after the fragment has left its activity, so nothing starts
        // unless it is still added. Example: position 0 gives url_burc + "koc.html". A failure
        // while building or starting the intent shows the error toast instead.
        if(isAdded() && getActivity() != null)
            try {
                String url = getString(R.string.url_burc) + addresses[position] + ".html";

                Intent detail = new Intent(getActivity(), BurcInfoActivity.class);
                detail.putExtra("url", url);
                detail.putExtra("title", menus[position]);
                detail.putExtra("image", icons[position]);
                getActivity().startActivity(detail);
            } catch (Exception e) {
                Toast.makeText(fragmentContext, getString(R.string.error_data), Toast.LENGTH_SHORT).show();
            }
    }

    private void updateCounter() {
        if(getContext() != null) {
            SharedPreferences preferences  = PreferenceManager.getDefaultSharedPreferences(getContext());
            int counter = preferences.getInt("g_counter", 0);

            if (counter >= 2)
                counter = 0;
            else
                counter++;

            preferences.edit().putInt("g_counter", counter).commit();
        }
    }

    /**
     * Returns 0 when there is no context, which sends that tap down the direct path.
     */
    private int getCounter() {
        int counter = 0;

        if(getContext() != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            counter = preferences.getInt("g_counter", 0);
        }

        return counter;
    }
}
