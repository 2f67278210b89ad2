/*
 * Opens the pad settings dialog over a blank activity and walks its pages by tapping labelled
 * views, checking that each control writes straight into the PadSettings object the pad holds.
 * Views are found by a depth-first search for an exact text, and a toggle row or slider is reached
 * through the grandparent of its title. Further tests cover the plain-name filter, profile files
 * on disk, the save, load and delete prompts, and back handling with the site page's WebView.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PadSettingsDialogTest {
    Activity a;
    VirtualPad pad;
    PadSettings s;
    Dialog d;

    @Before
    public void open() {
        // Each test gets a fresh activity, a pad with default settings and a new dialog; s is the
        // pad's own settings object, so changes made through the dialog show up in it.
        a = Robolectric.buildActivity(Activity.class).setup().get();
        pad = new VirtualPad(a, PadSettings.defaults());
        s = pad.settings();
        new PadSettingsDialog(a, pad).show();
        d = ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        // A null text matches by type alone; otherwise the view must be a TextView whose text
        // equals the given one exactly, so "40" does not match "40%".
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText())))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type, text);
            if (r != null) return r;
        }
        return null;
    }

    View root() {
        return d.getWindow().getDecorView();
    }

    View view(String text) {
        // Returns null when the text is not in the dialog, which tests use to check that a label
        // is gone.
        return find(root(), TextView.class, text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(String text) {
        view(text).performClick();
        // Idling runs the work a tap posts, such as rebuilding the page, before the next lookup.
        idle();
    }

    /** Presses a button of the latest alert. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Taps a toggle row by its title. */
    void flip(String title) {
        ((View) view(title).getParent().getParent()).performClick();
    }

    SeekBar bar(String title) {
        // Searching only that row finds its own seek bar rather than the first bar in the dialog.
        return find((View) view(title).getParent().getParent(), SeekBar.class, null);
    }

    @Test
    public void togglesWriteAtOnce() {
        assertNotNull(view("Controls"));
        tap("General");
        flip("Show pad");
        assertFalse(s.show);
        // Changing Show pad also makes the pad redraw.
        assertTrue(shadowOf(pad).wasInvalidated());
        tap("Stick");
        flip("Auto-hide sticks");
        assertTrue(s.stickAutoHide);
    }

    @Test
    public void segmentsPickValuesAndRebuild() {
        tap("Display");
        tap("40");
        assertEquals(40, s.fpsCap);
        // Choosing 40 fps adds a note to the page, and going back to 30 removes it.
        assertNotNull(view(a.getString(R.string.pad_fps40_note)));
        tap("30");
        assertEquals(30, s.fpsCap);
        assertNull(view(a.getString(R.string.pad_fps40_note)));
        tap("120 Hz");
        tap("130%");
        assertEquals(120, s.displayHz);
        assertEquals(130, s.textScale);
    }

    @Test
    public void slidersMapToTheirRange() {
        tap("Look");
        bar("Opacity").setProgress(50);
        // Progress 50 stores 0.55, and the page shows it as 55%.
        assertEquals(0.55f, s.opacity, 1e-4);
        assertNotNull(view("55%"));
        tap("Display");
        assertNull(view("Brightness"));
        flip("Own brightness");
        // Own brightness starts at 0.8 when turned on and reaches 1 at full progress; turning it
        // off stores -1 and removes the slider.
        assertEquals(0.8f, s.brightness, 0);
        bar("Brightness").setProgress(100);
        assertEquals(1f, s.brightness, 1e-4);
        flip("Own brightness");
        assertEquals(-1f, s.brightness, 0);
        assertNull(view("Brightness"));
    }

    @Test
    public void chipsToggleAndOpenTheControlPage() {
        tap("Buttons");
        PadSettings.Control zl = s.get(PadSettings.ZL), a1 = s.get(PadSettings.A);
        boolean was = zl.visible;
        tap("ZL");
        assertEquals(!was, zl.visible);
        // Long-pressing the Action chip opens the page of control A, whose Visible and Own opacity
        // rows act on that control only.
        assertTrue(view("Action").performLongClick());
        flip("Visible");
        assertFalse(a1.visible);
        flip("Own opacity");
        // Own opacity starts at the general opacity.
        assertEquals(s.opacity, a1.alpha, 0);
        bar("Button size").setProgress(100);
        assertEquals(0.4f, a1.size, 1e-4);
        assertNotNull(bar("Opacity"));
        tap("‹ Buttons");
        assertNotNull(view("Edit layout"));
    }

    @Test
    public void resetRestoresLayoutAndPadSettingsOnly() {
        s.opacity = 0.3f;
        s.fpsCap = 30;
        s.get(PadSettings.A).cx = 0.5f;
        tap("Buttons");
        tap("Reset layout and settings");
        // Reset restores the default opacity 0.6 and A's x of 0.93 but keeps the 30 fps cap.
        assertEquals(0.6f, s.opacity, 0);
        assertEquals(0.93f, s.get(PadSettings.A).cx, 0);
        assertEquals(30, s.fpsCap);
        tap("Edit layout");
        assertFalse(d.isShowing());
    }

    @Test
    public void systemPageAndSiteBack() {
        tap("System");
        assertNotNull(view(BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")"));
        tap("Import saves");
        // Import saves asks for confirmation before anything is restored.
        assertEquals(a.getString(R.string.pad_restore_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(Links.siteName());
        WebView web = find(root(), WebView.class, null);
        assertEquals(Links.site(), shadowOf(web).getLastLoadedUrl());
        // Progress 100 ends loading, which hides the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, find(root(), ProgressBar.class, null).getVisibility());
        shadowOf(web).pushEntryToHistory(Links.site());
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/next");
        // With two history entries the first back steps back in the WebView and the dialog stays;
        // the second closes the dialog and destroys the WebView.
        back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(d.isShowing());
        back();
        assertFalse(d.isShowing());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void safeNameKeepsOnlyPlainFileNames() {
        // End spaces, the path part and punctuation go; letters outside ASCII, digits,
        // underscores, hyphens and inner spaces stay, a name made only of dropped characters ends
        // up empty, and the result is cut to 40 characters.
        assertEquals("My pad", PadSettings.safeName(" ../My pad!\n"));
        assertEquals("Çiğ köfte_2-b", PadSettings.safeName("Çiğ köfte_2-b"));
        assertEquals("", PadSettings.safeName("*?/."));
        assertEquals(40, PadSettings.safeName("x".repeat(60)).length());
    }

    @Test
    public void profilesAreSortedJsonNames() throws Exception {
        assertEquals(0, PadSettings.profiles(a).length);
        s.saveProfile(a, "b");
        s.saveProfile(a, "B");
        s.saveProfile(a, "a");
        assertTrue(new File(PadSettings.profileDir(a), "notes.txt").createNewFile());
        // Names sort in String order, uppercase before lowercase, and other files in the folder
        // such as notes.txt are left out.
        assertArrayEquals(new String[] {"B", "a", "b"}, PadSettings.profiles(a));
        PadSettings.deleteProfile(a, "B");
        assertArrayEquals(new String[] {"a", "b"}, PadSettings.profiles(a));
        assertFalse(s.loadProfile(a, "B"));
    }

    @Test
    public void saveLoadAndDeleteFromTheButtonsPage() {
        tap("Buttons");
        tap("Save profile");
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("My/pad");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved Mypad", ShadowToast.getTextOfLatestToast());
        s.opacity = 0.2f;
        s.get(PadSettings.A).visible = false;
        tap("Load");
        // Load brings back the values from when the profile was saved.
        assertEquals(0.6f, s.opacity, 0);
        assertTrue(s.get(PadSettings.A).visible);
        assertEquals("Loaded Mypad", ShadowToast.getTextOfLatestToast());
        tap("Delete");
        // Declining keeps the profile; confirming removes it, and the page then shows its
        // empty-list text.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, PadSettings.profiles(a).length);
        tap("Delete");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, PadSettings.profiles(a).length);
        assertNotNull(view(a.getString(R.string.pad_profiles_empty)));
    }

    void back() {
        // A dialog acts on back at the up event of a press it saw go down, so both events are
        // sent.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
