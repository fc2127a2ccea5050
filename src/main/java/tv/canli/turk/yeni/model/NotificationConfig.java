/*
 * Keeps six notification flags, all true at start, and mirrors changes to OneSignal as tags. The
 * single setters send one tag whose value is the string "true" or "false". setAllNotifications
 * sends the object's own JSON from Model.toJson, keyed by field names. sendTags builds a
 * JSONObject from preference keys with the "pref_notification_" prefix removed. Only news, film
 * and updates have individual setters.
 */
package tv.canli.turk.yeni.model;

import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import tv.canli.turk.yeni.vendor.Logger;

public class NotificationConfig extends Model {
    private boolean
            news = true,
            film = true,
            updates = true,
            show = true,
            turkish_leagues=true,
            other_leagues=true;

    /**
     * Sets all six flags, logs the JSON, then sends every flag at once; keys are the field names,
     * e.g. turkish_leagues, and the values are JSON booleans.
     */
    public void setAllNotifications(boolean value){
        news = value;
        film = value;
        show = value;
        updates =value;
        turkish_leagues=value;
        other_leagues=value;
        Logger.e("NotificationConfig",this.toJson());
        OneSignal.sendTags(this.toJson());

    }

    public void setNews(boolean news) {
        this.news = news;
        sendTag("news", news);
    }

    /**
     * Turns the boolean into the string "true" or "false" before sending.
     */
    public void sendTag(String tag, boolean value){
        OneSignal.sendTag(tag, value?"true":"false");
    }

    public void setFilms(boolean films) {
        this.film = films;
        // The same "film" tag that setAllNotifications sends.
        sendTag("film", films);
    }
    public void setUpdates(boolean updates) {
        this.updates = updates;
        sendTag("updates", updates);
    }

    /**
     * Strips the preference prefix from each key, e.g. "pref_notification_news" becomes "news";
     * keys without the prefix pass through unchanged, and keys that end up the same keep the last
     * put. The local flags are not changed here.
     */
    public void sendTags(String[] tags, boolean newValue) {
        JSONObject jsonObject = new JSONObject();
        for (String key :
                tags) {
            try {
                key = key.replace("pref_notification_","");
                jsonObject.put(key, newValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.e("NotificationConfig", "Sending json object: "+jsonObject);
        OneSignal.sendTags(jsonObject);
    }

}
