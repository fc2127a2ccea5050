/*
 * Callbacks a channel view uses to report clicks and favorite toggles.
 */
package tv.canli.turk.yeni.widget;

import tv.canli.turk.yeni.model.Channel;

public interface OnViewClickCallbacks {

    void onMakeFavoriteClick(Channel channel, boolean isFavorite);

    void onChannelClick(Channel channel);

}
