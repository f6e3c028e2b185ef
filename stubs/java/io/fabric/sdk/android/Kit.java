package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting SDK, which no registry serves: a kit that Fabric starts.
 */
public abstract class Kit {
}
