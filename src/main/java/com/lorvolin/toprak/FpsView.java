/*
 * Draws a small top-right readout of frames per second and battery level over the game. Attaching
 * to a window starts a once-a-second tick that calls update. update reads the engine's frame
 * counter and a cached battery intent, builds the label and invalidates the view. onDraw paints
 * the label only when the pad settings have showFps on, and detaching stops the tick.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.View;

import engine.GameHost;

import lorvolin.lorvolin_2;

// Overlay view that draws an FPS and battery readout.
final class FpsView extends View {
    private final VirtualPad pad;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long lastMs;
    /**
     * -1 marks that there is no earlier reading, so the first update shows no fps.
     */
    private long lastFrames = -1;
    private Intent battery;
    private long lastBattMs;

    private String label = "";

    private final Runnable tick = new Runnable() {
        static {
            lorvolin_2.register(41, java.lang.invoke.MethodHandles.lookup().lookupClass());
        }

        @Override
        public void run() {
            update();
            postDelayed(this, 1000);
        }
    };

    static {
        lorvolin_2.register(40, FpsView.class);
    }

    FpsView(Context c, VirtualPad p) {
        super(c);
        pad = p;
        setClickable(false);
        setFocusable(false);
        text.setColor(Color.WHITE);
        text.setTextSize(D2Ui.dp(c, 12));
        text.setFakeBoldText(true);
        text.setShadowLayer(3, 1, 1, Color.BLACK);
        back.setColor(0x80000000);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(tick);
    }

    @Override protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /** Frames per second since the last reading, and the battery level, read once a minute. */
    private void update() {
        long now = SystemClock.uptimeMillis();
        GameHost g = DmActivity.engine;
        long frames = g == null ? 0 : g.frames();
        // Example: 3000 frames, then 3058 frames 1000 ms later, gives 58 * 1000 / 1000 = 58 fps.
        // The now > lastMs check avoids dividing by zero.
        String fps = lastFrames >= 0 && now > lastMs ? (frames - lastFrames) * 1000 / (now - lastMs) + " fps" : "";
        lastFrames = frames;
        lastMs = now;
        if (battery == null || now - lastBattMs > 60000) {
            // A null receiver registers nothing and just returns the last sticky battery
            // broadcast.
            battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            lastBattMs = now;
        }
        // The level is scaled to a percent, and Math.max guards against a zero scale. Example:
        // level 45 of scale 50 gives 90.
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        // The label holds fps, the percent, both joined by a dot, or only fps when the level is
        // unknown.
        label = level < 0 ? fps : fps.isEmpty() ? level + "%" : fps + " · " + level + "%";
        invalidate();
    }

    @Override protected void onDraw(Canvas c) {
        // update keeps running while the readout is off, so a value is ready when showFps is
        // turned on.
        if (!pad.settings().showFps || label.isEmpty()) return;
        float w = text.measureText(label), h = text.getTextSize(), m = h / 2;
        // m is half the text size. The box covers the label plus 1.5m on each side, and runs from
        // the top edge down to h + 2m.
        c.drawRect(getWidth() - w - 3 * m, 0, getWidth(), h + 2 * m, back);
        c.drawText(label, getWidth() - w - 1.5f * m, h + m / 2, text);
    }
}
