package com.lorvolin.toprak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The launcher in both layouts, with the downloader put into each state by its fields. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final long MB = 1048576L;

    private static String next(Activity a) {
        idle(200);
        return texts(a);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void eachStateShowsItsStatusCardNoticeAndButtons() {
        dl(GameDownloader.State.DOWNLOADING, 512 * MB, 2048 * MB);
        Activity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String t = next(a);
        for (String s : new String[]{"|Downloading 512.0 MB|", "|512.0 MB / 2.00 GB|", "|25%|",
                "|536,870,912 of 2,147,483,648 bytes|", "|Left 1.50 GB|", "|Pause|Cancel|"}) {
            assertTrue(s + " in " + t, t.contains(s));
        }

        dl(GameDownloader.State.PAUSED, 512 * MB, 2048 * MB).noResume = true;
        t = next(a);
        assertTrue(t, t.contains("|Paused at 512.0 MB|") && t.contains("|Resume|Cancel|")
                && t.contains(a.getString(R.string.launcher_notice_no_resume)));

        dl(GameDownloader.State.ERROR, 512 * MB, 2048 * MB).error = R.string.launcher_err_network;
        t = next(a);
        assertTrue(t, t.contains("|Download failed|") && t.contains("|Retry|Cancel|Network error.|"));
        assertFalse("no card: " + t, t.contains("25%"));

        dl(GameDownloader.State.IDLE, 0, 0);
        t = next(a);
        assertTrue(t, t.contains("|Game files needed|") && t.contains("|Download|"));
        assertFalse(t, t.contains("Cancel") || t.contains("resume"));

        dl(GameDownloader.State.EXTRACTING, 2048 * MB, 2048 * MB);
        t = next(a);
        assertTrue(t, t.contains("|Unpacking…|"));
        assertFalse("no action: " + t, t.contains("|Download|") || t.contains("Cancel"));

        dl(GameDownloader.State.READY, 0, 0);
        assertTrue(t = next(a), t.contains("|Ready to play|") && t.contains("|Play|"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void speedAndTimeLeftComeFromTheBytesOverTime() {
        GameDownloader dl = dl(GameDownloader.State.DOWNLOADING, 0, 10 * MB);
        Activity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle(1000);
        dl.head = 2 * MB;
        idle(1000);
        String t = texts(a);
        assertTrue(t, t.contains("|Speed 2.0 MB/s|Time left 4 s|"));

        // Stalled: no speed and no time left are made up.
        idle(1000);
        assertFalse(t = texts(a), t.contains("Speed") || t.contains("Time left"));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void tvLayoutDrawsEmblemEmbersAndActions() {
        dl(GameDownloader.State.PAUSED, 512 * MB, 2048 * MB);
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity a = c.get();
        idle(200);
        assertTrue(texts(a), texts(a).contains("|Resume|Cancel|Delete game files|Web site|"));

        // The emblem is 300 dp square; it shows the status and the progress as the ring's arc.
        View emblem = find(a.getWindow().getDecorView(), D2Ui.EmblemView.class);
        assertEquals(300, emblem.getWidth());
        assertEquals(300, emblem.getHeight());
        ShadowCanvas drawn = drawn(emblem);
        assertEquals("Paused at 512.0 MB", drawn.getDrawnTextEvent(0).text);
        assertEquals(90f, drawn.getDrawnArc(0).sweepAngle, 0.01f);

        // The embers move while the launcher is in front and rest once it is paused.
        View embers = find(a.getWindow().getDecorView(), D2Ui.EmberView.class);
        float y = drawn(embers).getDrawnCircle(0).centerY;
        idle(300);
        assertNotEquals(y, y = drawn(embers).getDrawnCircle(0).centerY, 0.01f);
        c.pause();
        y = drawn(embers).getDrawnCircle(0).centerY;
        idle(300);
        assertEquals(y, drawn(embers).getDrawnCircle(0).centerY, 0f);

        // An action shows where it is pressed.
        View resume = withText(a, "Resume");
        Drawable normal = resume.getBackground().getCurrent();
        resume.setPressed(true);
        assertNotSame(normal, resume.getBackground().getCurrent());
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Picks a menu item and, when it asks, presses button (AlertDialog.BUTTON_*). */
    private static void menu(LauncherActivity a, int item, int button) {
        find(a.getWindow().getDecorView(), D2Ui.DotsButton.class).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        if (button == 0) return;
        AlertDialog ask = dialog();
        assertEquals(a.getString(R.string.launcher_delete_msg), message());
        ask.getButton(button).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void menuShowsDetailsOpensTheSiteAndAsksBeforeDeleting() {
        dl(GameDownloader.State.READY, 0, 0);
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        menu(a, 1, 0);
        assertEquals(BuildConfig.INSTALL_DIR, message());

        menu(a, 2, 0);
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Links.site(), site.getDataString());

        menu(a, 3, AlertDialog.BUTTON_NEGATIVE);
        assertTrue("files kept", texts(a).contains("|Play|"));
        menu(a, 3, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void cancelAsksFirstFromTheButtonAndFromAnIntent() {
        dl(GameDownloader.State.PAUSED, 10, 100);
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowDialog.reset();
        Intent start = new Intent(GameDownloader.ACTION_DL_ACTION)
                .putExtra(GameDownloader.EXTRA_ACTION, GameDownloader.ACT_START);
        c.newIntent(start);
        c.newIntent(new Intent(start).putExtra(GameDownloader.EXTRA_ACTION, GameDownloader.ACT_PAUSE));
        assertNull("start and pause ask nothing", dialog());

        c.newIntent(new Intent(start).putExtra(GameDownloader.EXTRA_ACTION, GameDownloader.ACT_CANCEL));
        assertEquals(c.get().getString(R.string.launcher_cancel_msg), message());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog().isShowing());

        withText(c.get(), "Cancel").performClick();
        assertEquals(c.get().getString(R.string.launcher_cancel_title), shadowOf(dialog()).getTitle().toString());
    }

    // Helpers: put the shared downloader into a state, read and draw what the launcher shows.

    private static GameDownloader dl(GameDownloader.State state, long head, long total) {
        GameDownloader dl = GameDownloader.get(RuntimeEnvironment.getApplication());
        dl.state = state; dl.head = head; dl.total = total; dl.error = 0; dl.noResume = false;
        return dl;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the shown TextViews, each between bars. */
    private static String texts(Activity a) {
        StringBuilder sb = new StringBuilder("|");
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static View withText(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }

    private static View find(View v, Class<?> type) {
        View t = type.isInstance(v) ? v : null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t = find(((ViewGroup) v).getChildAt(i), type);
        return t;
    }

    private static ShadowCanvas drawn(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas);
    }
}
