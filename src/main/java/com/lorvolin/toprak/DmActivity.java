/*
 * Runs the game screen. When the game's files are incomplete, it shows only a centred message
 * explaining why. Otherwise it stacks the engine's view, the on-screen pad, the camera overlays
 * (only when GameProfile.fm26()) and an FPS view in one FrameLayout, then publishes the engine in
 * the static engine field so the controls can reach it. Lifecycle callbacks start and stop the
 * camera overlays and SaveGuardService around the game. Key, motion and touch dispatch pass
 * through PadInput to decide whether the pad is shown. The engine's text requests are turned into
 * dialogs on the UI thread.
 */
package com.lorvolin.toprak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import engine.GameHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The game screen: the engine's view with the on-screen pad and its overlays on top. */
public class DmActivity extends Activity {
    /** The running game, which the controls drive; null while none runs. */
    static volatile GameHost engine;

    /** A second Back within this many milliseconds leaves. */
    private static final long BACK_MS = 2000;

    /**
     * Stays null, like pad, when onCreate stops at the missing-files message, so later callbacks
     * test game before touching either.
     */
    private GameHost game;
    private VirtualPad pad;
    /**
     * Starting at -BACK_MS means the first Back can never fall inside the window: at uptime 500,
     * 500 - (-2000) = 2500, which is not below 2000, so it only shows the toast.
     */
    private long backAt = -BACK_MS;
    /**
     * All three are created together or not at all, so onResume and onPause test camSensor alone.
     */
    private CamSensor camSensor;
    private CamButtons camButtons;
    private CamThreats camThreats;

    /** Receives an import's progress in percent. */
    interface Progress {
        void percent(int percent);
    }

    /**
     * Copies the pending pack into the engine's runtime folder, reporting percent as it goes;
     * false when its "version" names another product.
     */
    static boolean importPack(Context context, Progress progress) throws IOException {
        // The pack folder is the source and the runtime folder the destination; the relative path
        // of each file is kept.
        Path pack = GameFiles.packDir(context).toPath(), runtime = GameFiles.runtime(context).toPath();
        String version = GameFiles.readText(pack.resolve("version").toFile());
        // A missing version file gives null and refuses the import; trim lets a trailing newline
        // still match.
        if (version == null || !version.trim().equals(BuildConfig.DM_PRODUCT)) return false;
        List<Path> files;
        // Files.walk holds the directory open, so the stream is closed by try-with-resources
        // before copying starts.
        try (Stream<Path> walk = Files.walk(pack)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Sizes are summed first so the percentage is of all bytes, not of the file count.
        long total = 0, done = 0;
        for (Path f : files) total += Files.size(f);
        for (Path f : files) {
            Path to = runtime.resolve(pack.relativize(f));
            Files.createDirectories(to.getParent());
            Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            done += Files.size(f);
            // Math.max(1, total) avoids dividing by zero when every file is empty; for example,
            // 300 of 1200 bytes done reports 25.
            progress.percent((int) (done * 100 / Math.max(1, total)));
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Returning early leaves game and pad null and the engine field untouched.
        String missing = missing();
        if (missing != null) {
            TextView t = new TextView(this);
            t.setText(missing);
            t.setGravity(Gravity.CENTER);
            setContentView(t);
            return;
        }
        game = new GameHost(this, GameFiles.runtime(this));
        pad = new VirtualPad(this, PadSettings.load(VirtualPad.file(this)));
        FrameLayout root = new FrameLayout(this);
        // Views added later sit on top and see touches first, so the engine's view is at the
        // bottom.
        root.addView(game);
        // The camera overlays above the pad: each hands on a touch that misses its buttons.
        root.addView(pad);
        if (GameProfile.fm26()) {
            camSensor = new CamSensor(this);
            root.addView(camThreats = new CamThreats(this));
            root.addView(camButtons = new CamButtons(this));
        }
        // The FPS view is added last, so it draws above everything else.
        root.addView(new FpsView(this, pad));
        setContentView(root);
        // The engine may ask from its own thread; runOnUiThread moves the dialog to the UI thread
        // that views require.
        game.setTextRequest((mode, min, max) -> runOnUiThread(() -> askText(mode, min, max)));
        // Set only after the views exist, because VirtualPad.publish sends pad state to whatever
        // this field holds.
        engine = game;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyDisplay();
    }

    /** Why the game can't start, or null when its files are all there. */
    private String missing() {
        // Checks run from the most basic cause (no data folder) to the runtime folder, and fall
        // back to a general failure naming the base folder.
        if (GameFiles.playable(this)) return null;
        if (!GameFiles.dataDir(this).isDirectory()) return getString(R.string.dmAndroidMissingData);
        if (!GameFiles.runtime(this).isDirectory()) return getString(R.string.dmAndroidMissingModules);
        return getString(R.string.dmAndroidStartFailed, GameFiles.base(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This pairs with onStop: the guard runs only while the screen is not visible.
        SaveGuardService.stop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camSensor != null) {
            // The camera overlays run only between resume and pause.
            camSensor.start(0);
            camButtons.start();
            camThreats.start();
        }
    }

    @Override
    protected void onPause() {
        if (camSensor != null) {
            camSensor.stop();
            camButtons.stop();
            camThreats.stop();
        }
        super.onPause();
    }

    /** The game saves as its screen is left; the guard keeps the app up while it does. */
    @Override
    protected void onStop() {
        super.onStop();
        // Without a game there is nothing to save, so no guard is started.
        if (game != null) SaveGuardService.start(this);
    }

    @Override
    protected void onDestroy() {
        // The field is static, so it is cleared only if it still holds this activity's game.
        if (engine == game) engine = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Display attributes and system UI flags are reapplied each time focus returns.
        if (hasFocus && game != null) applyDisplay();
    }

    @Override
    public void onBackPressed() {
        long now = SystemClock.uptimeMillis();
        // Without a game, a single Back leaves at once.
        if (game == null || now - backAt < BACK_MS) {
            finish();
            return;
        }
        backAt = now;
        Toast.makeText(this, R.string.dmAndroidBack, Toast.LENGTH_SHORT).show();
    }

    void applyDisplay() {
        PadSettings s = pad.settings();
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // -1 leaves the brightness to the system.
        lp.screenBrightness = s.brightness;
        lp.preferredRefreshRate = s.displayHz;
        // With the status line shown, the window's fullscreen flag is cleared; without it, the
        // flag is set.
        if (s.statusLine) lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        w.setAttributes(lp);
        int ui = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The bars are always hidden with sticky immersion; the status bar is also hidden only
        // when statusLine is off.
        if (!s.statusLine) ui |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        w.getDecorView().setSystemUiVisibility(ui);
        // The engine gets its own copy of the frame cap, refresh rate, aspect, sharpness and text
        // scale.
        game.setDisplay(s.fpsCap, s.displayHz, s.aspectKeep, s.sharp, s.textScale);
    }

    /** Asks for a name (mode 0), a quantity (1) or text; a refused answer keeps the dialog open. */
    private void askText(int mode, int min, int max) {
        EditText edit = new EditText(this);
        edit.setSingleLine();
        if (mode == 1) edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The positive listener is left null here and set after show(); a listener attached to the
        // shown button does not dismiss the dialog on its own, so a bad answer can keep it open.
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle(mode == 0 ? R.string.dmNameTitle : mode == 1 ? R.string.dmQtyTitle : R.string.dmInputTitle)
                .setView(edit)
                .setCancelable(false)
                .setPositiveButton(R.string.dmConfirm, null)
                .setNegativeButton(R.string.dmCancel, (d, which) -> game.answerText(null));
        // Built for every mode; mode 1 uses it both as the message and as the error text.
        String range = getString(R.string.dmAndroidQuantityRange, min, max);
        if (mode == 0) {
            // The neutral button is also rewired after show(), so opening the keyboard picker
            // leaves the dialog up.
            b.setMessage(getString(R.string.dmNameRule) + "\n" + getString(R.string.dmNameBlankRandom))
                    .setNeutralButton(R.string.dmNamePickIme, null);
        } else if (mode == 1) {
            b.setMessage(range);
        }
        AlertDialog d = b.show();
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String t = TextInputRules.normalize(edit.getText().toString(), mode, true, max);
            // nameError returns a string resource id, or 0 when the name passes.
            int name = mode == 0 ? TextInputRules.nameError(t) : 0;
            String error = name != 0 ? getString(name)
                    : mode == 1 && (t.isEmpty() || Integer.parseInt(t) < min) ? range : null;
            if (error != null) {
                edit.setError(error);
                return;
            }
            // The dialog closes before the answer goes to the engine; Cancel answers null instead.
            d.dismiss();
            game.answerText(t);
        });
        if (mode == 0) {
            d.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                    v -> getSystemService(InputMethodManager.class).showInputMethodPicker());
        }
    }

    // A game controller in use (PadInput) hides the on-screen pad until a touch.
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // When PadInput takes a controller event, it is consumed and the pad's visibility is
        // updated; otherwise normal dispatch runs.
        return PadInput.onKey(e) ? padShown() : super.dispatchKeyEvent(e);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent e) {
        return PadInput.onMotion(e) ? padShown() : super.dispatchGenericMotionEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Only the first finger down counts; the touch still goes on to the views below.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            PadInput.onTouch();
            padShown();
        }
        return super.dispatchTouchEvent(e);
    }

    /** Shows the pad unless the controller is in use; true: the event is taken. */
    private boolean padShown() {
        // pad is null when onCreate stopped at the missing-files message.
        if (pad != null) pad.setVisibility(PadInput.isPadMode() ? View.INVISIBLE : View.VISIBLE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to SaveBackup, which decides by requestCode.
        SaveBackup.onResult(this, requestCode, resultCode, data);
    }
}
