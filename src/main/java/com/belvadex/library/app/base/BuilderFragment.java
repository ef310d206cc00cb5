/*
 * Builds a fragment of the type named as the builder subclass's generic argument and hands it the
 * args bundle that the subclass fills.
 */
package com.belvadex.library.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.ParameterizedType;

public class BuilderFragment<T extends Fragment> {

    protected Bundle args = new Bundle();

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T build() {
        // This only works when called on a subclass that fixes the type, such as one extending
        // BuilderFragment<MyFragment>, because a plain BuilderFragment's superclass is not
        // parameterized and the cast fails.
        Class<T> fragmentClass = (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // Needs a public no-argument constructor, and any reflection failure is rethrown
            // wrapped in a RuntimeException.
            T f = fragmentClass.newInstance();
            f.setArguments(args);
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
