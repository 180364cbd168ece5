// Stand-in for the Fabric SDK (not served here): kit start-up, which does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /**
     * There is no crash-report service here, so the kits are not started.
     */
    public static void with(Context context, Object... kits) {
    }
}
