package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK, which no registry serves. with() only records the kits;
 * nothing is reported anywhere.
 */
public class Fabric {

    private static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
