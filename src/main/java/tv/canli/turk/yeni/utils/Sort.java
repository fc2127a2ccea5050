/*
 * Groups channels under the categories whose category value they share, and returns only the
 * categories that ended up with at least one channel, keeping the input order of both lists.
 */
package tv.canli.turk.yeni.utils;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;

public class Sort {

    public static ArrayList<Category> channels(ArrayList<Category> categories, ArrayList<Channel> channels) {

        // Channels are appended to each category's own channel list, so the passed categories
        // change in place; calling again with the same lists adds every channel a second time.
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            for (int j = 0; j < categories.size(); j++) {
                Category category = categories.get(j);
                if (channel.getCategory() == category.getCategory()) {
                    category.getChannels().add(channel);
                }
            }
        }

        ArrayList<Category> temp = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getChannels().size() > 0) {
                temp.add(categories.get(i));
            }
        }

        return temp;
    }

}
