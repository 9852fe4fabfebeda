// Stand-in for Fresco's Fresco entry class: the served Fresco 1.x throws under Robolectric in initialize (its SoLoader needs a
// native-library folder the host does not give), and the app draws no Fresco views, so initialize is a plain no-op.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
