// Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): nothing to set up, initialize is a no-op.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
