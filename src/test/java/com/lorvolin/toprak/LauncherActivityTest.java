/*
 * Drives the launcher screen through the shared downloader's states by setting its fields
 * directly, then reads what the activity shows once the main looper has advanced. Text checks join
 * every shown TextView into one bar-separated string, so a part such as "|Pause|Cancel|" checks
 * both labels and their order in the view tree. Drawing checks render a custom view into a bitmap
 * and read the recorded draw calls back from the shadow canvas. Actions arrive as intents to a
 * running launcher or as clicks on menu items and dialog buttons, and the After hook puts the
 * downloader back to IDLE.
 */
package com.lorvolin.toprak;

import static com.lorvolin.toprak.GameDownloader.*;
import static com.lorvolin.toprak.GameDownloader.State.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The launcher in both layouts, with the downloader put into each state by its fields. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LauncherActivityTest {
    /**
     * One mebibyte, 2^20 bytes, so 512 * MB prints as 512.0 MB and as 536,870,912 bytes.
     */
    private static final long MB = 1048576L;

    /** The downloader is shared: later tests find it idle. */
    @After
    public void idleAgain() {
        dl(IDLE, 0, 0);
    }

    @Test
    public void eachStateShowsItsStatusCardNoticeAndButtons() {
        // 512 MB of 2048 MB is 25%, and 2048 - 512 = 1536 MB is the 1.50 GB left.
        dl(DOWNLOADING, 512 * MB, 2048 * MB);
        Activity a = launch().get();
        shows(a, "|Downloading 512.0 MB|", "|512.0 MB / 2.00 GB|", "|25%|",
                "|536,870,912 of 2,147,483,648 bytes|", "|Left 1.50 GB|", "|Pause|Cancel|");

        // Fields set after launch are picked up on the tick inside shows, so one activity serves
        // all five states.
        dl(PAUSED, 512 * MB, 2048 * MB).noResume = true;
        shows(a, "|Paused at 512.0 MB|", "|Resume|Cancel|", a.getString(R.string.launcher_notice_no_resume));

        dl(ERROR, 512 * MB, 2048 * MB).error = R.string.launcher_err_network;
        String t = shows(a, "|Download failed|", "|Retry|Cancel|Network error.|");
        assertFalse("no card: " + t, t.contains("25%"));

        dl(IDLE, 0, 0);
        t = shows(a, "|Game files needed|", "|Download|");
        assertFalse(t, t.contains("Cancel") || t.contains("resume"));

        dl(EXTRACTING, 2048 * MB, 2048 * MB);
        t = shows(a, "|Unpacking…|");
        assertFalse("no action: " + t, t.contains("|Download|") || t.contains("Cancel"));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statusKeepsClearOfTheSiteLink() {
        // 6 * MB / 5 is 1,258,291 bytes, shown as 1.2 MB.
        dl(DOWNLOADING, 6 * MB / 5, 10 * MB);
        Activity a = launch().get();
        idle(200);
        TextView status = (TextView) withText(a, "Downloading 1.2 MB");
        View site = withText(a, a.getString(R.string.launcher_menu_site));
        int[] s = new int[2], l = new int[2];
        status.getLocationInWindow(s);
        site.getLocationInWindow(l);
        // The status's first line starts at its window x plus its total left padding plus the
        // line's own left offset; that must lie at or past the site link's right edge in this
        // narrower window.
        assertTrue(s[0] + status.getTotalPaddingLeft() + status.getLayout().getLineLeft(0) >= l[0] + site.getWidth());
    }

    @Test
    public void speedAndTimeLeftComeFromTheBytesOverTime() {
        GameDownloader dl = dl(DOWNLOADING, 0, 10 * MB);
        Activity a = launch().get();
        // The first second gives a baseline with nothing moved; head then jumps to 2 MB, and one
        // second later the rate is 2 MB/s, with 10 - 2 = 8 MB left taking 4 s.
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
        dl(PAUSED, 512 * MB, 2048 * MB);
        var c = launch();
        Activity a = c.get();
        shows(a, "|Resume|Cancel|Delete game files|Web site|");

        // The emblem is 300 dp square; it shows the status and the progress as the ring's arc.
        View emblem = find(a.getWindow().getDecorView(), D2Ui.EmblemView.class);
        // At mdpi one dp is one pixel, so 300 dp measures 300 pixels.
        assertEquals(300, emblem.getWidth());
        assertEquals(300, emblem.getHeight());
        ShadowCanvas drawn = drawn(emblem);
        assertEquals("Paused at 512.0 MB", drawn.getDrawnTextEvent(0).text);
        // 512 of 2048 MB is a quarter of 360 degrees, a 90-degree sweep.
        assertEquals(90f, drawn.getDrawnArc(0).sweepAngle, 0.01f);

        // The embers move while the launcher is in front and rest once it is paused.
        View embers = find(a.getWindow().getDecorView(), D2Ui.EmberView.class);
        float y = drawn(embers).getDrawnCircle(0).centerY;
        idle(300);
        // Arguments are evaluated left to right, so the old y is compared first and y then holds
        // the new value for the check after pausing.
        assertNotEquals(y, y = drawn(embers).getDrawnCircle(0).centerY, 0.01f);
        c.pause();
        idle(300);
        assertEquals(y, drawn(embers).getDrawnCircle(0).centerY, 0f);

        // An action shows where it is pressed.
        View resume = withText(a, "Resume");
        // getCurrent gives the drawable for the view's current state; a different one after
        // setPressed shows that the background follows the pressed state.
        var normal = resume.getBackground().getCurrent();
        resume.setPressed(true);
        assertNotSame(normal, resume.getBackground().getCurrent());
    }

    @Test
    public void cancelAndDeleteAskFirstAndTheMenuOpensDetailsAndSite() {
        dl(READY, 0, 0);
        var c = launch();
        LauncherActivity a = c.get();
        // A running launcher takes actions through newIntent and the action extra; the copies
        // below change only that extra.
        Intent start = new Intent(ACTION_DL_ACTION).putExtra(EXTRA_ACTION, ACT_START);
        c.newIntent(start);
        c.newIntent(new Intent(start).putExtra(EXTRA_ACTION, ACT_PAUSE));
        // dialog() runs pending main-looper work first, so a dialog posted by either action would
        // be found.
        assertNull("start and pause ask nothing", dialog());

        c.newIntent(new Intent(start).putExtra(EXTRA_ACTION, ACT_CANCEL));
        assertEquals(a.getString(R.string.launcher_cancel_msg), message());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog().isShowing());

        // Item 1 shows the install folder as its message, item 2 opens the site through a VIEW
        // intent, and item 3 asks before deleting.
        menu(a, 1, 0);
        assertEquals(BuildConfig.INSTALL_DIR, message());
        menu(a, 2, 0);
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Links.site(), site.getDataString());

        menu(a, 3, AlertDialog.BUTTON_NEGATIVE);
        // Declining leaves READY in place, so the Play action still shows.
        assertTrue("files kept", texts(a).contains("|Play|"));
        menu(a, 3, AlertDialog.BUTTON_POSITIVE);

        dl(PAUSED, 10, 100);
        idle(200);
        withText(a, "Cancel").performClick();
        assertEquals(a.getString(R.string.launcher_cancel_title), shadowOf(dialog()).getTitle().toString());
    }

    /** Rotating the screen recreates the launcher with the intent that started it. */
    @Test
    public void aRecreatedLauncherDoesNotRepeatTheActionThatStartedIt() {
        // The pause request is handled by the first setup; the state becomes DOWNLOADING only
        // afterwards, so a pause after recreate could only come from the intent being handled
        // again.
        var c = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(ACTION_DL_ACTION).putExtra(EXTRA_ACTION, ACT_PAUSE)).setup();
        GameDownloader dl = dl(DOWNLOADING, MB, 2 * MB);
        c.recreate();
        assertEquals(DOWNLOADING, dl.getState());
    }

    // Helpers: put the shared downloader into a state, start the launcher, read and draw what it shows.

    private static GameDownloader dl(State state, long head, long total) {
        // get returns the one shared instance, so the fields written here are what the launcher
        // reads; error and noResume are cleared each time so a value set for one state does not
        // carry into the next.
        GameDownloader dl = GameDownloader.get(RuntimeEnvironment.getApplication());
        dl.state = state; dl.head = head; dl.total = total; dl.error = 0; dl.noResume = false;
        return dl;
    }

    private static ActivityController<LauncherActivity> launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    private static void idle(long ms) {
        // Robolectric's main looper is paused, so clock time passes, and posted ticks run, only
        // when advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** After a tick, the texts shown, each part among them. */
    private static String shows(Activity a, String... parts) {
        idle(200);
        String t = texts(a);
        for (String s : parts) assertTrue(s + " in " + t, t.contains(s));
        return t;
    }

    private static AlertDialog dialog() {
        // The latest dialog may be one already closed, so callers check its message or isShowing.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Picks a menu item and, when it asks, presses button (AlertDialog.BUTTON_*). */
    private static void menu(LauncherActivity a, int item, int button) {
        find(a.getWindow().getDecorView(), D2Ui.DotsButton.class).performClick();
        var menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // 0 is none of the AlertDialog button constants, so it marks an item that asks nothing.
        if (button == 0) return;
        AlertDialog ask = dialog();
        // Only item 3 is given a button, so every prompt reached here is the delete prompt.
        assertEquals(a.getString(R.string.launcher_delete_msg), message());
        ask.getButton(button).performClick();
        assertFalse(dialog().isShowing());
    }

    /** The texts of the shown TextViews, each between bars. */
    private static String texts(Activity a) {
        // The leading bar encloses every text in bars, so "|Download|" cannot match inside
        // "Downloading".
        StringBuilder sb = new StringBuilder("|");
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only views shown on screen count, so hidden notices and buttons drop out; a parent's
        // text comes before its children's.
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static View withText(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; with none the list is empty and get throws, failing the test.
        return out.get(0);
    }

    private static View find(View v, Class<?> type) {
        View t = type.isInstance(v) ? v : null;
        // Depth first, stopping at the first instance; null when the tree holds none.
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t = find(((ViewGroup) v).getChildAt(i), type);
        return t;
    }

    private static ShadowCanvas drawn(View v) {
        // The bitmap takes the view's laid-out size, so the view needs nonzero width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas);
    }
}
