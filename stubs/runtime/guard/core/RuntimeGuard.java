package runtime.guard.core;

import android.app.Activity;

/**
 * Stand-in for the runtime guard hook that MainActivity registers. The hook's own code is not part
 * of the project; this stand-in lets the activity start and does nothing.
 */
public final class RuntimeGuard {
    private RuntimeGuard() {
    }

    public static void register(Activity activity) {
    }
}
