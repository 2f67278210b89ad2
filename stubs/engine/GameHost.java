/*
 * Stand-in for the game engine, the host program that the game screen runs; the engine itself is
 * not part of the project and is not rebuilt. It draws a plain frame saying that it runs, takes
 * what DmActivity and its controls hand it (pad state, camera, touches, display settings, text
 * answers), asks for text when told to, and counts the frames it draws.
 */
package engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Arrays;

public final class GameHost extends View {
    /** Asked when the game wants a line of text: mode 0 a name, 1 a quantity from min to max. */
    public interface TextRequest {
        void ask(int mode, int min, int max);
    }

    public final File runtime;
    public volatile long buttons;
    public volatile float lx, ly, rx, ry;
    public volatile float camX, camY;
    public volatile boolean camLeft, camRight;
    public int fpsCap = 60, displayHz = 60, textScale = 100;
    public boolean aspectKeep, sharp;
    public String lastText;
    public MotionEvent lastTouch;
    private long frames;
    private TextRequest textRequest;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameHost(Context context, File runtime) {
        super(context);
        this.runtime = runtime;
        paint.setColor(Color.WHITE);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
    }

    public void setPad(long buttons, float lx, float ly, float rx, float ry) {
        this.buttons = buttons;
        this.lx = lx;
        this.ly = ly;
        this.rx = rx;
        this.ry = ry;
    }

    public void moveCamera(float dx, float dy) {
        camX += dx;
        camY += dy;
    }

    public void setCamButtons(boolean left, boolean right) {
        camLeft = left;
        camRight = right;
    }

    public void setDisplay(int fpsCap, int displayHz, boolean aspectKeep, boolean sharp, int textScale) {
        this.fpsCap = fpsCap;
        this.displayHz = displayHz;
        this.aspectKeep = aspectKeep;
        this.sharp = sharp;
        this.textScale = textScale;
    }

    public void setTextRequest(TextRequest request) {
        textRequest = request;
    }

    /** The game asks for text; the answer comes back through answerText. */
    public void requestText(int mode, int min, int max) {
        if (textRequest != null) textRequest.ask(mode, min, max);
    }

    public void answerText(String text) {
        lastText = text;
    }

    /** A touch that the controls let through to the game. */
    public void touch(MotionEvent event) {
        lastTouch = MotionEvent.obtain(event);
    }

    // --- Added for CamThreats: what the game reports for its overlay, as the stand-in was given it. ---
    private float[] threatData = {}, threatHead = {}, threatAim = {}, threatMesh = {};

    /**
     * Gives the stand-in what the game would report: marks as x, y (fractions of the view), size (of its
     * shorter side) and tier 0..3, four floats each; the head as the same four floats; aim and mesh as x, y pairs.
     */
    public void setThreats(float[] data, float[] head, float[] aim, float[] mesh) {
        threatData = data;
        threatHead = head;
        threatAim = aim;
        threatMesh = mesh;
    }

    /** Fills the overlay's buffers with what the game reports, NaN past its end; returns the number of marks. */
    public int threats(float[] data, float[] head, float[] aim, float[] mesh) {
        copy(threatHead, head);
        copy(threatAim, aim);
        copy(threatMesh, mesh);
        return copy(threatData, data) / 4;
    }

    private static int copy(float[] from, float[] to) {
        int n = Math.min(from.length, to.length);
        System.arraycopy(from, 0, to, 0, n);
        Arrays.fill(to, n, to.length, Float.NaN);
        return n;
    }
    // --- End of the CamThreats addition. ---

    public long frames() {
        return frames;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frames++;
        canvas.drawColor(0xFF10161A);
        canvas.drawText("Game running · frame " + frames, getWidth() * 0.05f, getHeight() * 0.5f, paint);
        postInvalidateDelayed(1000 / Math.max(1, fpsCap));
    }
}
