// Stand-in for ShareSDK's Wechat platform (sign-in SDK not served by any registry; no WeChat app, no network): authorize() signs
// in the user whose union id is the system property wechat.unionid, and reports an error when it is unset or empty.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public void authorize() {
        String unionid = System.getProperty("wechat.unionid");
        if (unionid == null || unionid.length() == 0) {
            authorizeFailed(new IllegalStateException("wechat.unionid not set"));
            return;
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("unionid", unionid);
        user.put("nickname", "微信用户");
        user.put("icon", "");
        user.put("gender", "m");
        user.put("userID", unionid);
        authorized(user);
    }
}
