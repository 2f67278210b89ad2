/*
 * Drives the game's launcher screen. It builds one of two layouts: a TV layout with an emblem and
 * ember backdrop, or a flat dashboard for other devices. While the activity is resumed, it
 * repaints that layout from the shared GameDownloader every 200 ms. Each tick calls render, which
 * reads the downloader's state and byte counts, updates progress and text, and picks which action
 * buttons to show. Button taps and intents carrying a download action call start, pause or cancel
 * on the downloader and re-render at once. Cancelling and deleting game files always pass through
 * a confirmation dialog first.
 */
package com.lorvolin.toprak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import java.io.File;

public class LauncherActivity extends Activity {
    /**
     * Repaint interval; at 200 ms the screen refreshes five times a second while visible.
     */
    private static final long TICK_MS = 200L;
    /**
     * Same values as LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2), kept short for the many
     * layout calls below.
     */
    private static final int MATCH = LinearLayout.LayoutParams.MATCH_PARENT;
    private static final int WRAP = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * Bound to the main looper, so the tick and every view update it triggers run on the UI
     * thread.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling refresh loop: it renders, then posts itself again only while visible is
     * true, so clearing that flag ends the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            render();
            if (visible) ui.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Downloader fetched in onCreate; every state and byte count shown here comes from it.
     */
    private GameDownloader dl;
    /**
     * True between onResume and onPause; the tick checks it before reposting.
     */
    private boolean visible;
    /**
     * True on phones and tablets, false on TV. It decides which set of view fields is built and
     * which branch render and setButtons take.
     */
    private boolean flat;
    /**
     * Head byte count seen on the previous flat refresh, used to tell when the install directory
     * must be measured again.
     */
    private long lastHead;
    /**
     * Cached size of the install directory; -1 means not measured, and it is reset to -1 whenever
     * the downloader reports a positive head count.
     */
    private long installedBytes = -1L;
    /**
     * Display density assigned in onCreate; px multiplies by it, so it must be set before any
     * layout is built.
     */
    private float d;

    // ── Flat (non-TV) layout ──────────────────────────────────────────────
    private TextView status, locationText, sizeText;
    private TextView metaText, pctText, speedText, etaText, leftText, notice;
    private LinearLayout dlCard;
    /**
     * row holds the TV action pair and the delete link; the cutout listener rewrites its padding.
     */
    private LinearLayout statsBox, row;
    /**
     * Holds the flat layout's action buttons; its tag records which button pair is showing.
     */
    private LinearLayout buttons;
    private D2Ui.FlatBar bar;

    // ── TV layout ─────────────────────────────────────────────────────────
    private D2Ui.EmblemView emblem;
    private D2Ui.EmberView embers;
    private TextView primary, secondary, deleteText;

    /**
     * Density is read before either build method calls px, and the downloader is fetched before
     * handleIntent may call start or pause on it.
     */
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        d = getResources().getDisplayMetrics().density;
        // Only the TV layout is locked to landscape.
        flat = !D2Ui.isAndroidTv(this);
        if (!flat) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setBackgroundDrawable(new ColorDrawable(D2Ui.BG));
        dl = GameDownloader.get(this);
        if (flat) buildFlatUi(); else buildUi();
        // The launching intent is checked the same way as the later ones delivered to onNewIntent,
        // once: a recreated activity (after a rotation) gets it again, already acted on.
        if (b == null) handleIntent(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // Repaints at once so the effect of the action shows without waiting for the next tick.
        render();
    }

    @Override protected void onResume() {
        super.onResume();
        visible = true;
        immersive();
        // Removing before posting keeps a single tick chain, so resuming never doubles the refresh
        // rate.
        ui.removeCallbacks(tick);
        ui.post(tick);
        // The TV backdrop animates only while the screen is in front.
        if (embers != null) embers.setRunning(true);
    }

    @Override protected void onPause() {
        // visible is cleared before the callback is removed, so a tick cannot post itself again
        // after this.
        visible = false;
        ui.removeCallbacks(tick);
        if (embers != null) embers.setRunning(false);
        super.onPause();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags whenever the window regains focus.
        if (hasFocus) immersive();
    }

    /**
     * Builds the TV layout: a full-screen ember backdrop, a 300 dp emblem pinned top centre, and a
     * bottom-left block holding the action pair, the delete link and the site link. The primary
     * and secondary views are stacked in one column, and render fills them on each tick.
     */
    private void buildUi() {
        FrameLayout root = new FrameLayout(this);
        embers = new D2Ui.EmberView(this);
        root.addView(embers, new FrameLayout.LayoutParams(MATCH, MATCH));

        emblem = new D2Ui.EmblemView(this, R.mipmap.ic_launcher);
        // At density 2.0 the emblem is 600 by 600 pixels.
        root.addView(emblem, new FrameLayout.LayoutParams(px(300), px(300),
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        // Bottom-left block: the action row with the site link below it.
        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        // These base margins are applied again, plus the cutout insets, by the listener below.
        rlp.leftMargin = px(14); rlp.bottomMargin = px(10);
        root.addView(bottom, rlp);

        row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // At density 2.0, px(20) is 40 px; this is also the base padding the cutout listener adds
        // to.
        int basePad = px(20);
        row.setPadding(basePad, basePad, basePad, basePad);
        bottom.addView(row);

        // secondary is created first, but pair places primary above it.
        secondary = text(12f, D2Ui.LOCATION, false);
        primary = text(20f, D2Ui.EMBER, false);
        row.addView(pair(primary, secondary));

        deleteText = text(12f, D2Ui.LOCATION, false);
        deleteText.setText(R.string.launcher_delete);
        deleteText.setPadding(px(14), px(6), px(14), px(6));
        deleteText.setFocusable(true);
        D2Ui.tvLikeButton(deleteText);
        deleteText.setOnClickListener(v -> confirmDelete());
        row.addView(deleteText);

        TextView site = text(12f, D2Ui.EMBER, false);
        site.setText(R.string.launcher_menu_site);
        site.setPadding(basePad, 0, basePad, 0);
        site.setFocusable(true);
        D2Ui.tvLikeButton(site);
        site.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            openSite();
        });
        bottom.addView(site);

        // Keep the row and its block clear of a display cutout. Insets by type need API 30, the
        // manifest's minSdkVersion, as in the flat layout.
        // Padding and margins are rebuilt from the base values on every pass, never added to the
        // current ones, so repeated inset passes do not pile up. Example at density 2.0 with a 30
        // px left cutout: the row's left padding becomes 40 + 30 = 70, and the block's left margin
        // becomes 28 + 30 = 58.
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            Insets ci = insets.getInsets(WindowInsets.Type.displayCutout());
            row.setPadding(basePad + ci.left, basePad + ci.top,
                           basePad + ci.right, basePad + ci.bottom);
            rlp.leftMargin = px(14) + ci.left;
            rlp.bottomMargin = px(10) + ci.bottom;
            // Setting the params again makes the changed margins take effect in the next layout
            // pass.
            bottom.setLayoutParams(rlp);
            return insets;
        });

        // Centre the ember glow on the emblem once the layout is known.
        root.post(() -> embers.setGlowX(
                (emblem.getLeft() + emblem.getWidth() / 2f) / Math.max(1, root.getWidth())));

        setContentView(root);
    }

    /**
     * Acts only on intents whose action is ACTION_DL_ACTION. A null intent, any other action, or a
     * missing or unknown EXTRA_ACTION does nothing. Cancel is not applied directly but opens the
     * confirmation dialog.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || !GameDownloader.ACTION_DL_ACTION.equals(intent.getAction())) return;
        String action = intent.getStringExtra(GameDownloader.EXTRA_ACTION);
        if (GameDownloader.ACT_START.equals(action)) dl.start();
        else if (GameDownloader.ACT_PAUSE.equals(action)) dl.pause();
        else if (GameDownloader.ACT_CANCEL.equals(action)) confirmCancel();
    }

    /**
     * Called by the tick, after each button tap and after dialog actions. It returns early until
     * the current mode's layout exists, since each mode leaves the other mode's view fields null.
     */
    private void render() {
        if (flat ? status == null : primary == null) return;
        GameDownloader.State s = dl.getState();
        // READY is the only state treated as installed here.
        boolean installed = s == GameDownloader.State.READY;

        if (flat) {
            // Phone / tablet: the dashboard is the whole window, full-bleed.
            downloadStats();
        } else {
            // TV: embers + emblem + the bottom row.
            long bytes = dl.headBytes();
            long total = dl.totalBytes();
            embers.setIntensity(D2Ui.emberIntensity(installed));
            emblem.setStatusLabel(D2Ui.statusLabel(this, s, bytes));
            // Fraction done when the total is known: 250 MB of 1000 MB gives 0.25. With no total,
            // the bar shows full for installed or importing and empty otherwise.
            emblem.setProgress(total > 0 ? bytes / (float) total
                    : (installed || s == GameDownloader.State.IMPORTING ? 1f : 0f));
        }

        // Maps each downloader state to its action buttons; a 0 resource with a null listener
        // hides that slot. Cancel is offered in every state except IDLE, EXTRACTING, IMPORTING and
        // READY.
        switch (s) {
            case IDLE:
                // IDLE has nothing to cancel, so only the download button shows.
                setButtons(R.string.launcher_btn_download, v -> dl.start(), 0, null);
                break;
            case PARTIAL:
                setButtons(R.string.launcher_btn_resume, v -> dl.start(),
                        R.string.launcher_btn_cancel, v -> confirmCancel());
                break;
            // CONNECTING, RETRYING and DOWNLOADING pass the same pause and cancel pair, so the
            // flat layout's button key stays unchanged as the state moves between them and the row
            // is not rebuilt.
            case CONNECTING:
                setButtons(R.string.launcher_btn_pause, v -> dl.pause(),
                        R.string.launcher_btn_cancel, v -> confirmCancel());
                break;
            case RETRYING:
                setButtons(R.string.launcher_btn_pause, v -> dl.pause(),
                        R.string.launcher_btn_cancel, v -> confirmCancel());
                break;
            case DOWNLOADING:
                setButtons(R.string.launcher_btn_pause, v -> dl.pause(),
                        R.string.launcher_btn_cancel, v -> confirmCancel());
                break;
            case PAUSED:
                setButtons(R.string.launcher_btn_resume, v -> dl.start(),
                        R.string.launcher_btn_cancel, v -> confirmCancel());
                break;
            case EXTRACTING:
            // No action is offered while files are being extracted or imported.
            case IMPORTING:
                setButtons(0, null, 0, null);
                break;
            case READY:
                setButtons(R.string.launcher_btn_play, v -> play(), 0, null);
                break;
            case ERROR:
                // Retry calls start, the same call resume makes.
                setButtons(R.string.launcher_btn_retry, v -> dl.start(),
                        R.string.launcher_btn_cancel, v -> confirmCancel());
                break;
        }
    }

    // ── Flat UI (non-TV) ──────────────────────────────────────────────────
    private void buildFlatUi() {
        // Builds the flat layout. A full-size centred column holds the title row, hint, download
        // card, buttons and notice, and corner controls are laid over it in the root frame. The
        // column padding p is reused below as the top margin of the top bar and the menu button.
        FrameLayout root = new FrameLayout(this);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int p = px(18);
        column.setPadding(p, p, p, p);
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Scrolls on screens too short for the card and the buttons.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        root.addView(scroll, clp);

        // Title row: the status, the install location in the dim accent, and
        // the size (when known) at the far end.
        LinearLayout title = new LinearLayout(this);
        title.setGravity(Gravity.CENTER_VERTICAL);
        status = flatText(17f, D2Ui.TEXT, Gravity.CENTER_HORIZONTAL);
        // Clear of the site link at the other end.
        status.setPadding(px(54), 0, 0, 0);
        // The status and size views each take weight 1 while the location wraps its content, so
        // the location stays centred between them.
        title.addView(status, new LinearLayout.LayoutParams(0, WRAP, 1f));
        locationText = flatText(10f, D2Ui.LOCATION, Gravity.CENTER_HORIZONTAL);
        locationText.setSingleLine(true);
        // A middle ellipsis keeps both the start and the end of a long path visible.
        locationText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Clear of the menu button so a long path can't slide underneath it.
        locationText.setPadding(px(10), 0, px(54), 0);
        // At most a third of the screen, so the status and size keep their room.
        locationText.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 3);
        title.addView(locationText, lp(WRAP, WRAP, 0));
        sizeText = flatText(13f, D2Ui.GOLD_LIGHT, Gravity.END);
        // Clear of the menu button.
        sizeText.setPadding(0, 0, px(26), 0);
        title.addView(sizeText, new LinearLayout.LayoutParams(0, WRAP, 1f));
        column.addView(title);

        TextView hint = flatText(12f, D2Ui.TEXT_DIM, Gravity.CENTER_HORIZONTAL);
        hint.setText(R.string.launcher_subtitle);
        column.addView(hint);

        column.addView(new Space(this), lp(MATCH, px(18), 0));

        // Download card; hidden while there is nothing to show.
        TextView cardTitle = flatText(12f, D2Ui.EMBER, Gravity.CENTER_HORIZONTAL);
        cardTitle.setText(R.string.launcher_channel);
        column.addView(cardTitle);
        column.addView(new Space(this), lp(MATCH, px(8), 0));

        dlCard = new LinearLayout(this);
        dlCard.setOrientation(LinearLayout.VERTICAL);
        int cp = px(14);
        dlCard.setPadding(cp, cp, cp, cp);
        dlCard.setBackgroundColor(0xFF15131A);

        metaText = flatText(12f, D2Ui.TEXT_DIM, Gravity.CENTER_HORIZONTAL);
        dlCard.addView(metaText, lp(MATCH, WRAP, 0));
        dlCard.addView(new Space(this), lp(MATCH, px(10), 0));
        // The completed percentage leads the progress row. Empty while the size is unknown.
        pctText = flatText(86f, D2Ui.TEXT, Gravity.CENTER_HORIZONTAL);
        LinearLayout barRow = new LinearLayout(this);
        barRow.setGravity(Gravity.CENTER_VERTICAL);
        barRow.addView(pctText, new LinearLayout.LayoutParams(0, WRAP, 1f));
        bar = new D2Ui.FlatBar(this);
        // The percentage and the bar share the row by weights 1 and 2, so the 5 dp bar takes two
        // thirds of the width.
        barRow.addView(bar, new LinearLayout.LayoutParams(0, px(5), 2f));
        dlCard.addView(barRow, lp(MATCH, WRAP, 0));
        dlCard.addView(new Space(this), lp(MATCH, px(12), 0));

        statsBox = new LinearLayout(this);
        statsBox.setOrientation(LinearLayout.VERTICAL);
        // leftText, speedText and etaText stack in this order; stats fills all three on each tick.
        statsBox.addView(leftText =
                flatText(10f, D2Ui.TEXT_DIM, Gravity.CENTER_HORIZONTAL));
        statsBox.addView(speedText =
                flatText(10f, D2Ui.TEXT_DIM, Gravity.CENTER_HORIZONTAL));
        statsBox.addView(etaText =
                flatText(10f, D2Ui.TEXT_DIM, Gravity.CENTER_HORIZONTAL));
        dlCard.addView(statsBox, lp(MATCH, WRAP, 0));
        dlCard.addView(new Space(this), lp(MATCH, px(14), 0));
        column.addView(dlCard, lp(MATCH, WRAP, 0));

        // setButtons empties and refills this whenever the button pair changes.
        buttons = new LinearLayout(this);
        column.addView(buttons);
        column.addView(new Space(this), lp(MATCH, px(8), 0));
        // Hidden unless there is notice text for the current state.
        notice = flatText(10f, D2Ui.TEXT_DIM, Gravity.CENTER_HORIZONTAL);
        column.addView(notice);

        // Top-left site link, top-right menu button.
        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView site = flatText(10f, D2Ui.EMBER, Gravity.START);
        site.setText(R.string.launcher_menu_site);
        site.setFocusable(true);
        D2Ui.tvLikeButton(site);
        site.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            openSite();
        });
        topBar.addView(site, new LinearLayout.LayoutParams(0, WRAP, 1f));
        // The menu button goes straight into the root frame, not into topBar, as a fixed 17 dp
        // square pinned top end.
        D2Ui.DotsButton dots = new D2Ui.DotsButton(this);
        dots.setFocusable(true);
        D2Ui.tvLikeButton(dots);
        dots.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            showMenu(v);
        });
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(
                px(17), px(17), Gravity.TOP | Gravity.END);
        root.addView(topBar, tlp);
        root.addView(dots, dlp);

        // Bottom-left site link.
        LinearLayout corner = new LinearLayout(this);
        corner.setGravity(Gravity.CENTER_VERTICAL);
        TextView web = flatText(10f, D2Ui.LOCATION, Gravity.START);
        web.setText(R.string.launcher_menu_site);
        web.setFocusable(true);
        web.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            openSite();
        });
        corner.addView(web);
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        root.addView(corner, blp);

        TextView ver = flatText(9f, D2Ui.LOCATION, Gravity.END);
        ver.setText("v " + BuildConfig.VERSION_NAME);
        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        root.addView(ver, vlp);

        // Keep the corner controls clear of a display cutout.
        int edge = px(22);
        // As in the TV layout, margins are rebuilt from fixed bases plus the cutout on every pass.
        // Example at density 2.0 with a 60 px top cutout: the top bar gets left margin 44 and top
        // margin 36 + 60 = 96.
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            Insets ci = insets.getInsets(WindowInsets.Type.displayCutout());
            tlp.setMargins(ci.left + edge, ci.top + p, 0, 0);
            topBar.setLayoutParams(tlp);

            dlp.setMargins(0, p + ci.top, edge + ci.right, 0);
            dots.setLayoutParams(dlp);

            blp.setMargins(edge + ci.left, 0, 0, px(30) + ci.bottom);
            corner.setLayoutParams(blp);

            vlp.setMargins(0, 0, px(16) + ci.right, px(14) + ci.bottom);
            ver.setLayoutParams(vlp);
            return insets;
        });

        setContentView(root);
    }

    /** Re-read live state from the downloader and stamp the flat layout. */
    private void downloadStats() {
        GameDownloader.State s = dl.getState();
        boolean installed = s == GameDownloader.State.READY;
        // head is the byte count the downloader reports; while it is zero or less, the size shown
        // can come from walking the install directory instead.
        long head = dl.headBytes();
        if (head <= 0) {
            // The directory walk runs only when head has just changed or no size is cached, so it
            // is not repeated every tick. Example: head drops from 5,000,000 to 0, which differs
            // from lastHead, so the tree is measured once and later ticks at 0 reuse
            // installedBytes. A positive head clears the cache, so the next drop to zero measures
            // again.
            if (head != lastHead || installedBytes < 0) {
                installedBytes = treeSize(new File(BuildConfig.INSTALL_DIR));
                lastHead = head;
            }
        } else { installedBytes = -1; lastHead = head; }
        // The measured size is used only when READY and no head bytes are reported; in every other
        // case head is shown, even when it is 0.
        long bytes = (installed && head <= 0) ? installedBytes : head;
        long total = dl.totalBytes();

        set(locationText, BuildConfig.INSTALL_DIR);
        status.setText(D2Ui.statusLabel(this, s, bytes));
        bar.set(total > 0 ? bytes / (float) total
                : (installed || s == GameDownloader.State.IMPORTING ? 1f : 0f), null);
        // With a known total, both sizes are shown separated by a slash. With no total, only the
        // byte count shows. With neither, the text is empty and the view below is hidden.
        String size = total > 0
                ? D2Ui.humanSize(bytes) + " / " + D2Ui.humanSize(total)
                : (bytes > 0 ? D2Ui.humanSize(bytes) : "");
        sizeText.setText(size);
        sizeText.setVisibility(size.isEmpty() ? View.GONE : View.VISIBLE);

        metaText.setText(D2Ui.metaText(this, total, bytes,
                SystemClock.elapsedRealtime()));
        pctText.setText(D2Ui.pctText(total, bytes));
        stats(total, bytes);
        set(notice, D2Ui.noticeText(this, s));
        notice.setVisibility(D2Ui.noticeVisible(s) ? View.VISIBLE : View.GONE);
        boolean show = D2Ui.showDownloadStats(s);
        // Whether the card shows depends only on the state, through D2Ui.showDownloadStats; the
        // texts above are still updated while the card is hidden.
        dlCard.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each helper's last argument is true once a known total is reached, for example bytes 1000 of
     * total 1000. It stays false while the total is unknown.
     */
    private void stats(long total, long bytes) {
        long now = SystemClock.elapsedRealtime();
        set(leftText, D2Ui.leftText(this, total, bytes, total > 0 && bytes >= total));
        set(speedText, D2Ui.speedText(this, bytes, now, total > 0 && bytes >= total));
        set(etaText, D2Ui.etaText(this, total, bytes, now, total > 0 && bytes >= total));
    }

    /** Shows up to two buttons; a null listener leaves that button out. */
    private void setButtons(int firstRes, View.OnClickListener first,
                            int secondRes, View.OnClickListener second) {
        // On TV the two fixed views are only shown or hidden and rebound on every call, with no
        // key check.
        if (!flat) {
            primary.setVisibility(first != null ? View.VISIBLE : View.GONE);
            if (first != null) bind(primary, firstRes, first);
            secondary.setVisibility(second != null ? View.VISIBLE : View.GONE);
            if (second != null) bind(secondary, secondRes, second);
            return;
        }
        // Skip the rebuild while the same buttons are showing, so a tap in progress is not lost.
        String key = (first != null ? firstRes : 0) + ":" + (second != null ? secondRes : 0);
        if (key.equals(buttons.getTag())) return;
        buttons.setTag(key);
        buttons.removeAllViews();
        if (first != null) {
            TextView button = flatText(11f, D2Ui.GOLD_LIGHT, Gravity.CENTER_HORIZONTAL);
            bind(button, firstRes, first);
            // Each button has weight 1, so a single button fills the row and two split it equally.
            buttons.addView(button, lp(0, WRAP, 1f));
        }
        if (second != null) {
            TextView button = flatText(11f, D2Ui.LOCATION, Gravity.CENTER_HORIZONTAL);
            bind(button, secondRes, second);
            buttons.addView(button, lp(0, WRAP, 1f));
        }
    }

    /** Sets the text and makes it a button: a tap gives haptic feedback, runs the listener and re-renders. */
    private void bind(TextView tv, int resId, View.OnClickListener listener) {
        tv.setText(resId);
        tv.setFocusable(true);
        D2Ui.tvLikeButton(tv);
        // Rendering right after the listener shows the new state at once. On the flat layout, a
        // change of button pair rebuilds the row from inside this click handler.
        tv.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            listener.onClick(v);
            render();
        });
    }

    private void showMenu(View anchor) {
        // Item ids 1 to 3 match the switch below; the listener returns true for every item,
        // marking the click as handled.
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add(0, 1, 0, R.string.launcher_details_title); // Details
        menu.getMenu().add(0, 2, 0, R.string.launcher_menu_site);       // Web Site
        menu.getMenu().add(0, 3, 0, R.string.launcher_delete);     // Delete game files
        menu.setOnMenuItemClickListener(item -> {
            switch(item.getItemId()) {
                case 1:
                    // Details shows the install path that downloadStats keeps in locationText.
                    dialog().setTitle(R.string.launcher_details_title)
                            .setMessage(locationText.getText())
                            .setPositiveButton(android.R.string.ok, null)
                            .setOnDismissListener(di -> immersive()).show();
                    break;
                case 2:
                    openSite();
                    break;
                case 3:
                    confirmDelete();
                    break;
            }
            return true;
        });
        // Restores immersive mode when the menu closes, whether or not an item was chosen.
        menu.setOnDismissListener(m -> immersive());
        menu.show();
    }

    private AlertDialog.Builder dialog() {
        // Dark dialog theme on TV, light everywhere else.
        return new AlertDialog.Builder(this, D2Ui.isAndroidTv(this)
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    private LinearLayout.LayoutParams lp(int w, int h, float weight) {
        return new LinearLayout.LayoutParams(w, h, weight);
    }

    /**
     * Truncates toward zero: 18 dp at density 2.75 is 49.5, giving 49 px.
     */
    private int px(float dp) { return (int) (dp * d); }

    /**
     * Monospace text for the flat layout, sized in sp so it follows the user's font scale, with
     * 1.4 line spacing.
     */
    private TextView flatText(float sp, int color, int gravity) {
        TextView t = new TextView(this);
        t.setTypeface(D2Ui.MONO);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(gravity);
        t.setLineSpacing(0, 1.4f);
        return t;
    }

    /**
     * TV text is kept to one line and no wider than 400 dp, which is 800 px at density 2.0.
     */
    private TextView text(float sp, int color, boolean bold) {
        TextView t = D2Ui.mono(this, sp, color, bold);
        t.setSingleLine(true);
        t.setMaxWidth(px(400));
        return t;
    }

    private LinearLayout pair(TextView label, TextView value) {
        LinearLayout col = new LinearLayout(this);
        col.setOrientation(LinearLayout.VERTICAL);
        col.addView(label);
        col.addView(value);
        return col;
    }

    private static void set(TextView t, CharSequence s) {
        // Skips setText when the text is unchanged, so each 200 ms tick does not reset identical
        // text.
        if (!t.getText().equals(s)) t.setText(s);
    }

    // ── Actions ───────────────────────────────────────────────────────────

    private void openSite() {
        // If no app can open the link, the tap does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Links.site())));
        } catch (ActivityNotFoundException ignored) {}
    }

    private void play() {
        // Opens the game screen on top; this activity is not finished.
        startActivity(new Intent(this, DmActivity.class));
    }

    /** Asks before deleting the downloaded game files. */
    private void confirmDelete() {
        dialog()
            .setTitle(R.string.launcher_delete)
            .setMessage(R.string.launcher_delete_msg)
            .setPositiveButton(android.R.string.ok, (di, which) -> {
                // Runs only when OK is pressed; cancelling or dismissing the dialog leaves the
                // files in place.
                dl.deleteGameFiles();
                lastHead = 0L;
                render();
            })
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener(di -> immersive())
            .show();
    }

    /** Asks before cancelling the download. */
    private void confirmCancel() {
        dialog()
            .setTitle(R.string.launcher_cancel_title)
            .setMessage(R.string.launcher_cancel_msg)
            .setPositiveButton(android.R.string.ok, (di, which) -> {
                // The downloader is cancelled only on OK, and the screen then repaints at once.
                dl.cancel();
                render();
            })
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener(di -> immersive())
            .show();
    }

    /**
     * Hides the status and navigation bars, with the sticky flag letting a swipe reveal them
     * briefly. The flags are re-applied on resume, when focus returns, and when each dialog or
     * menu closes.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Sums file lengths under dir recursively. A missing directory, or one that cannot be listed,
     * counts as 0, so an absent install shows no size instead of failing.
     */
    private static long treeSize(File dir) {
        long sum = 0;
        File[] kids = dir.listFiles();
        if (kids == null) return 0;
        for (File k : kids) sum += k.isDirectory() ? treeSize(k) : k.length();
        return sum;
    }
}
