// Stand-in for ShareSDK's Platform (sign-in SDK not served by any registry): one sign-in platform with its user data (getDb) and
// listener; subclasses decide what authorize() yields. Listeners are called synchronously on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    protected static final int ACTION_AUTHORIZING = 1;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract void authorize();

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Client (SSO) sign-in on or off; the stand-in has no client app, so it has no effect. */
    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Stores the signed-in user and tells the listener. */
    protected void authorized(HashMap<String, Object> user) {
        db.importData(user);
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, user);
        }
    }

    protected void authorizeFailed(Throwable error) {
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, error);
        }
    }
}
