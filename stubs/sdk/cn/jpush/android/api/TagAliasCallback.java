// Stand-in for the JPush Android SDK (not served by any registry): the alias callback type.
package cn.jpush.android.api;

import java.util.Set;

/** Told the result of {@link JPushInterface#setAlias}; 0 means the alias was set. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
