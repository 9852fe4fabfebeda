// Stand-in for ShareSDK's PlatformDb (sign-in SDK not served by any registry): the signed-in user's data, exported as JSON
// ({"unionid", "nickname", "icon", "gender", "userID"}) and through the getters.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    private HashMap<String, Object> data = new HashMap<String, Object>();

    void importData(HashMap<String, Object> user) {
        data = new HashMap<String, Object>(user);
    }

    void removeAccount() {
        data.clear();
    }

    boolean isValid() {
        return !data.isEmpty();
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }

    public String getUserName() {
        return (String) data.get("nickname");
    }

    public String getUserIcon() {
        return (String) data.get("icon");
    }

    public String getUserGender() {
        return (String) data.get("gender");
    }

    public String getUserId() {
        return (String) data.get("userID");
    }
}
