/*
 * Stand-in for the maker's update-service client, which can't be had. There is no update service
 * to ask, so every check reports it unavailable; IntegrityGuard catches and logs that.
 */
package io.avm.update;

import android.app.Activity;

public final class UpdateChecker {
    private UpdateChecker() {}

    public static void check(Activity activity) {
        throw new IllegalStateException("Update service unavailable");
    }
}
