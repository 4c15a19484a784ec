/*
 * Stand-in for the GameFeat SDK's icon view: a plain View that keeps its controller and shows no
 * ad.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {

    public GameFeatAppController loader;

    public GameFeatIconView(Context context) {
        super(context);
    }

    public void addLoader(GameFeatAppController loader) {
        this.loader = loader;
    }
}
