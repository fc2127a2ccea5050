/*
 * Converts server JSON into the app's model objects. parse returns the two arrays under keys X and
 * Y, and parseCategories and parseChannels build Category and Channel lists with hand-written key
 * lookups. Stations, tags and province groups are built with Gson; tags and provinces are then
 * attached to each station and also stored in Cache. toJson writes a Channel with the same keys
 * parseChannel reads, so a written channel can be read back. Errors are printed and leave partial
 * or empty results instead of throwing.
 */
package tv.canli.turk.yeni.vendor;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.News;
import tv.canli.turk.yeni.model.Province;
import tv.canli.turk.yeni.model.ProvinceGroup;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.model.Tag;
import tv.canli.turk.yeni.utils.Cache;

public class JSONParser {

    /**
     * Index 0 holds "X" and index 1 holds "Y". When the text is not a JSON object or a key is
     * missing, the slots not yet filled stay null, and parseCategories and parseChannels treat
     * null as empty.
     */
    public static JSONArray[] parse(String rawResponse) {
        JSONArray[] response = new JSONArray[2];
        try {
            JSONObject json = new JSONObject(rawResponse);
            response[0] = json.getJSONArray("X");
            response[1] = json.getJSONArray("Y");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * A category object missing a key is skipped. An entry that is not an object throws and ends
     * the loop, keeping the categories parsed so far.
     */
    public static ArrayList<Category> parseCategories(JSONArray categoriesArray) {
        ArrayList<Category> categories = new ArrayList<>();
        if (categoriesArray != null) {
            try {
                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject categoryJSON = categoriesArray.getJSONObject(i);
                    Category category = parseCategory(categoryJSON);
                    if (category != null) categories.add(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return categories;
    }

    /**
     * Keys A, B and C give the id, name and thumbnail, and a new empty ArrayList is passed for the
     * channels; a missing key yields null.
     */
    private static Category parseCategory(JSONObject categoryJSON) {
        Category category = null;
        try {
            int id = categoryJSON.getInt("A");
            String name = categoryJSON.getString("B");
            String thumb = categoryJSON.getString("C");
            category = new Category(id, name, thumb, new ArrayList<Channel>());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Marks channels whose id appears in favoriteChannels and keeps only active ones. As with
     * categories, a malformed channel is skipped, while an entry that is not an object stops the
     * loop. favoriteChannels must not be null, since isInFavorite iterates it.
     */
    public static ArrayList<Channel> parseChannels(JSONArray channelsArray, ArrayList<Channel> favoriteChannels) {
        ArrayList<Channel> channels = new ArrayList<>();
        if (channelsArray != null) {
            try {
                for (int i = 0; i < channelsArray.length(); i++) {
                    JSONObject channelJSON = channelsArray.getJSONObject(i);

                    final Channel channel = parseChannel(channelJSON);
                    if (channel != null && isInFavorite(channel, favoriteChannels)) {
                        channel.setFavorite(true);
                    }
                    if (channel != null && channel.isActive()) channels.add(channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    private static boolean isInFavorite(Channel channel, ArrayList<Channel> favorites) {
        for (Channel ch : favorites) {
            // Matches on id only, so a favourite whose other fields have changed still counts.
            if (ch.getId() == channel.getId())
                return true;
        }
        return false;
    }

    /**
     * Expects a top-level JSON array and maps each object to News with Gson; any error stops the
     * loop and returns the items parsed before it.
     */
    public static ArrayList<News> parseNews(String response) {
        ArrayList<News> news = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                news.add(gson.fromJson(object.toString(), News.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Null text, or text that is not a JSON object, gives null.
     */
    public static Channel parseChannel(String channelJson) {
        Channel channel = null;
        if (channelJson != null) {
            try {
                channel = parseChannel(new JSONObject(channelJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * All fourteen keys must be present and readable as the expected type, or the whole channel is
     * null; A, C and D are read as ints and N as a boolean.
     */
    public static Channel parseChannel(JSONObject channelJSON) {
        Channel channel = null;
        try {
            int id = channelJSON.getInt("A");
            int openAds = channelJSON.getInt("D");
            int category = channelJSON.getInt("C");

            String name = channelJSON.getString("B");

            String streamURL = channelJSON.getString("F");
            String thumbURL = channelJSON.getString("E");
            String pattern = channelJSON.getString("I");
            String pattern2 = channelJSON.getString("K");

            boolean isactive = channelJSON.getBoolean("N");

            String playerType = channelJSON.getString("G");
            String streamType = channelJSON.getString("H");
            String header = channelJSON.getString("M");
            String referer = channelJSON.getString("L");

            String staticUrl = channelJSON.getString("J");
            channel = new Channel(id, openAds, category, name, streamURL, thumbURL, pattern, playerType, streamType, header, referer, isactive, staticUrl, pattern2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Writes the fourteen keys parseChannel requires. JSONObject.put drops a key whose value is
     * null, so a null getter value would make the result unreadable by parseChannel.
     */
    public static String toJson(Channel channel) {
        JSONObject channelJson = new JSONObject();
        try {
            channelJson.put("A", channel.getId());
            channelJson.put("D", channel.getOpenAds());
            channelJson.put("C", channel.getCategory());
            channelJson.put("B", channel.getName());
            channelJson.put("F", channel.getStreamURL());
            channelJson.put("E", channel.getThumbURL());
            channelJson.put("I", channel.getPattern());
            // A favourite read back from SQLite has no pattern2; "" keeps the key that parseChannel needs.
            channelJson.put("K", channel.getPattern2() != null ? channel.getPattern2() : "");
            channelJson.put("N", channel.isActive());
            channelJson.put("G", channel.getPlayerType());
            channelJson.put("H", channel.getStreamType());
            channelJson.put("M", channel.getHeader());
            channelJson.put("L", channel.getReferer());
            channelJson.put("J", channel.getStaticUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelJson.toString();
    }

    /**
     * Needs the prov_groups, tags and stations arrays, and a missing one leaves the result empty.
     * A failure while binding returns the stations already parsed, possibly without tags or
     * provinces.
     */
    public static ArrayList<Station> parseStations(String jsonRaw) {
        ArrayList<Station> stations = new ArrayList<>();
        try {
            final JSONObject json = new JSONObject(jsonRaw);
            JSONArray prov_groups = json.getJSONArray("prov_groups");
            JSONArray tagsArr = json.getJSONArray("tags");
            JSONArray stationsArr = json.getJSONArray("stations");

            stations = parseModels(stationsArr, Station.class);
            ArrayList<Tag> tags = parseModels(tagsArr, Tag.class);
            ArrayList<ProvinceGroup> provisions = parseModels(prov_groups, ProvinceGroup.class);

            bindTagsToStations(stations, tags);
            bindProvsToStations(stations, provisions);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stations;
    }

    /**
     * Expects at least two province groups; fewer throws, and parseStations catches it. A station
     * prov of -1 gets no province. Otherwise the id is looked up with indexOf in both groups, and
     * when both contain it the first group wins because it is applied last.
     */
    private static void bindProvsToStations(ArrayList<Station> stations, ArrayList<ProvinceGroup> provinceGroups) {
        ArrayList<Province> provisionsTurkey = provinceGroups.get(0).getProvs();
        ArrayList<Province> provisionsOthers = provinceGroups.get(1).getProvs();
        Cache.provinceGroups = provinceGroups;
        for (Station station : stations) {
            if (station.getProv() == -1) {
                station.setProvince(null);
                continue;
            }
            Province temp = new Province(station.getProv());
            int indexTurkey = provisionsTurkey.indexOf(temp);
            int indexOthers = provisionsOthers.indexOf(temp);
            if (indexOthers != -1) {
                station.setProvince(provisionsOthers.get(indexOthers));
            }
            if (indexTurkey != -1) {
                station.setProvince(provisionsTurkey.get(indexTurkey));
            }
        }
    }

    /**
     * The full tag list goes to Cache first. Each of a station's tag ids is looked up with indexOf
     * on a Tag built from the id, and ids with no match are dropped.
     */
    private static void bindTagsToStations(ArrayList<Station> stations, ArrayList<Tag> tags) {
        Cache.setTags(tags);
        for (Station station : stations) {
            for (int i = 0; i < station.getTags().length; i++) {
                Tag temp = new Tag(station.getTags()[i]);
                int index = tags.indexOf(temp);
                if (index != -1) {
                    station.addTag(tags.get(index));
                }
            }
        }
    }

    /**
     * Goes through the object's text so that Gson can map it; any failure gives null.
     */
    public static <T> T parseModel(JSONObject model, Class<T> c) {
        T o = null;
        try {
            Gson gson = new Gson();
            o = gson.fromJson(model.toString(), c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * A null or empty array gives an empty list. Entries Gson cannot map are skipped, while an
     * entry that is not an object ends the loop.
     */
    public static <T> ArrayList<T> parseModels(JSONArray json, Class<T> c) {
        ArrayList<T> models = new ArrayList<>();
        if (json == null || json.length() == 0) return models;
        try {
            T model;
            for (int i = 0; i < json.length(); i++) {
                model = parseModel(json.getJSONObject(i), c);
                if (model != null) models.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;

    }
}
