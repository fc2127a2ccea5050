/*
 * Creates a fragment of the given class with the layout id in its "layoutResId" argument; when
 * reflection fails, it falls back to a plain BaseFragment built with withView.
 */
package tv.canli.turk.yeni.vendor;

import android.os.Bundle;

import tv.canli.turk.yeni.fragments.BaseFragment;

public class Factory {

    public static <T extends BaseFragment> T newInstanceOf(Class<T> fragmentClass, int resId) {
        BaseFragment fragment = null;
        try {
            // Needs an accessible no-argument constructor.
            fragment = fragmentClass.newInstance();
            Bundle b = new Bundle();
            b.putInt("layoutResId", resId);
            fragment.setArguments(b);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new BaseFragment().withView(resId);
        }
        return (T) fragment;
    }

}
