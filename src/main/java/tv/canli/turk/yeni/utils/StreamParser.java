/*
 * Turns a Channel into a playable stream URL and reports it through a ParserListener. parse does
 * one of three things: it hands the stored URL straight back, it switches to the Vitamio activity
 * or the standard player activity and finishes the current one, or it calls getLink. getLink
 * fetches the stream page with the channel's Referer and User-Agent and picks a URL out of it
 * according to the stream type. For staticpattern2 a second request follows, and its page is
 * matched with pattern2. The listener is kept in a field that the request callbacks read when they
 * fire, so a later parse call replaces the listener that earlier requests report to.
 */
package tv.canli.turk.yeni.utils;

import android.content.Intent;
import android.net.Uri;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tv.canli.turk.yeni.activities.VideoPlayerActivity;
import tv.canli.turk.yeni.activities.VitamioActivity;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.vendor.AsyncRequest;

public class StreamParser {

    /**
     * The hosting activity: it starts the player activities and is finished after a switch, and
     * its type decides which branch parse takes.
     */
    private BaseActivity context;
    /**
     * Set by every parse call with a non-null channel and read by the request callbacks at the
     * time they run.
     */
    private ParserListener listener;

    /**
     * onParsingLoading fires when the page request starts, and the direct path skips it; the
     * outcome arrives as onParseSuccess with the URL or onParseError with a message.
     */
    public interface ParserListener {
        void onParsingLoading();

        void onParseSuccess(String url);

        void onParseError(String error);
    }

    public StreamParser(BaseActivity context) {
        this.context = context;
    }

    public void parse(Channel channel, ParserListener listener) {
        // Same as the three-argument form with innerClick false, which never moves a channel from
        // VitamioActivity to the standard player.
        parse(channel, listener, false);
    }

    public void parse(Channel channel, ParserListener listener, boolean innerClick) {
        // A null channel does nothing, and no listener method is called.
        if (channel != null) {
            this.listener = listener;

            // Direct streams, and .m3u8 URLs with no pattern to apply, need no fetching and the
            // stored URL is returned at once. For example, type "pattern" with a URL ending in
            // ".m3u8" and an empty pattern takes this branch.
            if ("direct".equals(channel.getStreamType())
                    || (channel.getStreamURL().endsWith(".m3u8") && channel.getPattern().isEmpty())) {
                listener.onParseSuccess(channel.getStreamURL());
            } else if ("vitamio".equals(channel.getPlayerType())) {
                if (!(this.context instanceof VitamioActivity)) {
                    this.startVitamio(channel);
                    this.context.finish();
                } else {
                    getLink(channel);
                }
            } else {
                // With innerClick set, a non-Vitamio channel opened from VitamioActivity is handed
                // to VideoPlayerActivity instead; otherwise its link is resolved in this activity.
                if (innerClick) {
                    if (this.context instanceof VitamioActivity) {
                        this.startPlayer(channel);
                        this.context.finish();
                    } else {
                        getLink(channel);
                    }
                } else {
                    getLink(channel);
                }
            }

        }

    }

    private void startPlayer(Channel channel) {
        Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
        // The channel goes as the text from Channel.toJson under the extra key "channel";
        // startVitamio uses the same key.
        videoIntent.putExtra("channel", channel.toJson());
        context.startActivity(videoIntent);
    }

    private void startVitamio(Channel channel) {
        Intent videoIntent = new Intent(context, VitamioActivity.class);
        videoIntent.putExtra("channel", channel.toJson());
        context.startActivity(videoIntent);
    }

    /**
     * The return value is always null. The real result arrives later through the listener from the
     * request callbacks, which AsyncTask runs on the main thread.
     */
    private String getLink(final Channel channel) {

        final AsyncRequest req = new AsyncRequest();


        // An empty referer or header is not sent; the channel's header value goes out as the
        // User-Agent.
        if (!channel.getReferer().isEmpty()) {
            req.addHeader("Referer", channel.getReferer());
        }

        if (!channel.getHeader().isEmpty()) {
            req.setUserAgent(channel.getHeader());
        }

        req.make(channel.getStreamURL(), new AsyncRequest.AsyncRequestListener() {
            @Override
            public void onStart() {
                listener.onParsingLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    listener.onParseError("Connection error");
                    return;
                }

                // Decoded with the platform default charset; parseResponse then extracts a URL
                // according to the stream type.
                String response = new String(responseBody);
                String url = parseResponse(response, channel);

                if (url != null) {
                    // openbrowser hands the URL to whatever app handles ACTION_VIEW, and the
                    // listener hears nothing more.
                    if (channel.getPlayerType().equals("openbrowser")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                    } else {
                        // staticpattern2 uses the extracted value as the address of a second page.
                        // Every other type delivers it with backslashes removed, so "a\/b.m3u8"
                        // becomes "a/b.m3u8".
                        switch (channel.getStreamType()) {
                            case "staticpattern2":
                                staticPatternStepTwo(url, channel);
                                break;
                            default:
                                listener.onParseSuccess(jsonUrlCorrector(url));
                        }
                    }
                } else {
                    listener.onParseError("Parsing error. This channel is not supported, please contact us with the name of channel");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body is appended when present; AsyncRequest passes null here, which leaves
                // errText empty.
                String errText = "";
                if (responseBody != null) {
                    errText = new String(responseBody);
                }
                listener.onParseError("Network problem: " + errText);
            }
        });
        return null;
    }


    /**
     * Second fetch for staticpattern2. url is what the channel pattern matched in the first page,
     * prefixed with the static URL when pattern2 is set: static "S" and match "p" give "Sp". Group
     * 1 of pattern2 in the new page is the stream URL.
     */
    private void staticPatternStepTwo(String url, final Channel channel) {
        final AsyncRequest req = new AsyncRequest();
        if (!channel.getReferer().isEmpty()) {
            req.addHeader("Referer", channel.getReferer());
        }
        if (!channel.getHeader().isEmpty()) {
            req.setUserAgent(channel.getHeader());
        }
        String out;
        if (channel.getPattern2() != null && !channel.getPattern2().isEmpty())
            out = channel.getStaticUrl() + url;
        else
            out = url;
        req.make(out, new AsyncRequest.AsyncRequestListener() {

            // No loading callback here, because onParsingLoading already fired for the first
            // request.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    listener.onParseError("Connection error");
                    return;
                }

                String response = new String(responseBody);
                // An empty or missing pattern2 finds nothing in the page.
                if (channel.getPattern2() == null || channel.getPattern2().isEmpty()) {
                    listener.onParseError("Parsing Error");
                    return;
                }
                // Group 1 of the first match is taken, so pattern2 needs a capturing group.
                Pattern mPattern = Pattern.compile(channel.getPattern2());
                Matcher matcher = mPattern.matcher(response);
                if (matcher.find()) {
                    String m3u8Url = jsonUrlCorrector(matcher.group(1));
                    listener.onParseSuccess(m3u8Url);
                } else {
                    listener.onParseError("Parsing Error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status and cause are dropped, and every failure reports the same text.
                listener.onParseError("Connection error");
            }
        });
    }

    /**
     * Picks the extractor by stream type. An unknown type returns the stream URL unchanged and
     * ignores the fetched page; null from any branch means nothing was found.
     */
    private String parseResponse(String response, Channel channel) {
        switch (channel.getStreamType()) {
            case "pattern":
                return parsePattern(channel, response);
            case "jsonitem":
                return parseJsonItem(response);
            case "staticpattern":
                return parseStaticPattern(channel, response);
            case "graphm3u8":
                return parseGraphM3U8(channel, response);
            case "staticpattern2":
                return parseStaticPatternTwo(channel, response);
            default:
                return channel.getStreamURL();
        }
    }

    /**
     * Tries the channel's own pattern, or the built-in list when it has none, in order, and the
     * first pattern that matches decides the outcome. The matched value gets the static URL prefix
     * when one is set and has its backslashes removed.
     */
    private String parseGraphM3U8(final Channel channel, final String response) {
        String m3u8Url = null;
        if (response != null) {
            String[] patterns = getPatterns(channel);
            for (int a = 0; a < patterns.length; a++) {
                String patternBuf = patterns[a];
                // A single pattern can only be the channel's own, since the built-in list has
                // twelve; correctM3U8 makes its "m3u8?" match literally.
                if (patterns.length == 1) patternBuf = correctM3U8(patternBuf);
                Pattern mPattern = Pattern.compile(patternBuf);
                Matcher matcher = mPattern.matcher(response);
                if (matcher.find()) {
                    // With several groups, the last group containing ".m3u8" wins; groups that took
                    // no part in the match are skipped.
                    if (matcher.groupCount() > 1) {
                        for (int i = 1; i <= matcher.groupCount(); i++) {
                            if (matcher.group(i) != null && matcher.group(i).contains(".m3u8")) {
                                m3u8Url = matcher.group(i);
                            }
                        }
                    } else {
                        m3u8Url = matcher.group(1);
                    }
                    // A match with no usable group stops the search instead of trying the next
                    // pattern, which leaves only the stream-URL fallback below.
                    if (m3u8Url != null) {
                        if (!channel.getStaticUrl().isEmpty()) {
                            m3u8Url = channel.getStaticUrl() + m3u8Url;
                        }
                        return jsonUrlCorrector(m3u8Url);
                    } else break;
                }
            }

            // fall back to the stream URL itself when it already points at a playlist
            if (channel.getStreamURL().contains(".m3u8")) {
                return channel.getStreamURL();
            }

        } else {
            listener.onParseError("Response is null");
        }
        return null;
    }

    /**
     * Takes group 1 of the channel pattern's first match, or else the src of the first source tag.
     * Only when both miss does it report an error itself and return null.
     */
    private String parsePattern(Channel channel, String response) {
        String out = null;

        Pattern mPattern = Pattern.compile(channel.getPattern());
        Matcher matcher = mPattern.matcher(response);

        if (matcher.find()) {
            out = matcher.group(1);
        } else {
            mPattern = Pattern.compile("source src=[\"|'](.*?)[\"|']");
            matcher = mPattern.matcher(response);
            if (matcher.find()) {
                out = matcher.group(1);
            } else {
                listener.onParseError("No match for patterns of this channel " + channel.toString());
            }
        }

        return out;
    }

    /**
     * Reads the ServerUrl string of a JSON object body and removes backslashes; a body that is not
     * such an object, or lacks the key, yields null after the stack trace.
     */
    private String parseJsonItem(String response) {
        String out = null;
        try {
            JSONObject object = new JSONObject(response);
            out = object.getString("ServerUrl");
            out = jsonUrlCorrector(out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Like parsePattern, but the static URL is prefixed to the match and the fallback looks for
     * "src:". A miss reports nothing here and returns null for the caller's parsing error.
     */
    private String parseStaticPattern(Channel channel, String response) {
        String out = null;
        Pattern mPattern;
        Matcher matcher;
        mPattern = Pattern.compile(channel.getPattern());
        matcher = mPattern.matcher(response);

        if (matcher.find()) {
            out = channel.getStaticUrl() + matcher.group(1);
        } else {
            mPattern = Pattern.compile("src:.*\"(.*?)\"");
            matcher = mPattern.matcher(response);

            if (matcher.find()) {
                out = channel.getStaticUrl() + matcher.group(1);
            }
        }

        return out;
    }

    /**
     * First step of staticpattern2: returns group 1 of the channel pattern's first match, which
     * staticPatternStepTwo loads as the next page, or null.
     */
    private String parseStaticPatternTwo(Channel channel, String response) {
        String out = null;
        Pattern mPattern = Pattern.compile(channel.getPattern());
        Matcher matcher = mPattern.matcher(response);
        if (matcher.find()) {
            out = matcher.group(1);
        }
        return out;
    }

    /**
     * Escapes "m3u8?" to "m3u8\?" so the question mark matches literally instead of making the 8
     * optional; for example "x.m3u8?t" becomes "x.m3u8\?t". Only in that case is the quote after a
     * lazy (.*?) group escaped as well.
     */
    private String correctM3U8(String patternM3U8) {
        if (patternM3U8.contains("m3u8?")) {
            patternM3U8 = patternM3U8.replace("m3u8?", "m3u8\\?");
            patternM3U8 = patternM3U8.replace("(.*?)\"", "(.*?)\\\"");
        }
        return patternM3U8;
    }

    /**
     * Removes every backslash, which turns escaped "\/" in URLs into "/"; any other escaped
     * character loses its backslash too.
     */
    private static String jsonUrlCorrector(String json_data) {
        return json_data.replace("\\", "");
    }

    /**
     * Returns the channel's own pattern as a one-element array. When that pattern is empty, it
     * returns twelve general patterns, each capturing the address in group 1, tried in the order
     * listed.
     */
    private String[] getPatterns(Channel channel) {
        String[] result;
        if (channel.getPattern().isEmpty()) {
            result = new String[]{
                    "source src=[\"|'](.*?)[\"|']",
                    "file[\\s]*\\:[\\s\\n\\r]+[\\'\\\"]([^\\'\\\"]+)",
                    "\"ht_stream_m3u8\":\"(.*?)\"",
                    "[\"|']url['|\"]:[\"|'](.*?)[\"|']",
                    "file:[\\\"|\\'](.*?)[\\\"|\\']",
                    "\"Url\":\"(.*?)\"",
                    "\\#EXT.+[\\t\\r\\s\\n]+(http(s)?:\\/{2}[^\\n]+)",
                    "src\\s?:\\s?['|\"](.*?)['|\"]",
                    "['|\"]src['|\"]:\\s*['|\"](.*?)['|\"]",
                    "\"(http.*?)\\n\"",
                    "\"(http.*)\"",
                    "src:.*\"(.*?)\""
            };
        } else {
            result = new String[]{channel.getPattern()};
        }
        return result;
    }
}
