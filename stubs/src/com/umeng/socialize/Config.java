// Stand-in for the UMeng share SDK's settings: not the real service; the stand-ins read none of them.
package com.umeng.socialize;

public class Config {
    public static boolean OpenEditor;
    public static boolean SinaSSO;
}
