/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package jp.co.tellenex.escape2.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.tellenex.escape2.android.permission.C2D_MESSAGE";
    }
}
