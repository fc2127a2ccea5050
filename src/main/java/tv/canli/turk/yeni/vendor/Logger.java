/*
 * Decodes strings stored in a layered Base64 and XOR form, offers a logging hook whose body is
 * empty, and sends a fire-and-forget channel report to a URL from string resources. The decoder
 * takes its XOR key from resources and returns null on null input. reportChannel posts form fields
 * asynchronously and shows a toast on success only when both a channel and a context were given.
 * Failures go to the empty hook, so the user sees nothing when a report fails.
 */
package tv.canli.turk.yeni.vendor;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;

public class Logger {

    /**
     * Repeats the key across the data by indexing it with i modulo the key length. With a 3-byte
     * key, data byte 4 is XORed with key byte 1. An empty key makes the modulo throw
     * ArithmeticException.
     */
    private static byte[] xorWithKey(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /**
     * Base64-decodes the input, XORs the bytes with the resource key taken in the default charset,
     * Base64-decodes that result again, and builds a string in the default charset. Input that is
     * not valid Base64 at either step makes Base64.decode throw IllegalArgumentException.
     */
    public static String d(String str, Context mContext) {
        if (str == null || mContext == null)
            return null;
        return new String(Base64.decode(xorWithKey(
                Base64.decode(str, Base64.DEFAULT),
                mContext.getString(R.string.log_key).getBytes()), Base64.DEFAULT), Charset.defaultCharset());
    }

    /**
     * Has an empty body, so every log call in these files, including the failure branch below and
     * the database messages, has no effect.
     */
    public static void e(String tag, String msg) {
    }

    public static void reportChannel(final Channel channel, final Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Allows 120000 ms, which is two minutes, both to connect and to wait for the response.
        client.setConnectTimeout(120000);
        client.setResponseTimeout(120000);
        RequestParams rparams = new RequestParams();

        rparams.put("app", "canlitv");
        rparams.put("osver", Build.VERSION.SDK_INT);
        rparams.put("ver", 4);
        // Without a channel only the app, OS level and version fields are sent, and the success
        // toast below is skipped.
        if (channel != null) {
            rparams.put("channel_name", channel.getName());
            rparams.put("channel_id", channel.getId());
        }
        client.post(context.getString(R.string.url_report), rparams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (channel != null && context != null)
                    Toast.makeText(context, context.getString(R.string.message_sucessful_report), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (bytes != null)
                    Logger.e("Logger", "response: " + new String(bytes) + " " + throwable.getMessage());
                else
                    Logger.e("Logger", "Response body is null");
            }
        });
    }

}
