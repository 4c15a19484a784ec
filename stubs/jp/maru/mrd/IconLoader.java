/*
 * Stand-in for the icon ad SDK's loader: it keeps its media id, interval and loading state and
 * fetches nothing.
 */
package jp.maru.mrd;

import android.content.Context;

public class IconLoader<T> {

    public final String mediaCode;
    public final Context context;
    public int refreshInterval;
    public boolean loading;

    public IconLoader(String mediaCode, Context context) {
        this.mediaCode = mediaCode;
        this.context = context;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }
}
