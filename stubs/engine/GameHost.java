/*
 * Stand-in for the game engine, which is not part of the project: it draws a plain frame saying
 * that it runs, takes what DmActivity and its controls hand it, asks for text and counts frames.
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

    public volatile long buttons;
    public volatile float lx, ly, rx, ry;
    public volatile float camX, camY;
    public volatile boolean camLeft, camRight;
    public int fpsCap = 60;
    public String lastText;
    public MotionEvent lastTouch;
    private long frames;
    private TextRequest textRequest;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameHost(Context context, File runtime) {
        super(context);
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

    public void touch(MotionEvent event) {
        lastTouch = MotionEvent.obtain(event);
    }

    private float[][] threats = {{}, {}, {}, {}};

    /** What the game would report to CamThreats, in the layout of its buffers. */
    public void setThreats(float[] data, float[] head, float[] aim, float[] mesh) {
        threats = new float[][]{data, head, aim, mesh};
    }

    /** Fills CamThreats' buffers, NaN past the end; returns the number of marks. */
    public int threats(float[] data, float[] head, float[] aim, float[] mesh) {
        float[][] to = {data, head, aim, mesh};
        for (int i = 0; i < 4; i++) {
            int n = Math.min(threats[i].length, to[i].length);
            System.arraycopy(threats[i], 0, to[i], 0, n);
            Arrays.fill(to[i], n, to[i].length, Float.NaN);
        }
        return Math.min(threats[0].length, data.length) / 4;
    }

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
