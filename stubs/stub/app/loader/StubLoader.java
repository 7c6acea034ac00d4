package stub.app.loader;

import android.content.Context;

/**
 * Stand-in for the packer's loader hook that PhotoPunchApplication.attachBaseContext installs.
 * The hook's own code is not part of the project; this stand-in lets the application start and
 * does nothing.
 */
public final class StubLoader {
    private StubLoader() {
    }

    public static void install(Context context) {
    }
}
