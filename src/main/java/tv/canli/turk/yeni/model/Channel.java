/*
 * Holds one channel's data: ids, stream and thumbnail addresses, pattern strings, player and
 * stream types, a header, a referer and four state flags. Each constructor fills a different set
 * of fields. The two full constructors pass the referer through setReferer, so a JSON referer is
 * reduced to its "Referer" entry. Equality and hash code depend on the id alone, so channels with
 * the same id count as the same key in sets and maps whatever their other fields hold. toJson
 * hands the whole object to the vendor JSONParser.
 */
package tv.canli.turk.yeni.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.canli.turk.yeni.vendor.JSONParser;

public class Channel implements Serializable {

    private String staticUrl;

    private int id, order;

    private String name, streamURL, thumbURL, referer, pattern, playerType, streamType, header,pattern2;

    private int category,openAds;
    /**
     * Flag defaults: isShown and isActive start true, isFavorite and isSelected false, and the
     * two-argument constructor leaves all four at these values.
     */
    private boolean isFavorite = false;
    private boolean isShown = true;
    private boolean isActive = true;
    private boolean isSelected = false;

    /**
     * Sets order but not pattern2, which stays null; referer must be non-null because setReferer
     * calls isEmpty on it.
     */
    public Channel(int id,
                   int openAds,
                   int category,
                   String name,
                   String streamURL,
                   String thumbURL,
                   String pattern,
                   String playerType,
                   String streamType,
                   String header,
                   String referer,
                   boolean isActive,
                   String staticUrl,
                   int order) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.streamURL = streamURL;
        this.thumbURL = thumbURL;
        this.pattern = pattern;
        this.playerType = playerType;
        this.streamType = streamType;
        this.header = header;
        this.setReferer(referer);
        this.isActive = isActive;
        this.staticUrl = staticUrl;
        this.openAds = openAds;
        this.order = order;
    }

    /**
     * Sets pattern2 but not order, so order stays 0; referer must be non-null here too.
     */
    public Channel(int id,
                   int openAds,
                   int category,
                   String name,
                   String streamURL, String thumbURL, String pattern, String playerType, String streamType, String header, String referer, boolean isActive, String staticUrl, String pattern2) {
        this.id = id;
        this.openAds = openAds;
        this.name = name;
        this.category = category;
        this.streamURL = streamURL;
        this.thumbURL = thumbURL;
        this.pattern = pattern;
        this.playerType = playerType;
        this.streamType = streamType;
        this.header = header;
        this.isActive=isActive;
        this.setReferer(referer);
        this.staticUrl = staticUrl;
        this.pattern2 = pattern2;
    }

    /**
     * Leaves id at 0, so any two channels built this way are equal under equals and share hash
     * code 0.
     */
    public Channel(String name, String url) {
        this.name = name;
        this.streamURL = url;
    }

    /**
     * Case-insensitive substring test on the name; e.g. name "Show TV" with keyword "tv" is true,
     * a null keyword is false, and an empty keyword matches every name because contains("") is
     * true.
     */
    public boolean has(String keyword) {
        return keyword != null && this.name.toLowerCase().contains(keyword.toLowerCase());
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public String toJson() {
        return JSONParser.toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the ids are compared; name, URLs and flags play no part.
        return this.getId() == ((Channel) obj).getId();
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, which keeps it consistent with equals.
        return getId();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStreamURL(String url) {
        this.streamURL = url;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String imageURL) {
        this.thumbURL = imageURL;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * An empty string is stored as is; otherwise the value is parsed as JSON and its "Referer"
     * string kept, e.g. {"Referer":"abc"} stores abc, while plain text that fails to parse, or
     * JSON without that key, throws JSONException and is stored unchanged in the catch.
     */
    public void setReferer(String referer) {
        if(referer.isEmpty())
            this.referer = referer;
        else
        try {
            this.referer = new JSONObject(referer).getString("Referer");
        } catch (JSONException e) {
            this.referer = referer;
        }
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }


    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }


    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getPattern2() {
        return pattern2;
    }

    public void setPattern2(String pattern2) {
        this.pattern2 = pattern2;
    }

    /**
     * openAds has no setter; only the two full constructors set it.
     */
    public int getOpenAds() {
        return openAds;
    }
    public boolean isActive() {
        return isActive;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
