package tv.canli.turk.yeni.model;

import java.util.ArrayList;

/**
 * TV channel category from the catalogue (keys A, B, C). Equality is by id.
 */
public class Category extends Model {

    /**
     * The category id, which alone decides equals and hashCode.
     */
    private int category;
    private String title;
    private String thumbURL;
    private ArrayList<Channel> channels;

    public Category(int category, String title, String thumbURL, ArrayList<Channel> channels) {
        this.category = category;
        this.title = title;
        this.thumbURL = thumbURL;
        this.channels = channels;
    }

    /**
     * Copies id, title and thumb; the copy starts with an empty channel list.
     */
    public Category(Category other) {
        // The copy gets its own list, so adding channels to it leaves the original untouched.
        this(other.category, other.title, other.thumbURL, new ArrayList<Channel>());
    }

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return category == ((Category) o).category;
    }

    @Override
    public int hashCode() {
        // The hash is the id, which stays consistent with equals.
        return category;
    }
}
