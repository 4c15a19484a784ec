/*
 * Stand-in for the cocos2d-x plug-in layer's share protocol: the methods that the engine calls on
 * a share plug-in.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceShare {

    public void configDeveloperInfo(Hashtable<String, String> devInfo);

    public void share(Hashtable<String, String> info);

    public void setDebugMode(boolean debug);

    public String getSDKVersion();

    public String getPluginVersion();
}
