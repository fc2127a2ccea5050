package tv.canli.turk.yeni.model;

/**
 * Province of a radio station, filled by Gson from prov_groups/provs. Equality is by id.
 */
public class Province extends Model implements Taggable {

    /**
     * The only field used by equals and hashCode.
     */
    private int id;
    private String name;

    public Province(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The name is null until Gson fills it, because the constructor sets only the id.
     */
    public String getName() {
        return name;
    }

    /**
     * The province label is its name.
     */
    @Override
    public String getTag() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Province) o).id;
    }

    @Override
    public int hashCode() {
        // The hash is the id, which stays consistent with equals.
        return id;
    }
}
