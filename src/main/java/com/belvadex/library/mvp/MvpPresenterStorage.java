/*
 * Single-instance registry that caches presenters by string key, so repeated lookups with one key
 * return the same object. On a miss, a lookup builds the presenter through a factory or the
 * class's no-argument constructor and registers it. removePresenter drops a presenter by instance
 * through a reverse map. Both maps are SimpleArrayMaps without synchronization, so calls belong on
 * one thread.
 */
package com.belvadex.library.mvp;

import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

public enum MvpPresenterStorage {

    INSTACE;
    /**
     * add keeps this map and keysMap in step, key to presenter and presenter to key, so removal by
     * instance needs no scan.
     */
    private SimpleArrayMap<String, MvpPresenter> presentersMap = new SimpleArrayMap<>();
    private SimpleArrayMap<MvpPresenter, String> keysMap = new SimpleArrayMap<>();

    public interface MvpPresenterFactory<P extends MvpPresenter> {
        @NonNull
        P createPresenter();
    }

    public final <P extends MvpPresenter> P getPresenter(String key, MvpPresenterFactory<P> presenterFactory) {
        MvpPresenter presenter = presentersMap.get(key);
        if (presenter == null) {
            presenter = presenterFactory.createPresenter();
            add(key, presenter);
        }

        // The cast is unchecked: a presenter stored earlier under this key is returned whatever P
        // the caller expects.
        return (P) presenter;
    }

    public final <P extends MvpPresenter> P getPresenter(String key, Class<P> presenterClass) {
        MvpPresenter presenter = presentersMap.get(key);
        if (presenter == null) {
            try {
                // Needs an accessible no-argument constructor; any failure is rethrown unchecked
                // and nothing is registered.
                presenter = presenterClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            add(key, presenter);
        }

        return (P) presenter;
    }

    public final <P extends MvpPresenter> P getPresenter(Class<P> presenterClass){
        // The class's full name is the key, so lookups with the same class share one presenter.
        return getPresenter(presenterClass.getName(),presenterClass);
    }

    public void removePresenter(MvpPresenter presenter){
        presentersMap.remove(keysMap.remove(presenter));
    }

    private void add(String key, MvpPresenter presenter) {
        presentersMap.put(key, presenter);
        keysMap.put(presenter, key);
    }
}
