/*
 * A process-wide, in-memory store of loaded catalogue lists held in public static fields. Setters
 * replace the list reference without copying, so callers share the same list objects. Fields start
 * as empty lists, so a read before any setter returns an empty list, not null.
 */
package tv.canli.turk.yeni.utils;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.ProvinceGroup;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.model.Tag;

public class Cache
{
    public static ArrayList<Category> categories = new ArrayList<>();
    public static ArrayList<Channel> channels = new ArrayList<>();
    public static ArrayList<Station> stations = new ArrayList<>();
    public static ArrayList<Station> playingStations = new ArrayList<>();
    public static ArrayList<Tag> tags = new ArrayList<>();
    public static ArrayList<ProvinceGroup> provinceGroups = new ArrayList<>();

    public static ArrayList<Category> getCategories()
    {
        return categories;
    }

    public static void setCategories(ArrayList<Category> categories)
    {
        Cache.categories = categories;
    }

    public static void setStations(ArrayList<Station> stations)
    {
        Cache.stations = stations;
    }

    public static ArrayList<Channel> getChannels()
    {
        return channels;
    }

    /**
     * Does a linear pass over channels and builds a new list of those whose numeric category
     * equals categoryId. It returns an empty list when nothing matches.
     */
    public static ArrayList<Channel> getChannels(int categoryId)
    {
        ArrayList<Channel> ls = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getCategory() == categoryId) {
                ls.add(channels.get(i));
            }
        }
        return ls;
    }

    public static void setChannels(ArrayList<Channel> channels)
    {
        Cache.channels = channels;
    }

    public static void setTags(ArrayList<Tag> tags)
    {
        Cache.tags = tags;
    }

    public static void setProvinceGroups(ArrayList<ProvinceGroup> provinceGroups)
    {
        Cache.provinceGroups = provinceGroups;
    }
}
