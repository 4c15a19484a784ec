/*
 * Stand-in for the icon ad SDK's cell: a plain View that keeps its loader and title setting and
 * shows no ad.
 */
package jp.maru.mrd;

import android.content.Context;
import android.view.View;

public class IconCell extends View {

    public IconLoader<?> loader;
    public boolean shouldDrawTitle = true;

    public IconCell(Context context) {
        super(context);
    }

    public void setShouldDrawTitle(boolean shouldDrawTitle) {
        this.shouldDrawTitle = shouldDrawTitle;
    }

    public void addToIconLoader(IconLoader<?> loader) {
        this.loader = loader;
    }
}
