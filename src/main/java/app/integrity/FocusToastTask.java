/*
 * Shows a one-time toast on an activity that IntegrityGuard recorded as resumed, once that
 * activity has window focus. It polls on the handler it was given, re-posting itself until focus
 * arrives. It reads and sets IntegrityGuard's static fields, so after one toast later runs do
 * nothing.
 */
package app.integrity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public final class FocusToastTask implements Runnable {
    public final Activity activity;
    public final Handler handler;
    public int attempts;

    public FocusToastTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Stops without re-posting if the toast is already shown, the activity is no longer the
        // recorded one (pause, stop or destroy clear it), or it is going away.
        if (IntegrityGuard.toastShown || IntegrityGuard.currentActivity.get() != activity || activity.isFinishing()
                || activity.isDestroyed()) return;

        // Wait for window focus, retrying up to 20 times.
        if (!activity.hasWindowFocus()) {
            // The check happens before the increment, so attempts 0 through 19 re-post, giving at
            // most 20 retries 250 ms apart (about 5 s) before giving up silently.
            if (attempts++ < 20) handler.postDelayed(this, 250);
            return;
        }
        Toast.makeText(activity, "SAMPLEGUARD.EXAMPLE", Toast.LENGTH_LONG).show();
        IntegrityGuard.toastShown = true;
        Log.i("AV-FM26", "ready");
    }
}
