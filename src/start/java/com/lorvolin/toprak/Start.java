/*
 * Drives the app inside Robolectric according to the start system property. With widget, it writes
 * two hero saves, updates the 4x2 widget and prints its texts. Every other value first runs the
 * integrity check and registers the guard's lifecycle callbacks, then builds a game folder, serves
 * it locally and opens the launcher. The run stops there for launcher and tv, stops after pressing
 * Download and polling to READY or ERROR for download, and otherwise presses Play, opens the game
 * screen and touches A. show, print, find and click walk the decor view tree, and idle advances
 * the main looper's clock.
 */
package com.lorvolin.toprak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.integrity.IntegrityGuard;
import com.lorvolin.toprak.widget.HeroWidget4x2Provider;
import server.FileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the program in its host, Robolectric: the launcher behind the integrity check with the
 * stand-in download server up (-Dstart=launcher, the default, or tv for its TV layout), then a
 * download to READY (download), the game screen (game) or the hero widgets (widget). Prints
 * the texts on screen and saves screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
    @Test
    public void start() throws Exception {
        // Only widget, launcher, tv and download return early, so any other value runs the whole
        // path through the game screen.
        String what = System.getProperty("start", "launcher");
        Application app = RuntimeEnvironment.getApplication();
        if (what.equals("widget")) {
            widget(app);
            return;
        }
        try {
            IntegrityGuard.verifyIntegrity(app);
        } catch (SecurityException e) {
            // A failed check is only printed with its cause's message, and the run goes on to the
            // launcher.
            System.out.println("Integrity check: " + e.getMessage() + " (" + e.getCause().getMessage() + ")");
        }
        // What stands behind the check: activity tracking, the update check and the focus toast.
        app.registerActivityLifecycleCallbacks(new IntegrityGuard());

        File folder = new File("target/game");
        // 4 << 20 is 4,194,304, passed where GameDownloaderTest passes its SIZE.
        FileServer.makeGame(folder, BuildConfig.DM_PRODUCT, GameFiles.ARCHIVES, 4 << 20);
        FileServer server = FileServer.start(folder);
        // A delay of 10 slows the serving so the 200 ms polling below can still see DOWNLOADING
        // and take its mid-download screenshot.
        server.delay = 10;
        // The app's download URL points at the local server before any activity is built.
        GameFiles.setDebugUrl(app, server.url());
        System.out.println("Download server: " + server.url());
        // The TV layout: the television UI mode.
        if (what.equals("tv")) RuntimeEnvironment.setQualifiers("+television");
        try {
            ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
            // Focus is delivered by hand so anything waiting for window focus runs before the
            // first screenshot.
            launcher.windowFocusChanged(true);
            idle(1000);
            show(launcher.get(), "launcher");
            if (what.equals("launcher") || what.equals("tv")) return;

            click(launcher.get(), app.getString(R.string.launcher_btn_download));
            GameDownloader.State last = null;
            boolean shown = false;
            // At most 600 polls, each advancing the looper 200 ms and sleeping 50 ms of real time,
            // so the wait is bounded near 30 s of sleep. Each state change is printed once with
            // its byte counts.
            for (int i = 0; i < 600 && last != GameDownloader.State.READY && last != GameDownloader.State.ERROR; i++) {
                idle(200);
                GameDownloader dl = GameDownloader.get(app);
                if (dl.getState() != last) {
                    last = dl.getState();
                    System.out.println("State " + last + ": " + dl.headBytes() + " of " + dl.totalBytes() + " bytes");
                }
                // One screenshot only, at the first poll in DOWNLOADING with over a third done,
                // e.g. head 1,500,000 of 4,000,000 gives 4,500,000 > 4,000,000.
                if (!shown && last == GameDownloader.State.DOWNLOADING && dl.headBytes() * 3 > dl.totalBytes()) {
                    show(launcher.get(), "launcher-downloading");
                    shown = true;
                }
                Thread.sleep(50);
            }
            // Runs whether the loop ended on READY, on ERROR or after the 600th poll.
            idle(500);
            show(launcher.get(), "launcher-ready");
            if (what.equals("download")) return;

            click(launcher.get(), app.getString(R.string.launcher_btn_play));
            // Robolectric does not launch the next activity itself, so the intent sent by Play is
            // taken from the shadow and used to build the game screen.
            Intent play = shadowOf(launcher.get()).getNextStartedActivity();
            // The camera overlays draw every frame: frames follow the clock, as on a device.
            ShadowChoreographer.setPaused(true);
            ActivityController<DmActivity> game = Robolectric.buildActivity(DmActivity.class, play).setup();
            idle(1000);
            show(game.get(), "game");
            // cx and cy are fractions of the pad's size, so the touch lands on A's centre, e.g. cx
            // 0.9 on an 800 px pad gives x 720.
            View pad = find(game.get().getWindow().getDecorView(), VirtualPad.class::isInstance);
            PadSettings.Control a = ((VirtualPad) pad).settings().get(PadSettings.A);
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.cx * pad.getWidth(), a.cy * pad.getHeight(), 0));
            System.out.println("Touching A: the game gets buttons " + DmActivity.engine.buttons + ", frames drawn " + DmActivity.engine.frames());
        } finally {
            // Stops the server on every exit, including the early returns and any exception.
            server.stop();
        }
    }

    /** Updates the 4x2 widget from a few saves and prints what it shows. */
    private void widget(Application app) throws Exception {
        // One name.hero file per hero in the key=value properties format SaveSummaryReader parses,
        // with exp and gold written so neither reads as null.
        File saves = new File(app.getFilesDir(), "save");
        saves.mkdirs();
        // Each row is name, class index, level, exp and gold; str, dex, vit and ene are fixed at
        // 30, 25, 20 and 15.
        String[][] heroes = {{"Mira", "0", "12", "12345", "500"}, {"Doran", "3", "30", "987654", "12000"}};
        for (String[] h : heroes) {
            Files.write(new File(saves, h[0] + ".hero").toPath(), ("name=" + h[0] + "\nclass=" + h[1] + "\nlevel=" + h[2]
                    + "\nstr=30\ndex=25\nvit=20\nene=15\nexp=" + h[3] + "\ngold=" + h[4] + "\n").getBytes(StandardCharsets.UTF_8));
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(HeroWidget4x2Provider.class, R.layout.widget_4x2);
        // The update broadcast names the provider by component and lists only the new widget id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, HeroWidget4x2Provider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // 50 rounds of 100 ms looper time plus 50 ms real sleep give work posted back to the main
        // thread time to land before the view is read.
        for (int i = 0; i < 50; i++) {
            idle(100);
            Thread.sleep(50);
        }
        View view = shadowOf(manager).getViewFor(id);
        System.out.println("Widget 4x2:");
        print(view);
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due by then, without waiting
     * that long in real time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Matches a shown TextView whose text equals the label exactly, clicks the first one found
     * depth-first, then idles 100 ms so posted follow-up runs. Throws instead of going on without
     * the button.
     */
    private static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(),
                x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text) && x.isShown());
        if (v == null) throw new IllegalStateException("No button " + text);
        v.performClick();
        idle(100);
    }

    /**
     * Pre-order depth-first search: the view, then each child left to right, returning the first
     * match or null. For a view that is not a group the loop condition fails at once.
     */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), match);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree; non-empty TextView texts print
     * two spaces in, in tree order.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    /** Prints the texts on screen and saves a screenshot as target/NAME.png. */
    private static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("Screen " + name + ":");
        print(root);
        // createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1x1
        // bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/" + name + ".png");
    }
}
