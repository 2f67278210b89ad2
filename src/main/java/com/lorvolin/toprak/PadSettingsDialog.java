/*
 * Presents a tabbed settings panel for a VirtualPad and writes the user's choices straight into
 * the pad's PadSettings object. The page and widget builders come first, and the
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import lorvolin.lorvolin_2;

import java.io.File;
import java.util.Arrays;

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

    // Binds this class's native methods.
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
    void show() {
        LinearLayout rail = new LinearLayout(ctx);
        rail.setOrientation(LinearLayout.VERTICAL);
        rail.setPadding(dp(10), dp(14), dp(10), dp(10));
        rail.setBackground(round(RAIL, dp(16), 0, 0));
        TextView title = text(ctx.getString(R.string.pad_settings_title), 17, TEXT, true);
        title.setPadding(dp(8), 0, 0, dp(12));
        rail.addView(title);
        int[] names = {R.string.pad_tab_general, R.string.pad_tab_display, R.string.pad_tab_stick,
                R.string.pad_tab_look, R.string.pad_tab_buttons, R.string.pad_tab_system, R.string.pad_tab_site};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = text(ctx.getString(names[i]), 15, SUB, true);
            tabs[i].setPadding(dp(12), dp(10), dp(12), dp(10));
            tabs[i].setOnClickListener(new PadSettingsDialog$$ExternalSyntheticLambda11(this, i));
            rail.addView(tabs[i]);
        }
        rail.addView(new View(ctx), new LinearLayout.LayoutParams(0, 0, 1f));
        rail.addView(button(ctx.getString(R.string.pad_close), false, new PadSettingsDialog$$ExternalSyntheticLambda0(this)));

        content = new FrameLayout(ctx);
        LinearLayout root = new LinearLayout(ctx);
        root.setBackground(round(PANEL, dp(16), 0, 0));
        root.addView(rail, new LinearLayout.LayoutParams(dp(160), ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new PadSettingsDialog$$ExternalSyntheticLambda22(this));
        dialog.setOnKeyListener(new PadSettingsDialog$$ExternalSyntheticLambda33(this));
        select(lastTab);   // opens on the tab last chosen, in this or an earlier dialog
        dialog.show();
        DisplayMetrics m = ctx.getResources().getDisplayMetrics();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(Math.min(m.widthPixels * 9 / 10, dp(760)), m.heightPixels * 9 / 10);
    }

    private void show(LinearLayout page) {
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(page);
        content.removeAllViews();
        content.addView(scroll);
    }

    private void select(int tab) {
        lastTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == tab ? ACCENT : SUB);
            tabs[i].setBackground(i == tab ? round(CARD, dp(10), 0, 0) : null);
        }
        if (tab == T_SITE) {
            content.removeAllViews();
            content.addView(site());
            return;
        }
        LinearLayout page = page();
        if (tab == T_GENERAL) {
            page.addView(section(R.string.pad_show));
            page.addView(toggle(R.string.pad_show_t, R.string.pad_show_sub, s.show,
                    new PadSettingsDialog$$ExternalSyntheticLambda15(this)));
            page.addView(section(R.string.pad_fps));
            page.addView(toggle(R.string.pad_fps_t, R.string.pad_fps_sub, s.showFps,
                    new PadSettingsDialog$$ExternalSyntheticLambda16(this)));
            page.addView(section(R.string.pad_haptic));
            page.addView(toggle(R.string.pad_haptic_t, R.string.pad_haptic_sub, s.haptic,
                    new PadSettingsDialog$$ExternalSyntheticLambda18(this)));
            page.addView(slider(R.string.pad_haptic_strength, R.string.pad_haptic_strength_sub, s.hapticStrength,
                    0.1f, 1f, new PadSettingsDialog$$ExternalSyntheticLambda17(this)));
            page.addView(section(R.string.pad_pass));
            page.addView(toggle(R.string.pad_pass_t, R.string.pad_pass_sub, s.passTouch,
                    new PadSettingsDialog$$ExternalSyntheticLambda19(this)));
        } else if (tab == T_DISPLAY) {
            page.addView(segmented(R.string.pad_fpscap, s.fpsCap == 40 ? 1 : s.fpsCap == 30 ? 2 : 0,
                    new String[] {"60", "40", "30"}, R.string.pad_fpscap_sub,
                    new PadSettingsDialog$$ExternalSyntheticLambda30(this)));
            if (s.fpsCap == 40) page.addView(note(R.string.pad_fps40_note));
            page.addView(segmented(R.string.pad_hz, s.displayHz == 120 ? 1 : 0, new String[] {"60 Hz", "120 Hz"},
                    R.string.pad_hz_sub, new PadSettingsDialog$$ExternalSyntheticLambda31(this)));
            int[] values = {85, 100, 115, 130};   // sorted; a scale not listed selects no segment
            page.addView(segmented(R.string.pad_uiscale, Arrays.binarySearch(values, s.textScale),
                    new String[] {"85%", "100%", "115%", "130%"}, R.string.pad_uiscale_sub,
                    new PadSettingsDialog$$ExternalSyntheticLambda32(this, values)));
            page.addView(toggle(R.string.pad_aspect_t, R.string.pad_aspect_sub, s.aspectKeep,
                    new PadSettingsDialog$$ExternalSyntheticLambda20(this)));
            page.addView(toggle(R.string.pad_sharp_t, R.string.pad_sharp_sub, s.sharp,
                    new PadSettingsDialog$$ExternalSyntheticLambda26(this)));
            page.addView(toggle(R.string.pad_bright_t, R.string.pad_bright_sub, s.brightness >= 0,
                    new PadSettingsDialog$$ExternalSyntheticLambda27(this)));
            if (s.brightness >= 0) {
                page.addView(slider(R.string.pad_bright_level, R.string.pad_bright_level_sub, s.brightness,
                        0.05f, 1f, new PadSettingsDialog$$ExternalSyntheticLambda21(this)));
            }
            page.addView(toggle(R.string.pad_status_t, R.string.pad_status_sub, s.statusLine,
                    new PadSettingsDialog$$ExternalSyntheticLambda29(this)));
        } else if (tab == T_STICK) {
            page.addView(section(R.string.pad_floating));
            page.addView(toggle(R.string.pad_floating_t, R.string.pad_floating_sub, s.floatingStick,
                    new PadSettingsDialog$$ExternalSyntheticLambda34(this)));
            page.addView(toggle(R.string.pad_autohide_t, R.string.pad_autohide_sub, s.stickAutoHide,
                    new PadSettingsDialog$$ExternalSyntheticLambda35(this)));
            page.addView(slider(R.string.pad_deadzone, R.string.pad_deadzone_sub, s.deadZone, 0f, 0.4f,
                    new PadSettingsDialog$$ExternalSyntheticLambda23(this)));
            page.addView(slider(R.string.pad_curve, R.string.pad_curve_sub, s.stickCurve, 0.5f, 2.5f,
                    new PadSettingsDialog$$ExternalSyntheticLambda24(this)));
        } else if (tab == T_LOOK) {
            page.addView(slider(R.string.pad_opacity, R.string.pad_opacity_sub, s.opacity, 0.1f, 1f,
                    new PadSettingsDialog$$ExternalSyntheticLambda25(this)));
            page.addView(slider(R.string.pad_size, R.string.pad_size_sub, s.scale, 0.5f, 1.5f,
                    new PadSettingsDialog$$ExternalSyntheticLambda28(this)));
        } else if (tab == T_BUTTONS) {
            buttonsPage(page);
        } else {
            systemPage(page);
        }
        show(page);
    }

    private LinearLayout page() {
        LinearLayout page = new LinearLayout(ctx);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(16), dp(8), dp(16), dp(16));
        return page;
    }

    private LinearLayout card() {
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(14), dp(10), dp(14), dp(10));
        card.setBackground(round(CARD, dp(12), 0, 0));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(8);
        card.setLayoutParams(lp);
        return card;
    }

    /**
     * One WebView per open site tab, kept while other tabs are shown so its history stays; the
     * close handler destroys it.
     */
    private View site() {
        if (web == null) {
            siteBox = new FrameLayout(ctx);
            web = new WebView(ctx);
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient());
            ProgressBar bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            web.setWebChromeClient(new PadSettingsDialog$1(this, bar));
            siteBox.addView(web);   // a FrameLayout's default params fill it
            siteBox.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(4), Gravity.TOP));
            web.loadUrl(Links.site());
        }
        return siteBox;
    }

    private void systemPage(LinearLayout page) {
        page.addView(section(R.string.pad_about));
        LinearLayout about = card();
        about.addView(info(R.string.pad_about_app, BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")"));
        about.addView(info(R.string.pad_about_game, BuildConfig.DM_GAME + " " + BuildConfig.DM_PRODUCT));
        about.addView(info(R.string.pad_about_engine, "—"));
        // The imported pack's version, copied into the runtime by the import.
        String pack = GameFiles.readText(new File(GameFiles.runtime(ctx), "version"));
        about.addView(info(R.string.pad_about_pack, pack == null ? "—" : pack.trim()));
        about.addView(info(R.string.pad_about_update, "—"));
        about.addView(info(R.string.pad_about_device, Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE));
        page.addView(about);

        page.addView(section(R.string.pad_save_section));
        LinearLayout saves = card();
        saves.addView(text(ctx.getString(R.string.pad_save_t), 15, TEXT, true));
        saves.addView(text(ctx.getString(R.string.pad_save_sub), 12, SUB, false));
        saves.addView(pair(new LinearLayout(ctx), R.string.pad_save_export, new PadSettingsDialog$$ExternalSyntheticLambda13(this),
                R.string.pad_save_import, new PadSettingsDialog$$ExternalSyntheticLambda14(this)));
        page.addView(saves);
        page.addView(button(Links.siteName(), false, new PadSettingsDialog$$ExternalSyntheticLambda39(this)));
    }

    private void buttonsPage(LinearLayout page) {
        page.addView(section(R.string.pad_buttons));
        page.addView(note(R.string.pad_buttons_sub));
        LinearLayout row = null;
        for (int i = 0; i < s.controls.size(); i++) {
            if (i % 5 == 0) {
                row = new LinearLayout(ctx);
                row.setWeightSum(5);
                page.addView(row);
            }
            row.addView(chip(s.controls.get(i)));
        }

        page.addView(section(R.string.pad_buttons_sub2));
        page.addView(note(R.string.pad_edit_hint));
        page.addView(pair(new LinearLayout(ctx), R.string.pad_edit, new PadSettingsDialog$$ExternalSyntheticLambda4(this),
                R.string.pad_reset_all, new PadSettingsDialog$$ExternalSyntheticLambda5(this)));

        page.addView(section(R.string.pad_profiles));
        page.addView(note(R.string.pad_profiles_sub));
        page.addView(button(ctx.getString(R.string.pad_profile_save), true, new PadSettingsDialog$$ExternalSyntheticLambda6(this)));
        String[] names = PadSettings.profiles(ctx);
        if (names.length == 0) page.addView(note(R.string.pad_profiles_empty));
        for (String name : names) {
            LinearLayout card = card();
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.addView(text(name, 15, TEXT, true), weighted());
            page.addView(pair(card, R.string.pad_profile_load, new PadSettingsDialog$$ExternalSyntheticLambda7(this, name),
                    R.string.pad_profile_delete, new PadSettingsDialog$$ExternalSyntheticLambda8(this, name)));
        }
    }

    private void buttonPage(PadSettings.Control control) {
        LinearLayout page = page();
        page.addView(button("‹ " + ctx.getString(R.string.pad_buttons), false, new PadSettingsDialog$$ExternalSyntheticLambda12(this)));
        String action = PadSettings.action(ctx, control.id);
        TextView title = text(action == null ? control.id : action, 18, TEXT, true);
        title.setPadding(dp(4), dp(8), dp(4), dp(8));
        page.addView(title);
        page.addView(toggle(R.string.pad_btn_visible, R.string.pad_btn_visible_sub, control.visible,
                new PadSettingsDialog$$ExternalSyntheticLambda40(this, control)));
        page.addView(slider(R.string.pad_btn_size, R.string.pad_btn_size_sub, control.size, 0.05f, 0.4f,
                new PadSettingsDialog$$ExternalSyntheticLambda41(this, control)));
        page.addView(toggle(R.string.pad_btn_own_alpha, R.string.pad_btn_own_alpha_sub, control.alpha >= 0,
                new PadSettingsDialog$$ExternalSyntheticLambda42(this, control)));
        if (control.alpha >= 0) {
            page.addView(slider(R.string.pad_opacity, R.string.pad_btn_alpha_sub, control.alpha, 0.1f, 1f,
                    new PadSettingsDialog$$ExternalSyntheticLambda43(this, control)));
        }
        show(page);
    }

    private void askProfileName() {
        EditText input = new EditText(ctx);
        input.setHint(R.string.pad_profile_name_hint);
        input.setSingleLine(true);
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.pad_profile_save)
                .setView(input)
                .setPositiveButton(R.string.pad_profile_save, new PadSettingsDialog$$ExternalSyntheticLambda10(this, input))
                .setNegativeButton(R.string.pad_cancel, null)
                .show();
    }

    private void changed() {
        pad.invalidate();
    }

    private void changedDisplay() {
        pad.invalidate();
        if (ctx instanceof DmActivity) ((DmActivity) ctx).applyDisplay();
    }

    private TextView button(String label, boolean primary) {
        TextView b = text(label, 14, primary ? RAIL : TEXT, true);
        b.setGravity(Gravity.CENTER);
        b.setPadding(dp(14), dp(9), dp(14), dp(9));
        b.setBackground(pressable(primary ? ACCENT : RAIL, primary ? 0xFF2FB07F : CARD, dp(10)));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(4), dp(4), dp(4), dp(4));
        b.setLayoutParams(lp);
        return b;
    }

    private TextView button(String label, boolean primary, View.OnClickListener click) {
        TextView b = button(label, primary);
        b.setOnClickListener(click);
        return b;
    }

    /**
     * Adds a primary and a plain button to row.
     */
    private LinearLayout pair(LinearLayout row, int primary, View.OnClickListener first, int plain,
            View.OnClickListener second) {
        row.addView(button(ctx.getString(primary), true, first));
        row.addView(button(ctx.getString(plain), false, second));
        return row;
    }

    /**
     * Tap shows or hides the control, a long press opens its own page.
     */
    private View chip(PadSettings.Control control) {
        String action = PadSettings.action(ctx, control.id);
        TextView v = text(action == null ? control.id : action, 13, TEXT, true);
        v.setGravity(Gravity.CENTER);
        v.setSingleLine(true);
        v.setPadding(dp(6), dp(8), dp(6), dp(8));
        v.setLayoutParams(chipParams());
        Runnable repaint = new PadSettingsDialog$$ExternalSyntheticLambda36(this, v, control);
        repaint.run();
        v.setOnClickListener(new PadSettingsDialog$$ExternalSyntheticLambda37(this, control, repaint));
        v.setOnLongClickListener(new PadSettingsDialog$$ExternalSyntheticLambda38(this, control));
        return v;
    }

    private LinearLayout.LayoutParams chipParams() {
        LinearLayout.LayoutParams lp = weighted();
        lp.setMargins(dp(3), dp(3), dp(3), dp(3));
        return lp;
    }

    /**
     * Takes the row's spare width.
     */
    private static LinearLayout.LayoutParams weighted() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private int dp(float value) {
        return Math.round(value * d);
    }

    private View info(int title, String value) {
        LinearLayout row = new LinearLayout(ctx);
        row.setPadding(0, dp(4), 0, dp(4));
        row.addView(text(ctx.getString(title), 14, SUB, false), weighted());
        row.addView(text(value, 14, TEXT, false));
        return row;
    }

    private View note(int text) {
        TextView v = text(ctx.getString(text), 12, WARN, false);
        v.setPadding(dp(4), 0, dp(4), dp(8));
        return v;
    }

    private void paintSeg(TextView v, boolean on) {
        v.setTextColor(on ? RAIL : SUB);
        v.setBackground(on ? round(ACCENT, dp(8), 0, 0) : round(RAIL, dp(8), 0x33FFFFFF, dp(1)));
    }

    private StateListDrawable pressable(int fill, int pressed, int radius) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[] {android.R.attr.state_pressed}, round(pressed, radius, 0, 0));
        d.addState(new int[0], round(fill, radius, 0, 0));
        return d;
    }

    private GradientDrawable round(int fill, int radius, int stroke, int strokeWidth) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(fill);
        g.setCornerRadius(radius);
        if (strokeWidth > 0) g.setStroke(strokeWidth, stroke);
        return g;
    }

    private View section(int title) {
        TextView v = text(ctx.getString(title), 13, ACCENT, true);
        v.setPadding(dp(4), dp(14), dp(4), dp(6));
        return v;
    }

    private View segmented(int title, int selectedIndex, String[] options, int hint, IntSink sink) {
        LinearLayout row = card();
        row.addView(text(ctx.getString(title), 15, TEXT, true));
        row.addView(text(ctx.getString(hint), 12, SUB, false));
        LinearLayout segs = new LinearLayout(ctx);
        segs.setPadding(0, dp(8), 0, 0);
        TextView[] views = new TextView[options.length];
        for (int i = 0; i < options.length; i++) {
            views[i] = text(options[i], 14, SUB, true);
            views[i].setGravity(Gravity.CENTER);
            views[i].setPadding(0, dp(8), 0, dp(8));
            paintSeg(views[i], i == selectedIndex);
            views[i].setOnClickListener(new PadSettingsDialog$$ExternalSyntheticLambda9(this, views, i, sink));
            segs.addView(views[i], chipParams());
        }
        row.addView(segs);
        return row;
    }

    /**
     * The value shows as a percentage beside the title; the bar runs 0..100 over lo..hi.
     */
    private View slider(int title, int hint, float value, float lo, float hi, FloatSink sink) {
        LinearLayout row = card();
        LinearLayout head = new LinearLayout(ctx);
        head.addView(text(ctx.getString(title), 15, TEXT, true), weighted());
        TextView pct = text(Math.round(value * 100) + "%", 14, ACCENT, true);
        head.addView(pct);
        row.addView(head);
        row.addView(text(ctx.getString(hint), 12, SUB, false));
        SeekBar bar = new SeekBar(ctx);
        bar.setMax(100);
        bar.setProgress(Math.round((PadSettings.clamp(value, lo, hi) - lo) / (hi - lo) * 100));
        bar.setOnSeekBarChangeListener(new PadSettingsDialog$2(this, sink, lo, hi, pct));
        row.addView(bar);
        return row;
    }

    private TextView text(String text, float size, int color, boolean bold) {
        TextView v = new TextView(ctx);
        v.setText(text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        v.setTextColor(color);
        if (bold) v.setTypeface(Typeface.DEFAULT_BOLD);
        return v;
    }

    private void toast(String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Title and hint beside a switch; tapping anywhere on the row flips the switch.
     */
    private View toggle(int title, int hint, boolean checked, BoolSink sink) {
        LinearLayout row = card();
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(ctx.getString(title), 15, TEXT, true));
        texts.addView(text(ctx.getString(hint), 12, SUB, false));
        row.addView(texts, weighted());
        Switch sw = new Switch(ctx);
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(new PadSettingsDialog$$ExternalSyntheticLambda2(sink));
        row.addView(sw);
        row.setOnClickListener(new PadSettingsDialog$$ExternalSyntheticLambda3(sw));
        return row;
    }

    void _lambda$show$0(View view) {
        dialog.dismiss();
    }

    /**
     * The tab id is captured per tab, so one handler shape serves all seven tabs.
     */
    void _lambda$show$1(int tab, View view) {
        select(tab);
    }

    /**
     * Saves first, then stops loading before destroying the WebView, and clears the field so the
     * back-key check sees null and a later site tab starts fresh.
     */
    void _lambda$show$2(DialogInterface di) {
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
    boolean _lambda$show$3(DialogInterface di, int code, KeyEvent ev) {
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
    void _lambda$select$4(boolean v) {
        s.show = v;
        changed();
    }

    void _lambda$select$5(boolean v) {
        s.showFps = v;
        changed();
    }

    void _lambda$select$6(boolean v) {
        s.haptic = v;
        changed();
    }

    void _lambda$select$7(float v) {
        s.hapticStrength = v;
        changed();
    }

    void _lambda$select$8(boolean v) {
        s.passTouch = v;
        changed();
    }

    /**
     * Index 1 gives 40, index 2 gives 30, and any other index, including 0, gives 60; the Display
     * tab is rebuilt afterwards.
     */
    void _lambda$select$9(int index) {
        s.fpsCap = index == 1 ? 40 : index == 2 ? 30 : 60;
        changedDisplay();
        select(T_DISPLAY);
    }

    /**
     * Index 1 selects 120; any other index falls back to 60.
     */
    void _lambda$select$10(int index) {
        s.displayHz = index == 1 ? 120 : 60;
        changedDisplay();
    }

    /**
     * values runs parallel to the segmented options, so index picks the matching text scale; an
     * index past the array's end would throw.
     */
    void _lambda$select$11(int[] values, int index) {
        s.textScale = values[index];
        changedDisplay();
    }

    void _lambda$select$12(boolean v) {
        s.aspectKeep = v;
        changedDisplay();
    }

    void _lambda$select$13(boolean v) {
        s.sharp = v;
        changedDisplay();
    }

    /**
     * Switching on starts brightness at 0.8 and switching off stores -1; the tab is rebuilt so the
     * brightness slider row matches the new state.
     */
    void _lambda$select$14(boolean v) {
        s.brightness = v ? 0.8f : -1f;
        changedDisplay();
        select(T_DISPLAY);
    }

    /**
     * Stores the slider value directly, replacing the -1 that switching brightness off had
     * written.
     */
    void _lambda$select$15(float v) {
        s.brightness = v;
        changedDisplay();
    }

    void _lambda$select$16(boolean v) {
        s.statusLine = v;
        changed();
    }

    void _lambda$select$17(boolean v) {
        s.floatingStick = v;
        changed();
    }

    void _lambda$select$18(boolean v) {
        s.stickAutoHide = v;
        changed();
    }

    void _lambda$select$19(float v) {
        s.deadZone = v;
        changed();
    }

    void _lambda$select$20(float v) {
        s.stickCurve = v;
        changed();
    }

    void _lambda$select$21(float v) {
        s.opacity = v;
        changed();
    }

    void _lambda$select$22(float v) {
        s.scale = v;
        changed();
    }

    /**
     * The dialog is closed first, then the pad is put into editing mode.
     */
    void _lambda$buttonsPage$23(View v) {
        dialog.dismiss();
        pad.setEditing(true);
    }

    /**
     * Copies only the listed fields from fresh defaults; fpsCap, displayHz, textScale, brightness,
     * aspectKeep, sharp and statusLine keep their current values.
     */
    void _lambda$buttonsPage$24(View v) {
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

    void _lambda$buttonsPage$25(View v) {
        askProfileName();
    }

    /**
     * loadProfile reports success; on false nothing is refreshed and no toast is shown.
     */
    void _lambda$buttonsPage$26(String profile, View v) {
        if (s.loadProfile(ctx, profile)) {
            changedDisplay();
            toast(ctx.getString(R.string.pad_profile_loaded, profile));
            select(T_BUTTONS);
        }
    }

    /**
     * Deletes the profile, then rebuilds the buttons tab so the removed entry disappears.
     */
    void _lambda$buttonsPage$27(String profile, DialogInterface di, int which) {
        PadSettings.deleteProfile(ctx, profile);
        select(T_BUTTONS);
    }

    void _lambda$buttonsPage$28(String profile, View v) {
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
    void _lambda$buttonPage$29(View v) {
        select(T_BUTTONS);
    }

    void _lambda$buttonPage$30(PadSettings.Control c, boolean v) {
        c.visible = v;
        changed();
    }

    void _lambda$buttonPage$31(PadSettings.Control c, float v) {
        c.size = v;
        changed();
    }

    void _lambda$buttonPage$32(PadSettings.Control c, boolean v) {
        // Enabling per-button alpha seeds it with the global opacity, and disabling stores -1.
        c.alpha = v ? s.opacity : -1f;
        changed();
        buttonPage(c);   // rebuilt so the opacity slider shows or goes
    }

    void _lambda$buttonPage$33(PadSettings.Control c, float v) {
        c.alpha = v;
        changed();
    }

    /**
     * safeName cleans the typed text; if nothing is left, the handler returns without saving, and
     * the prompt still closes because AlertDialog buttons dismiss it.
     */
    void _lambda$askProfileName$34(EditText input, DialogInterface di, int which) {
        String name = PadSettings.safeName(input.getText().toString());
        if (name.isEmpty()) return;
        s.saveProfile(ctx, name);
        toast(ctx.getString(R.string.pad_profile_saved, name));
        select(T_BUTTONS);
    }

    void _lambda$systemPage$35(View v) {
        // Export needs an Activity; with any other Context, the tap does nothing.
        if (ctx instanceof Activity) {
            SaveBackup.startExport((Activity) ctx);
        }
    }

    /**
     * The settings dialog is closed before the import starts, and with a non-Activity Context
     * neither step happens.
     */
    void _lambda$systemPage$36(DialogInterface di, int which) {
        if (ctx instanceof Activity) {
            dialog.dismiss();
            SaveBackup.startImport((Activity) ctx);
        }
    }

    /**
     * Import is only reached through this prompt's Continue button; Cancel just closes the prompt.
     */
    void _lambda$systemPage$37(View v) {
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
    void _lambda$systemPage$38(View v) {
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
    void _lambda$segmented$41(TextView[] views, int index, IntSink sink, View v) {
        for (int i = 0; i < views.length; i++) paintSeg(views[i], i == index);
        sink.set(index);
    }

    /**
     * A visible control gets TEXT colour, an accent outline and full alpha; a hidden one gets SUB
     * colour, a CARD fill and 0.7 alpha.
     */
    void _lambda$chip$42(TextView v, PadSettings.Control c) {
        v.setTextColor(c.visible ? TEXT : SUB);
        if (c.visible) {
            v.setBackground(round(0x2E3FD69B, dp(12), ACCENT, dp(1)));   // the accent, see-through
        } else {
            v.setBackground(round(CARD, dp(12), 0x33FFFFFF, dp(1)));
        }
        v.setAlpha(c.visible ? 1f : 0.7f);
    }

    /**
     * Flips visibility, repaints the chip, then calls changed() so the pad follows the new state.
     */
    void _lambda$chip$43(PadSettings.Control c, Runnable repaint, View v) {
        c.visible = !c.visible;
        repaint.run();
        changed();
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver a click that would
     * toggle visibility.
     */
    boolean _lambda$chip$44(PadSettings.Control c, View v) {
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
