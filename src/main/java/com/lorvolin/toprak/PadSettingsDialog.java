/*
 * Presents a tabbed settings panel for a VirtualPad and writes the user's choices straight into
 * the pad's PadSettings object. Page and widget building is declared native, and the private
 * handlers below are what those widgets call back into. Each toggle, slider or segmented handler
 * sets one settings field, then calls changed(), or changedDisplay() for display-related fields. A
 * few handlers also call select() to rebuild the page so that dependent rows appear or vanish. The
 * close handler saves the pad and tears down the site tab's WebView.
 */
package com.lorvolin.toprak;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import lorvolin.lorvolin_2;

final class PadSettingsDialog {
    /**
     * Shared ARGB colour ints; the chip painter below uses TEXT, SUB, CARD and ACCENT.
     */
    private static final int RAIL = 0xFF0C1214;
    private static final int PANEL = 0xF2121A1C;
    private static final int CARD = 0xFF1A2427;
    private static final int ACCENT = 0xFF3FD69B;
    private static final int TEXT = 0xFFEFF5F3;
    private static final int SUB = 0xFF93A6A1;
    private static final int WARN = 0xFFFFB86B;

    /**
     * Tab ids 0 to 6, the values handlers pass to select(); there are seven of them, matching the
     * length of the tabs array.
     */
    private static final int T_GENERAL = 0, T_DISPLAY = 1, T_STICK = 2, T_LOOK = 3,
            T_BUTTONS = 4, T_SYSTEM = 5, T_SITE = 6;
    /**
     * Static, so it is shared by every dialog instance; the back-key handler compares it with
     * T_SITE to decide whether Back should go to the web page's history.
     */
    private static int lastTab;

    private final Context ctx;
    private final VirtualPad pad;
    /**
     * Every handler below writes into this one reference taken from the pad at construction.
     */
    private final PadSettings s;
    /**
     * Display density, read once when the object is built.
     */
    private final float d;

    /**
     * Handlers call dialog.dismiss() without a null check, so they must only fire after the dialog
     * has been created.
     */
    private Dialog dialog;
    /**
     * One slot per tab id, T_GENERAL through T_SITE.
     */
    private final TextView[] tabs = new TextView[7];
    private FrameLayout content;
    private FrameLayout siteBox;
    /**
     * Null until a WebView is created and again after the close handler runs; both the close
     * handler and the back-key handler check for null first.
     */
    private WebView web;

    // yerel kod bu sinifin yontemlerini numarasiyla baglar
    static {
        lorvolin_2.register(89, PadSettingsDialog.class);
    }

    /**
     * Captures the settings and density up front; nothing is displayed until show() is called.
     */
    PadSettingsDialog(Context ctx, VirtualPad pad) {
        this.ctx = ctx;
        this.pad = pad;
        this.s = pad.settings();
        this.d = ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * Entry point that opens the dialog; the handlers below depend on it having run.
     */
    native void show();

    private native void show(LinearLayout page);

    private native void select(int tab);

    private native LinearLayout page();

    private native LinearLayout card();

    private native View site();

    private native void systemPage(LinearLayout page);

    private native void buttonsPage(LinearLayout page);

    private native void buttonPage(PadSettings.Control control);

    private native void askProfileName();

    private native void changed();

    private native void changedDisplay();

    private native TextView button(String label, boolean primary);

    private native View chip(PadSettings.Control control);

    private native LinearLayout.LayoutParams chipParams();

    private native int dp(float value);

    private native View info(int title, String value);

    private native View note(int text);

    private native void paintSeg(TextView v, boolean on);

    private native StateListDrawable pressable(int fill, int pressed, int radius);

    private native GradientDrawable round(int fill, int radius, int stroke, int strokeWidth);

    private native View section(int title);

    private native View segmented(int title, int selectedIndex, String[] options, int hint, IntSink sink);

    private native View slider(int title, int hint, float value, float lo, float hi, FloatSink sink);

    private native TextView text(String text, float size, int color, boolean bold);

    private native void toast(String message);

    private native View toggle(int title, int hint, boolean checked, BoolSink sink);

    private void _lambda$show$0(View view) {
        dialog.dismiss();
    }

    /**
     * The tab id is captured per tab, so one handler shape serves all seven tabs.
     */
    private void _lambda$show$1(int tab, View view) {
        select(tab);
    }

    /**
     * Saves first, then stops loading before destroying the WebView, and clears the field so the
     * back-key check sees null and a later site tab starts fresh.
     */
    private void _lambda$show$2(DialogInterface di) {
        pad.save();
        if (web != null) {
            web.stopLoading();
            web.destroy();
            web = null;
        }
    }

    /**
     * Consumes Back only on key-up, only while the site tab was last selected and the page has
     * history; every other case returns false so the dialog's normal Back handling runs.
     */
    private boolean _lambda$show$3(DialogInterface di, int code, KeyEvent ev) {
        if (code == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP
                && lastTab == T_SITE && web != null && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return false;
    }

    /**
     * This and the plain handlers that follow store one value in the shared settings and call
     * changed(); none of them rebuilds the page.
     */
    private void _lambda$select$4(boolean v) {
        s.show = v;
        changed();
    }

    private void _lambda$select$5(boolean v) {
        s.showFps = v;
        changed();
    }

    private void _lambda$select$6(boolean v) {
        s.haptic = v;
        changed();
    }

    private void _lambda$select$7(float v) {
        s.hapticStrength = v;
        changed();
    }

    private void _lambda$select$8(boolean v) {
        s.passTouch = v;
        changed();
    }

    /**
     * Index 1 gives 40, index 2 gives 30, and any other index, including 0, gives 60; the Display
     * tab is rebuilt afterwards.
     */
    private void _lambda$select$9(int index) {
        s.fpsCap = index == 1 ? 40 : index == 2 ? 30 : 60;
        changedDisplay();
        select(T_DISPLAY);
    }

    /**
     * Index 1 selects 120; any other index falls back to 60.
     */
    private void _lambda$select$10(int index) {
        s.displayHz = index == 1 ? 120 : 60;
        changedDisplay();
    }

    /**
     * values runs parallel to the segmented options, so index picks the matching text scale; an
     * index past the array's end would throw.
     */
    private void _lambda$select$11(int[] values, int index) {
        s.textScale = values[index];
        changedDisplay();
    }

    private void _lambda$select$12(boolean v) {
        s.aspectKeep = v;
        changedDisplay();
    }

    private void _lambda$select$13(boolean v) {
        s.sharp = v;
        changedDisplay();
    }

    /**
     * Switching on starts brightness at 0.8 and switching off stores -1; the tab is rebuilt so the
     * brightness slider row matches the new state.
     */
    private void _lambda$select$14(boolean v) {
        s.brightness = v ? 0.8f : -1f;
        changedDisplay();
        select(T_DISPLAY);
    }

    /**
     * Stores the slider value directly, replacing the -1 that switching brightness off had
     * written.
     */
    private void _lambda$select$15(float v) {
        s.brightness = v;
        changedDisplay();
    }

    private void _lambda$select$16(boolean v) {
        s.statusLine = v;
        changed();
    }

    private void _lambda$select$17(boolean v) {
        s.floatingStick = v;
        changed();
    }

    private void _lambda$select$18(boolean v) {
        s.stickAutoHide = v;
        changed();
    }

    private void _lambda$select$19(float v) {
        s.deadZone = v;
        changed();
    }

    private void _lambda$select$20(float v) {
        s.stickCurve = v;
        changed();
    }

    private void _lambda$select$21(float v) {
        s.opacity = v;
        changed();
    }

    private void _lambda$select$22(float v) {
        s.scale = v;
        changed();
    }

    /**
     * The dialog is closed first, then the pad is put into editing mode.
     */
    private void _lambda$buttonsPage$23(View v) {
        dialog.dismiss();
        pad.setEditing(true);
    }

    /**
     * Copies only the listed fields from fresh defaults; fpsCap, displayHz, textScale, brightness,
     * aspectKeep, sharp and statusLine keep their current values.
     */
    private void _lambda$buttonsPage$24(View v) {
        PadSettings fresh = PadSettings.defaults();
        s.show = fresh.show;
        s.floatingStick = fresh.floatingStick;
        s.stickAutoHide = fresh.stickAutoHide;
        s.passTouch = fresh.passTouch;
        s.haptic = fresh.haptic;
        s.showFps = fresh.showFps;
        s.opacity = fresh.opacity;
        s.scale = fresh.scale;
        s.deadZone = fresh.deadZone;
        s.hapticStrength = fresh.hapticStrength;
        s.stickCurve = fresh.stickCurve;
        s.resetLayout();
        changed();
        // Rebuilds the buttons tab so its widgets show the reset values.
        select(T_BUTTONS);
    }

    private void _lambda$buttonsPage$25(View v) {
        askProfileName();
    }

    /**
     * loadProfile reports success; on false nothing is refreshed and no toast is shown.
     */
    private void _lambda$buttonsPage$26(String secilen, View v) {
        if (s.loadProfile(ctx, secilen)) {
            changedDisplay();
            toast(ctx.getString(R.string.pad_profile_loaded, secilen));
            select(T_BUTTONS);
        }
    }

    /**
     * Deletes the profile, then rebuilds the buttons tab so the removed entry disappears.
     */
    private void _lambda$buttonsPage$27(String profile, DialogInterface di, int which) {
        PadSettings.deleteProfile(ctx, profile);
        select(T_BUTTONS);
    }

    private void _lambda$buttonsPage$28(String profile, View v) {
        // Deletion only happens from the confirm button; the negative button has no listener and
        // just closes the prompt.
        new AlertDialog.Builder(ctx)
                .setMessage(ctx.getString(R.string.pad_profile_delete_q, profile))
                .setPositiveButton(R.string.pad_profile_delete,
                        new PadSettingsDialog$$ExternalSyntheticLambda44(this, profile))
                .setNegativeButton(R.string.pad_cancel, null)
                .show();
    }

    /**
     * Returns from a single button's page to the buttons list.
     */
    private void _lambda$buttonPage$29(View v) {
        select(T_BUTTONS);
    }

    private void _lambda$buttonPage$30(PadSettings.Control c, boolean v) {
        c.visible = v;
        changed();
    }

    private void _lambda$buttonPage$31(PadSettings.Control c, float v) {
        c.size = v;
        changed();
    }

    private void _lambda$buttonPage$32(PadSettings.Control c, boolean v) {
        // Enabling per-button alpha seeds it with the global opacity, and disabling stores -1.
        c.alpha = v ? s.opacity : -1f;
        changed();
        buttonPage(c);   // saydamlik cubugu acilip kapansin diye sayfa yeniden kurulur
    }

    private void _lambda$buttonPage$33(PadSettings.Control c, float v) {
        c.alpha = v;
        changed();
    }

    /**
     * safeName cleans the typed text; if nothing is left, the handler returns without saving, and
     * the prompt still closes because AlertDialog buttons dismiss it.
     */
    private void _lambda$askProfileName$34(EditText girdi, DialogInterface di, int which) {
        String ad = PadSettings.safeName(girdi.getText().toString());
        if (ad.isEmpty()) return;
        s.saveProfile(ctx, ad);
        toast(ctx.getString(R.string.pad_profile_saved, ad));
        select(T_BUTTONS);
    }

    private void _lambda$systemPage$35(View v) {
        // Export needs an Activity; with any other Context, the tap does nothing.
        if (ctx instanceof Activity) {
            SaveBackup.startExport((Activity) ctx);
        }
    }

    /**
     * The settings dialog is closed before the import starts, and with a non-Activity Context
     * neither step happens.
     */
    private void _lambda$systemPage$36(DialogInterface di, int which) {
        if (ctx instanceof Activity) {
            dialog.dismiss();
            SaveBackup.startImport((Activity) ctx);
        }
    }

    /**
     * Import is only reached through this prompt's Continue button; Cancel just closes the prompt.
     */
    private void _lambda$systemPage$37(View v) {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.pad_save_import)
                .setMessage(R.string.pad_restore_confirm)
                .setPositiveButton(R.string.pad_continue, new PadSettingsDialog$$ExternalSyntheticLambda1(this))
                .setNegativeButton(R.string.pad_cancel, null)
                .show();
    }

    /**
     * Switches to the site tab, the only tab where the back-key handler steers the WebView.
     */
    private void _lambda$systemPage$38(View v) {
        select(T_SITE);
    }

    /**
     * Adapts a checked-change callback to a BoolSink, dropping the button argument.
     */
    static void _lambda$toggle$39(BoolSink sink, CompoundButton button, boolean checked) {
        sink.set(checked);
    }

    /**
     * Switch.toggle() flips the checked state, which in Android notifies the switch's
     * checked-change listener if one is set.
     */
    static void _lambda$toggle$40(Switch sw, View v) {
        sw.toggle();
    }

    /**
     * Repaints every segment before reporting; for example, with three options and a tap on index
     * 2, segments 0 and 1 are painted off and 2 on, then the sink gets 2.
     */
    private void _lambda$segmented$41(TextView[] views, int index, IntSink sink, View v) {
        for (int i = 0; i < views.length; i++) paintSeg(views[i], i == index);
        sink.set(index);
    }

    /**
     * A visible control gets TEXT colour, an accent outline and full alpha; a hidden one gets SUB
     * colour, a CARD fill and 0.7 alpha.
     */
    private void _lambda$chip$42(TextView v, PadSettings.Control c) {
        v.setTextColor(c.visible ? TEXT : SUB);
        if (c.visible) {
            v.setBackground(round(0x2E3FD69B, dp(12), ACCENT, dp(1)));   // yari saydam aksan
        } else {
            v.setBackground(round(CARD, dp(12), 0x33FFFFFF, dp(1)));
        }
        v.setAlpha(c.visible ? 1f : 0.7f);
    }

    /**
     * Flips visibility, repaints the chip, then calls changed() so the pad follows the new state.
     */
    private void _lambda$chip$43(PadSettings.Control c, Runnable repaint, View v) {
        c.visible = !c.visible;
        repaint.run();
        changed();
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver a click that would
     * toggle visibility.
     */
    private boolean _lambda$chip$44(PadSettings.Control c, View v) {
        buttonPage(c);
        return true;
    }

    /**
     * Callback shapes that the row builders take, so a row can report its value without knowing
     * which setting it edits.
     */
    interface BoolSink { void set(boolean v); }

    interface FloatSink { void set(float v); }

    interface IntSink { void set(int v); }
}
