package protection.helper.core;

/**
 * Stand-in for the protection helper hook that MainActivity starts. The hook's own code is not part
 * of the project; this stand-in lets the activity start and does nothing.
 */
public final class ProtectionHelper {
    private ProtectionHelper() {
    }

    public static void start() {
    }
}
