// Stand-in for the JPush TagAliasCallback (push SDK not served by any registry): told the result of setAlias/setTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
