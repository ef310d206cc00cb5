/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.belvadex.sportxp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.belvadex.sportxp.venezia.permission.C2D_MESSAGE";
    }
}
