/*
 * A tag with an id, a count, a name and a nested Locale of German and English names. The
 * constructor sets only the id; name, count and locales have no setters, so they are filled by
 * deserialization. As a Taggable, it reports its name as the tag text. Equality requires the exact
 * same class and compares only ids.
 */
package tv.canli.turk.yeni.model;

import java.io.Serializable;

public class Tag extends Model implements Taggable {

    private int id, count;


    private String name;
    private Locale name_locales;

    public Tag(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public Locale getLocales() {
        return name_locales;
    }

    @Override
    public String getTag() {
        return this.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tag tag = (Tag) o;

        return id == tag.id;
    }

    /**
     * Non-static inner class; getDeutch and getEnglish return the de and en fields.
     */
    class Locale implements Serializable {
        private String de;
        private String en;

        public String getDeutch() {
            return de;
        }

        public void setDeutch(String de) {
            this.de = de;
        }

        public String getEnglish() {
            return en;
        }

        public void setEnglish(String en) {
            this.en = en;
        }
    }
}
