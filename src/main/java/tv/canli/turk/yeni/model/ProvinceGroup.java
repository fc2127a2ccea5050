package tv.canli.turk.yeni.model;

import java.util.ArrayList;

/**
 * A named group of provinces (Türkiye first, then the others), filled by Gson from prov_groups.
 */
public class ProvinceGroup extends Model {

    private String name;
    /**
     * Starts empty, so a group read without provs gives an empty list rather than null.
     */
    private ArrayList<Province> provs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<Province> getProvs() {
        return provs;
    }
}
