package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework, which no package registry serves. The screens only
 * initialise it; OnekeyShare hands each share to Android's share sheet, so nothing is set up here.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
