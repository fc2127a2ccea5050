/*
 * Contract that lets Station put tags and its province in one list.
 */
package tv.canli.turk.yeni.model;

public interface Taggable {
    int getId();

    String getTag();
}
