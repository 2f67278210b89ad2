/*
 * Checks the app at process start, then tracks two activity classes. First it requires exactly one
 * signing certificate whose SHA-256 matches a built-in value. Then a JSON index in the APK must be
 * signed by that same certificate and hold SHA-256 hex digests that match the protected APK
 * entries. Any failure is logged and rethrown as SecurityException. StreamUtil.verified, guarded
 * by a lock on StreamUtil.class, makes a passed check run once per process. It then registers
 * lifecycle callbacks that record the resumed activity of two classes, run an update check and
 * schedule FocusToastTask; pause, stop and destroy clear the record.
 */
package app.integrity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.avm.update.UpdateChecker;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public final class IntegrityGuard extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak so a recorded activity can still be collected; it is replaced rather than set to null,
     * so readers always get a reference object to call get on.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Set after registering, so repeated verifyIntegrity calls add only one callbacks object.
     */
    public static boolean callbacksRegistered;
    /**
     * Set by FocusToastTask after showing the toast; nothing here resets it, so it stays true for
     * the life of the process.
     */
    public static boolean toastShown;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created; a SecurityException from the check propagates out
        // of Application.onCreate.
        verifyIntegrity(this);
    }

    public static void verifyIntegrity(Context context) {
        // Concurrent callers are serialized here, so only one runs the check. The flag is read and
        // set under the same lock.
        synchronized (StreamUtil.class) {
            if (!StreamUtil.verified) {
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    // Null, zero or several signers all fail; only a single-signer package passes.
                    if (signatures == null || signatures.length != 1) throw new SecurityException("Signer count");

                    byte[] cert = signatures[0].toByteArray();
                    // toByteArray gives the encoded certificate, so this is a 32-byte SHA-256 of
                    // the certificate itself.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert);
                    // Expected SHA-256 of the signing certificate, masked with 0x5a.
                    int[] expected = {255, 17, 114, 143, 61, 3, 27, 155, 137, 199, 51, 109, 238, 162,
                            190, 156, 195, 60, 132, 132, 27, 32, 144, 125, 223, 231, 215, 146, 26, 146,
                            139, 130};
                    byte[] expectedHash = new byte[32];
                    // Each stored int is XORed with 0x5a and narrowed to a byte, giving the
                    // 32-byte value compared below.
                    for (int i = 0; i < expectedHash.length; i++) expectedHash[i] = (byte) (expected[i] ^ 0x5a);
                    // isEqual also returns false on a length difference and does not stop at the
                    // first differing byte.
                    if (!MessageDigest.isEqual(digest, expectedHash)) throw new SecurityException("Signer mismatch");

                    // Opens the installed APK by its path.
                    try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
                        // A missing entry makes getEntry return null, so getInputStream fails;
                        // that and the size caps (64 KiB index, 8 KiB signature) all reach the
                        // catch below.
                        byte[] index = StreamUtil.readBounded(
                                zip.getInputStream(zip.getEntry("assets/.avfm26/index")), 64 * 1024);
                        byte[] signature = StreamUtil.readBounded(
                                zip.getInputStream(zip.getEntry("assets/.avfm26/signature")), 8 * 1024);

                        java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
                        // The index must be signed with the key of the same certificate that
                        // matched the built-in hash.
                        verifier.initVerify(CertificateFactory.getInstance("X.509")
                                .generateCertificate(new ByteArrayInputStream(cert)));
                        // The signature covers the raw index bytes exactly as stored, before any
                        // JSON parsing.
                        verifier.update(index);
                        if (!verifier.verify(signature)) throw new SecurityException("Index signature");

                        JSONObject json = new JSONObject(new String(index, StandardCharsets.UTF_8));
                        // The package check rejects an index from another package signed with the
                        // same key. A missing key makes getInt or getString throw, which also
                        // fails the check.
                        if (json.getInt("schema") != 1 ||
                                !context.getPackageName().equals(json.getString("package")))
                            throw new SecurityException("Index identity");
                        JSONObject entries = json.getJSONObject("entries");
                        HashSet<String> names = new HashSet<>();
                        Enumeration<? extends ZipEntry> iterator = zip.entries();
                        // Every protected APK entry must be listed in the signed index.
                        while (iterator.hasMoreElements()) {
                            String name = iterator.nextElement().getName();
                            // Repeated names are rejected because the hashing below reaches
                            // entries only by name.
                            if (!names.add(name)) throw new SecurityException("Duplicate entry");
                            // Protected names are every classesN.dex, the manifest,
                            // resources.arsc, any .so at any path, and assets/.avfm26/p followed
                            // by digits. For example, lib/arm64-v8a/libx.so must be indexed, while
                            // res/layout/a.xml and the index and signature files need not be.
                            if ((name.matches("classes[0-9]*\\.dex") ||
                                    name.equals("AndroidManifest.xml") ||
                                    name.equals("resources.arsc") ||
                                    name.endsWith(".so") ||
                                    name.matches("assets/\\.avfm26/p[0-9]+")) &&
                                    !entries.has(name)) throw new SecurityException("Unexpected protected entry");
                        }
                        // The loop above only checks entries present in the zip; this also
                        // requires the index to list these two, and the next loop then requires
                        // them to exist.
                        if (!entries.has("classes.dex") || !entries.has("AndroidManifest.xml")) {
                            throw new SecurityException("Missing index entry");
                        }
                        // Walks index keys rather than zip entries, so every listed name must be
                        // present, protected or not.
                        Iterator<String> keys = entries.keys();
                        // One buffer is reused for all entries, while each entry gets a fresh
                        // digest.
                        byte[] buffer = new byte[64 * 1024];
                        // Each indexed entry's SHA-256 must match the hex digest recorded in the index.
                        while (keys.hasNext()) {
                            String name = keys.next();
                            ZipEntry entry = zip.getEntry(name);
                            if (entry == null) throw new SecurityException("Missing APK entry");
                            MessageDigest entryDigest = MessageDigest.getInstance("SHA-256");
                            try (InputStream input = zip.getInputStream(entry)) {
                                int read;
                                while ((read = input.read(buffer)) != -1) entryDigest.update(buffer, 0, read);
                            }
                            byte[] entryHash = entryDigest.digest();
                            // Lowercase hex, two characters per byte. For example, byte 0xA7 gives
                            // b = 167; 167 >>> 4 = 10 gives 'a', and 167 & 0x0f = 7 gives '7', so
                            // "a7".
                            char[] alphabet = "0123456789abcdef".toCharArray();
                            char[] hex = new char[entryHash.length * 2];
                            for (int i = 0; i < entryHash.length; i++) {
                                int b = entryHash[i] & 0xff;
                                hex[i * 2] = alphabet[b >>> 4];
                                hex[i * 2 + 1] = alphabet[b & 0x0f];
                            }
                            // The match is exact, so an index value in uppercase hex fails.
                            if (!new String(hex).equals(entries.getString(name))) throw new SecurityException("Content mismatch: " + name);
                        }
                    }
                    // Set only after every check passes; a failure leaves it false, so the next
                    // call checks again.
                    StreamUtil.verified = true;
                } catch (Exception e) {
                    Log.e("AV", "SAMPLEGUARD Integrity error", e);
                    // Every failure (I/O, JSON, null entry, mismatch) becomes a SecurityException
                    // with the cause kept, and callback registration below is skipped.
                    throw new SecurityException("SAMPLEGUARD Integrity error", e);
                }
            }
        }
        // Reached on every call that did not throw, including calls after an earlier pass.
        Application application = (Application) context.getApplicationContext();
        if (!callbacksRegistered) {
            // A separate instance serves only as callbacks; everything it touches is static, so
            // which instance is used makes no difference.
            application.registerActivityLifecycleCallbacks(new IntegrityGuard());
            callbacksRegistered = true;
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        // Exact class-name match; any other activity returns without changing the record or
        // scheduling anything.
        if (!name.equals("com.lorvolin.toprak.LauncherActivity") &&
                !name.equals("com.lorvolin.toprak.DmActivity")) return;
        currentActivity = new WeakReference<>(activity);

        try {
            // A RuntimeException from the update check is logged and ignored, so the toast is
            // still scheduled.
            UpdateChecker.check(activity);
        } catch (RuntimeException e) {
            Log.w("AV-FM26", "Update check unavailable", e);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // Waits 700 ms, then the task retries on this same main-thread handler. Each resume posts
        // a new task; toastShown stops all after the first toast.
        handler.postDelayed(new FocusToastTask(activity, handler), 700);
    }

    public static void clearActivity(Activity activity) {
        // Compares by identity, so a late stop of an older activity does not clear a newer one.
        // For example, if A resumes, then B resumes, and A's stop arrives after that, get()
        // returns B and nothing is cleared.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override public void onActivityPaused(Activity activity) { clearActivity(activity); }
    @Override public void onActivityStopped(Activity activity) { clearActivity(activity); }
    @Override public void onActivityDestroyed(Activity activity) { clearActivity(activity); }

}
