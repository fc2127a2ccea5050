/*
 * Describes a radio station: id, name, hit count, a "new" value kept as fresh, primary and
 * alternate URLs, a hidden value, a favorite flag, a province id and raw tag ids. The tags array
 * holds ids as received, while tagsList and province hold resolved objects added later. hasTag
 * checks the raw ids and getTaggables joins the resolved ones. equals requires the exact same
 * class and compares only ids.
 */
package tv.canli.turk.yeni.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Station extends Model {
    private String name;
    private int id, prov;
    private long hits;
    /**
     * The JSON key "new" is a Java keyword, so the annotation maps it onto fresh.
     */
    @SerializedName("new")
    private int fresh;

    private String url;
    private String url_alt;
    private ArrayList<Tag> tagsList = new ArrayList<>();
    private Province province;
    private int hidden;
    private boolean isFavorite = false;
    private int[] tags;

    /**
     * Sets only id and favorite; every other field comes from deserialization or setters.
     */
    public Station(int id, boolean isFavorite) {
        this.id = id;
        this.isFavorite = isFavorite;
    }

    public ArrayList<Tag> getTagsList() {
        return tagsList;
    }

    /**
     * A null tag is ignored, and tagsList is created on demand if it is null.
     */
    public void addTag(Tag tag) {
        if (tag != null) {
            if (tagsList == null)
                tagsList = new ArrayList<>();
            tagsList.add(tag);
        }
    }

    /**
     * Scans the raw tags id array, not tagsList; e.g. tags {3, 9} with id 9 gives true. tags must
     * be set before this is called.
     */
    public boolean hasTag(int id) {
        boolean hasTag = false;
        for (int i :
                tags) {
            if (i == id) {
                hasTag = true;
                break;
            }
        }
        return hasTag;
    }

    public void setTagsList(ArrayList<Tag> tagsList) {
        this.tagsList = tagsList;
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A value ending in "/" gets ";" appended and the stored field is updated, e.g. "host:8000/"
     * becomes "host:8000/;"; later calls see the ";" and append nothing more.
     */
    public String getUrlAlt() {
        if (url_alt.endsWith("/")) {
            this.url_alt = this.url_alt + ";";
        }
        return url_alt;
    }

    public void setUrlAlt(String url_alt) {
        this.url_alt = url_alt;
    }

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getFresh() {
        return fresh;
    }

    public void setFresh(int fresh) {
        this.fresh = fresh;
    }

    /**
     * Same trailing-slash rule as getUrlAlt, applied to the primary URL and written back into the
     * field.
     */
    public String getUrl() {
        if (url.endsWith("/")) {
            this.url = this.url + ";";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int[] getTags() {
        return tags;
    }

    public void setTags(int[] tags) {
        this.tags = tags;
    }

    public int getProv() {
        return prov;
    }

    public void setProv(int prov) {
        this.prov = prov;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Station station = (Station) o;

        return id == station.id;
    }

    /**
     * Returns the resolved tags followed by the province; the province is added only when tagsList
     * is non-null, so a null tagsList gives an empty list even when a province is set.
     */
    public ArrayList<Taggable> getTaggables() {
        ArrayList<Taggable> taggables = new ArrayList<>();
        if (tagsList != null) {
            taggables.addAll(tagsList);
            if (province != null)
                taggables.add(province);
        }
        return taggables;
    }



    /**
     * Builds the thumbnail address by appending the id and ".jpg" to a fixed base, e.g. id 42 ends
     * in "/42.jpg".
     */
    public String getThumb() {
        return "http://radyokulesi.net/lr/images/"+id+".jpg";
    }
}
