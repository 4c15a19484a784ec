/*
 * Stand-in for the cocos2d-x engine's activity. It loads and draws no native game; as the engine
 * does, it hands the activity to the plug-in layer when it is created.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.plugin.PluginWrapper;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
    }
}
