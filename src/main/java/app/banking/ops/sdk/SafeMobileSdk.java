package app.banking.ops.sdk;

/**
 * The secure mobile SDK that the search's 0x200 source depends on. No such SDK is part of this
 * build, so it is never running and SearchResultsView drops that source.
 */
public class SafeMobileSdk {
    /**
     * Always false here, so callers drop anything that needs the SDK.
     */
    public static boolean isRunning() {
        return false;
    }
}
