// Stand-in for ShareSDK's ShareSDK entry class (sign-in SDK not served by any registry): hands out the one Wechat platform.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Wechat wechat;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    /** The platform with this name (only Wechat.NAME is known), the same object on every call; null for other names. */
    public static synchronized Platform getPlatform(String name) {
        if (!Wechat.NAME.equals(name)) {
            return null;
        }
        if (wechat == null) {
            wechat = new Wechat();
        }
        return wechat;
    }
}
