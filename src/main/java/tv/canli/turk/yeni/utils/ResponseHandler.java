/*
 * Decides what to do with a resolved stream URL based on the channel's player type. vitamio and
 * defaultplayer return true so the caller goes on to play the URL. Web and browser types open the
 * URL elsewhere, finish the calling activity when it is a PlayerBase, and return false. Unknown
 * types return false and do nothing.
 */
package tv.canli.turk.yeni.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.thefinestartist.finestwebview.FinestWebView;

import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.activities.base.PlayerBase;
import tv.canli.turk.yeni.model.Channel;

public class ResponseHandler
{
    public static boolean shouldStart(Channel channel, BaseActivity context, String url)
    {
        // A switch on a String throws NullPointerException when getPlayerType returns null.
        switch (channel.getPlayerType()) {
            case "vitamio":
            case "defaultplayer":
                return true;
            case "webplayer":
                startWeb(context, url);
                if (context instanceof PlayerBase) {
                    context.finish();
                }
                return false;
            case "openbrowser":
            case "openAds":
                startBrowser(context, url);
                if(context instanceof PlayerBase) {
                    context.finish();
                }
                return false;
        }
        return false;
    }

    private static void startBrowser(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private static void startWeb(Context context, String url)
    {
        new FinestWebView.Builder(context)
                .webViewJavaScriptEnabled(true)
                .show(url);
    }
}
