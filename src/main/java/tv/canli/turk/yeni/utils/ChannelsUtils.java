/*
 * Opens a channel according to its player type. The options are an external browser after the
 * stream is resolved through StreamParser, a browser intent for ad links, an in-app web view, or
 * one of two video player activities that receives the channel as JSON. An interstitial gate
 * counted in the default shared preferences can send the channel to a listener instead of opening
 * it, passing this instance along with it.
 */
package tv.canli.turk.yeni.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.thefinestartist.finestwebview.FinestWebView;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.VideoPlayerActivity;
import tv.canli.turk.yeni.activities.VitamioActivity;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.vendor.Logger;

public class ChannelsUtils
{
    /**
     * Static, so the activity chosen by the most recent parse is shared by all instances. It is
     * reassigned before every use.
     */
    private static Class CLASS_NAME = VitamioActivity.class;
    private Context context;

    public ChannelsUtils(Context context)
    {
        this.context = context;
    }

    /**
     * A channel whose openAds is zero or less never shows the interstitial and never touches the
     * counter.
     */
    public void parse(Channel channel, InterstitialListener listener)
    {
        if(channel.getOpenAds() > 0 && shouldShowStartInterstitial(context, channel.getOpenAds())) {
            listener.onShowInterstitial(this, channel);
        } else {
            parse(channel);
        }
    }

    /**
     * The START_AD counter starts at 1 and goes up by one on each call until it reaches openAds.
     * It then resets to 1 and the method returns true. With openAds 3 on a fresh counter, the
     * calls go 1 to 2 (false), 2 to 3 (false), then 3 is at least 3, so it resets and returns
     * true, meaning every third open shows the ad. With openAds 1, every call returns true.
     */
    public boolean shouldShowStartInterstitial(Context context, int openAds)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int count = sp.getInt("START_AD", 1);
        if(count >= openAds) {
            count = 1;
            sp.edit().putInt("START_AD", count).commit();
            return true;
        } else {
            count++;
            sp.edit().putInt("START_AD", count).commit();
        }
        return false;
    }


    /**
     * Dispatches on getPlayerType. Any type not matched, including null, falls into the video
     * player branch, where only vitamio selects VitamioActivity.
     */
    public void parse(Channel channel)
    {
        if ("openbrowser".equals(channel.getPlayerType())) {
            openBrowser(channel);
        } else if ("openAds".equals(channel.getPlayerType())) {
            openAds(channel.getStreamURL());
        } else if ("webplayer".equals(channel.getPlayerType())) {
            try {
                new FinestWebView.Builder(context)
                        .webViewJavaScriptEnabled(true)
                        .webViewAllowFileAccess(true)
                        .webViewLoadWithOverviewMode(true)
                        .webViewUseWideViewPort(true)
                        .webViewAllowContentAccess(true)
                        .webViewSaveFormData(true)
                        .webViewDomStorageEnabled(true)
                        .webViewAllowFileAccessFromFileURLs(true)
                        .webViewAllowUniversalAccessFromFileURLs(true)
                        .webViewJavaScriptCanOpenWindowsAutomatically(true)
                        .show(channel.getStreamURL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CLASS_NAME = "vitamio".equals(channel.getPlayerType()) ? VitamioActivity.class : VideoPlayerActivity.class;
            Logger.e("ChannelsUtils", "Creating channel intent..");
            Intent intent = new Intent(context, CLASS_NAME);
            intent.putExtra("channel", channel.toJson());
            Logger.e("ChannelsUtils", "Json created, starting activity");
            context.startActivity(intent);
        }
    }

    /**
     * context must be a BaseActivity because StreamParser takes one. The parsed URL is opened with
     * ACTION_VIEW, and any failure, such as no app being able to handle it, is shown as a toast.
     */
    private void openBrowser(Channel channel)
    {
        if (channel != null && context != null) {
            StreamParser parser = new StreamParser((BaseActivity) context);
            parser.parse(channel, new StreamParser.ParserListener()
            {
                @Override
                public void onParseSuccess(String url)
                {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onParseError(String errorMessage)
                {
                    Toast.makeText(context, context.getString(R.string.streamError), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onParsingLoading()
                {
                    Toast.makeText(context, context.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * There is no handler check here, so if no app can handle the URL, startActivity throws to the
     * caller.
     */
    public void openAds(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }

    public interface InterstitialListener
    {
        void onShowInterstitial(ChannelsUtils parent, Channel channel);
    }
}
