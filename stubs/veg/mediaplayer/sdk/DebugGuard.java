package veg.mediaplayer.sdk;

/** Stand-in for the VXG Media Player SDK's (commercial, native, not obtainable) debug log switch. */
public class DebugGuard {
    public static boolean LOG = false;
}
