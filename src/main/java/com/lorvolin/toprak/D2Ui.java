/*
 * Holds the shell UI's colour palette, text and number formatting helpers, and a set of custom
 * views and drawables. Nearly all formatting, measuring and drawing is done by native methods,
 * bound per class through a static register call with its own number. The Java side only
 * configures paints, padding, sizes and backgrounds in constructors; the launcher's helpers and
 * views (DotsButton, FlatBar, EmblemView, EmberView) are Java. Widgets read the shared
 * static colours and the dp, gemFill, gemStroke, sans and serif helpers. A constructor that calls
 * one of those helpers triggers D2Ui's own initialisation, including its native binding, on first
 * use. Bar and FlatBar share the Progress interface.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import lorvolin.lorvolin_2;

import java.util.Locale;
import java.util.Random;

/** Shared palette, formatting helpers and custom widgets for the shell UI. */
final class D2Ui {
    /**
     * Colours are packed ARGB ints, as passed to the Paint and TextView setters. This group is not
     * final, so it can be reassigned at run time, unlike the F_ constants.
     */
    static int BG = -16185850;
    static int BRONZE = -8496596;
    static int BRONZE_DARK = -12703212;
    static int DANGER = -5222342;
    static int EMBER = -1007536;
    static final int F_ACCENT = -8635667;
    static final int F_ACCENT_HI = -7647745;
    static final int F_ACCENT_LIGHT = -3888897;
    static final int F_BG = -16053734;
    static final int F_BORDER = -14014896;
    static final int F_CARD = -653193434;
    static final int F_DIM = -5989186;
    static final int F_GREEN = -13315175;
    static final int F_MUTED = -7699796;
    static final int F_RED = -495247;
    static final int F_SEP = -11909784;
    static final int F_TEXT = -856070;
    static final int F_TRACK = -14804166;
    static int GEM_EDGE = -15069176;
    static int GOLD = -2509200;
    static int GOLD_DARK = -6522306;
    static int GOLD_LIGHT = -597332;
    static int LOCATION = -8490660;
    static int RED = -1547702;
    static int TEXT = -1450816;
    static int TEXT_DIM = -5728390;
    /**
     * Volatile, so a write on one thread is seen by reads on another. No Java code here reads or
     * writes it.
     */
    private static volatile boolean turkish;
    /**
     * These palette fields get their values in the static initialiser rather than at declaration.
     * They stay non-final, so values can be replaced after class load.
     */
    static int[] BG_GRAD;
    static int GLOW0;
    static int GLOW1;
    static int MIST0;
    static int MIST1;
    static int SPARK_A;
    static int SPARK_B;
    static int HALO0;
    static int HALO1;
    static float MASK_EDGE;
    static int[] BAR_FILL;
    static int BAR_STRIPE;
    static int BAR_EDGE;
    static int BAR_TEXT;
    static int FRAME_IN;
    static int FRAME_IN2;
    static int[] BTN_P;
    static int[] BTN_P_DOWN;
    static int[] BTN_S;
    static int[] BTN_S_DOWN;
    static int BTN_GLOW;
    static int BTN_STROKE;
    static int HILITE;
    static int HILITE2;
    static int TITLE_END;
    static int TITLE_SHADOW;
    static int[] PANEL;
    static int BADGE_GLOW0;
    static int BADGE_GLOW1;
    static int RING2;
    static float[] LOGO_TINT;
    private static final Locale TR;
    /**
     * Empty typeface map keyed by an int, created once in the static initialiser. No Java code
     * here fills or reads it.
     */
    private static final SparseArray<Typeface> SANS;
    /** Speed sample: bytes and time (ms) at its start, and the last rate in bytes a second. */
    private static long sampleBytes, sampleAt;
    private static double rate;

    static {
        // Binds this class's native methods.
        lorvolin_2.register(4, D2Ui.class);
        // Gradient arrays list colour stops in order. Lengths are fixed here: three stops for
        // BG_GRAD and the button and panel arrays, four for BAR_FILL.
        BG_GRAD = new int[]{-16382972, -16120314, -15137019};
        GLOW0 = 1889544202;
        GLOW1 = 610275332;
        MIST0 = 1724923918;
        MIST1 = 578820614;
        // SPARK_A, SPARK_B, BAR_EDGE and BTN_GLOW are positive values below 2^24, so their alpha
        // byte is zero. A paint given one of them unchanged draws nothing visible.
        SPARK_A = 16738842;
        SPARK_B = 16762976;
        HALO0 = -1715322866;
        HALO1 = 864033286;
        // A float ratio, not a colour, unlike its neighbours.
        MASK_EDGE = 0.74F;
        BAR_FILL = new int[]{-11654, -34274, -4050932, -10875900};
        BAR_STRIPE = 822077104;
        BAR_EDGE = 16770976;
        BAR_TEXT = -3626;
        FRAME_IN = -1331660224;
        FRAME_IN2 = -1600095680;
        BTN_P = new int[]{-6936046, -10611448, -14285566};
        BTN_P_DOWN = new int[]{-10874362, -12973564, -14810110};
        BTN_S = new int[]{-12371920, -14081765, -15593973};
        BTN_S_DOWN = new int[]{-14410729, -15265265, -15988473};
        BTN_GLOW = 16736280;
        BTN_STROKE = -4157110;
        HILITE = 1022812844;
        HILITE2 = 1089921708;
        TITLE_END = -7051990;
        TITLE_SHADOW = -862311928;
        PANEL = new int[]{-401207540, -301135608, -200801019};
        BADGE_GLOW0 = 1724006414;
        BADGE_GLOW1 = 578820614;
        RING2 = -1327909264;
        // 4x5 colour matrix used to tint the logo
        LOGO_TINT = new float[]{0.95F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.89F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.76F, 0.0F,
                0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        TR = Locale.forLanguageTag("tr-TR");
        SANS = new SparseArray<>();
    }

    /**
     * Private constructor; D2Ui is used only through its static members and nested classes.
     */
    private D2Ui() {}

    static native boolean animating(View view);

    static String count(long value) {
        return String.format("%,d", value);
    }

    static native void diamond(Canvas canvas, Path path, float cx, float cy, float size, Paint fill, Paint stroke);

    /**
     * Every widget calls this with 1.0F and keeps the result as d, then scales literal sizes by
     * it. For example, padding of 24 becomes 24 × d pixels.
     */
    static float dp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    private static native void dsr();

    /** remaining is in seconds. */
    static String eta(long remaining) {
        if (remaining >= 3600) return String.format("%d h %02d min", remaining / 3600, remaining / 60 % 60);
        if (remaining >= 60) return String.format("%d min %02d s", remaining / 60, remaining % 60);
        return remaining + " s";
    }

    private static native void fm26();

    private static native Locale fmt();

    static String gb(long bytes) {
        return String.format("%.2f GB", bytes / 1073741824.0);
    }

    /**
     * Panel, LogoBadge, Divider, Button and Bar each call this and gemStroke once at construction
     * and keep the returned paints for their whole life.
     */
    static native Paint gemFill(float d);

    static native Paint gemStroke(float d);

    private static native void hades2();

    static native void init(Context context);

    static String mb(long bytes) {
        return String.format("%.1f MB", bytes / 1048576.0);
    }

    /** value is a fraction; it is floored, so 100% shows only when complete. */
    static String pct(double value) {
        return (int) Math.floor(Math.max(0, Math.min(1, value)) * 100) + "%";
    }

    /**
     * FlatButton passes 700 as the weight.
     */
    static native Typeface sans(Context context, int weight);

    /**
     * Title, Button and Bar all request the bold face.
     */
    static native Typeface serif(boolean bold);

    /** value is in bytes a second. */
    static String speed(double value) {
        return value >= 1048576 ? String.format("%.1f MB/s", value / 1048576)
                : String.format("%.0f KB/s", value / 1024);
    }

    private static native void stanley();

    static final Typeface MONO = Typeface.MONOSPACE;

    static boolean isAndroidTv(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    static void tvLikeButton(View view) {
        float d = dp(view.getContext(), 1.0F);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, frame(d, 0x40000000 | GOLD & 0xFFFFFF));
        states.addState(new int[]{android.R.attr.state_focused}, frame(d, 0x1AFFFFFF));
        states.addState(new int[0], new ColorDrawable(0));
        view.setBackground(states);
    }

    private static GradientDrawable frame(float d, int fillColor) {
        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(4.0F * d);
        g.setColor(fillColor);
        g.setStroke(Math.max(1, (int) (1.5F * d)), GOLD_LIGHT);
        return g;
    }

    static TextView mono(Context context, float sp, int color, boolean bold) {
        TextView t = new TextView(context);
        t.setTypeface(MONO, bold ? Typeface.BOLD : Typeface.NORMAL);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        return t;
    }

    static String humanSize(long bytes) {
        return bytes >= 1073741824L ? gb(bytes) : mb(bytes);
    }

    static String statusLabel(Context context, GameDownloader.State state, long bytes) {
        // Strings without a size ignore the argument.
        return context.getString(switch (state) {
            case CONNECTING -> R.string.launcher_status_connecting;
            case DOWNLOADING -> R.string.launcher_status_downloading;
            case RETRYING -> R.string.launcher_status_retry;
            case PAUSED -> R.string.launcher_status_paused;
            case PARTIAL -> R.string.launcher_status_partial;
            case EXTRACTING -> R.string.launcher_status_extracting;
            case IMPORTING -> R.string.launcher_status_importing;
            case READY -> R.string.launcher_status_ready;
            case ERROR -> R.string.launcher_status_unreachable;
            default -> bytes > 0 ? R.string.launcher_status_need_size : R.string.launcher_status_need;
        }, humanSize(bytes));
    }

    static String metaText(Context context, long total, long bytes, long now) {
        return total > 0 ? context.getString(R.string.launcher_meta, count(bytes), count(total)) : "";
    }

    static String pctText(long total, long bytes) {
        return total > 0 ? pct(bytes / (double) total) : "";
    }

    static String leftText(Context context, long total, long bytes, boolean done) {
        return total > 0 && !done ? context.getString(R.string.launcher_stat_left, humanSize(total - bytes)) : "";
    }

    static String speedText(Context context, long bytes, long now, boolean done) {
        sample(bytes, now);
        return !done && rate > 0 ? context.getString(R.string.launcher_stat_speed, speed(rate)) : "";
    }

    static String etaText(Context context, long total, long bytes, long now, boolean done) {
        sample(bytes, now);
        return !done && total > 0 && rate > 0
                ? context.getString(R.string.launcher_stat_eta, eta((long) Math.ceil((total - bytes) / rate))) : "";
    }

    /** Windows of at least a second; a count or clock that goes back starts one with no rate. */
    private static void sample(long bytes, long now) {
        if (sampleAt == 0 || bytes < sampleBytes || now < sampleAt) {
            sampleBytes = bytes;
            sampleAt = now;
            rate = 0;
        } else if (now - sampleAt >= 1000) {
            rate = (bytes - sampleBytes) * 1000.0 / (now - sampleAt);
            sampleBytes = bytes;
            sampleAt = now;
        }
    }

    static String noticeText(Context context, GameDownloader.State state) {
        GameDownloader dl = GameDownloader.get(context);
        if (state == GameDownloader.State.ERROR && dl.error != 0) return context.getString(dl.error);
        return noticeVisible(state) && dl.noResume ? context.getString(R.string.launcher_notice_no_resume) : "";
    }

    static boolean noticeVisible(GameDownloader.State state) {
        return state == GameDownloader.State.PAUSED || state == GameDownloader.State.PARTIAL
                || state == GameDownloader.State.ERROR;
    }

    static boolean showDownloadStats(GameDownloader.State state) {
        switch (state) {
            case CONNECTING: case DOWNLOADING: case RETRYING: case PAUSED: case PARTIAL: return true;
            default: return false;
        }
    }

    static float emberIntensity(boolean installed) {
        return installed ? 1f : 0.5f;
    }

    /**
     * The constructor sets a one-dp stroke for the outline and makes the view clickable and
     * focusable.
     */
    static final class DotsButton extends View {
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF r = new RectF();
        private final float d;

        static {
            lorvolin_2.register(8, DotsButton.class);
        }

        DotsButton(Context context) {
            super(context);
            // One dp in pixels, computed once and used as the line stroke width.
            d = D2Ui.dp(context, 1.0F);
            dot.setColor(-3620132);
            line.setColor(D2Ui.F_BORDER);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(d);
            fill.setColor(-1290727642);
            // Without these flags the view gets no clicks or focus, and drawableStateChanged sees
            // no pressed state.
            setClickable(true);
            setFocusable(true);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            line.setColor(isPressed() || isFocused() ? D2Ui.F_ACCENT_LIGHT : D2Ui.F_BORDER);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            r.set(d / 2, d / 2, getWidth() - d / 2, getHeight() - d / 2);
            canvas.drawRoundRect(r, 4.0F * d, 4.0F * d, fill);
            canvas.drawRoundRect(r, 4.0F * d, 4.0F * d, line);
            float gap = Math.min(getWidth(), getHeight()) / 4.0F;
            for (int i = -1; i <= 1; i++) {
                canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F + i * gap, 1.2F * d, dot);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Shows the bitmap it is given, anti-aliased and filtered, with a one-dp stroke ring.
     */
    static final class FlatLogo extends View {
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF r = new RectF();
        /**
         * Kept as passed, not copied; the caller still owns it and must not recycle it while the
         * view can draw.
         */
        private final Bitmap bmp;

        static {
            lorvolin_2.register(14, FlatLogo.class);
        }

        FlatLogo(Context context, Bitmap bmp) {
            super(context);
            this.bmp = bmp;
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(D2Ui.dp(context, 1.0F));
            ring.setColor(1724164351);
        }

        @Override
        protected native void onDraw(Canvas canvas);
    }

    /**
     * TextView button whose look comes from a StateListDrawable. Primary buttons get white text
     * wider padding, a filled background and an elevation shadow. Secondary buttons get a
     * zero fill with a border stroke.
     */
    static final class FlatButton extends TextView {
        static {
            lorvolin_2.register(13, FlatButton.class);
        }

        FlatButton(Context context, boolean primary) {
            super(context);
            float dp = D2Ui.dp(context, 1.0F);
            setTypeface(D2Ui.sans(context, 700));
            setTextSize(16.0F);
            setTextColor(primary ? Color.WHITE : -3620132);
            setGravity(Gravity.CENTER);
            setIncludeFontPadding(false);
            // Worked number: on a screen where dp is 3.0, a primary button gets 102 px of left and
            // right padding and a secondary one 60 px.
            setPadding((int) (primary ? dp * 34.0F : dp * 20.0F), 0, (int) (primary ? 34.0F * dp : dp * 20.0F), 0);
            // Minimum width equals minimum height at 50 dp, so a button with short text is never
            // narrower than 50 dp.
            int minSize = (int) (50.0F * dp);
            setMinHeight(minSize);
            setMinWidth(minSize);
            StateListDrawable drawable = new StateListDrawable();
            // Order matters: StateListDrawable picks the first state set that matches. The pressed
            // entry must come before the empty set, which matches every state.
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    rounded(dp, primary ? -10802248 : -15067341, primary ? 0 : D2Ui.F_BORDER));
            // Default state: primary gets the accent fill with stroke 0, while secondary gets fill
            // 0 with the border stroke.
            drawable.addState(new int[0], rounded(dp, primary ? D2Ui.F_ACCENT : 0, !primary ? D2Ui.F_BORDER : 0));
            setBackground(drawable);
            setClickable(true);
            setFocusable(true);
            // Elevation casts a shadow only through an outline. BACKGROUND takes the outline from
            // the drawable, so the shadow follows its shape.
            if (primary) {
                setElevation(dp * 6.0F);
                setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            }
        }

        /**
         * Called twice per button, so the pressed and default states each get their own drawable.
         */
        private static native GradientDrawable rounded(float d, int fillColor, int strokeColor);
    }

    /**
     * Progress bar with native setIndeterminate. shown and target are kept separately, and
     * an optional label TextView is attached through setLabelView.
     */
    static final class FlatBar extends View implements Progress {
        private boolean indeterminate;
        private TextView label;
        private float shown;
        private float target;
        private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF r = new RectF();
        private final float d;

        static {
            lorvolin_2.register(12, FlatBar.class);
        }

        FlatBar(Context context) {
            super(context);
            d = D2Ui.dp(context, 1.0F);
            track.setColor(D2Ui.F_TRACK);
            fill.setColor(D2Ui.F_ACCENT_HI);
        }

        /** The fill eases from shown to target over a few frames. */
        @Override
        protected void onDraw(Canvas canvas) {
            float h = getHeight();
            r.set(0, 0, getWidth(), h);
            canvas.drawRoundRect(r, h / 2, h / 2, track);
            shown += (target - shown) * 0.25F;
            if (Math.abs(target - shown) < 0.002F) shown = target;
            else postInvalidateOnAnimation();
            if (shown <= 0) return;
            r.right = Math.max(h, getWidth() * shown);
            canvas.drawRoundRect(r, h / 2, h / 2, fill);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void set(float progress, String text) {
            float t = Math.max(0, Math.min(1, progress));
            if (t == target) return;
            target = t;
            invalidate();
        }

        @Override
        public native void setIndeterminate(String text);

        /**
         * label stays null until this is called, as no other Java code assigns it.
         */
        native void setLabelView(TextView view);
    }

    /**
     * Holds the art bitmap plus a Rect and RectF allocated once, so drawing can reuse them instead
     * of allocating. Sizing and drawing are native.
     */
    static final class FlatArt extends View {
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint fade = new Paint();
        private final Rect src = new Rect();
        private final RectF dst = new RectF();
        private final Bitmap art;

        static {
            lorvolin_2.register(11, FlatArt.class);
        }

        FlatArt(Context context, Bitmap art) {
            super(context);
            this.art = art;
        }

        @Override
        protected native void onDraw(Canvas canvas);

        @Override
        protected native void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * A Drawable rather than a View, so it can serve as another view's background. Every Drawable
     * callback is native, and d, gem and gemStroke are fixed at construction from the given
     * context.
     */
    static final class Panel extends Drawable {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF r = new RectF();
        private final RectF in = new RectF();
        private final float d;
        private final Paint gem;
        private final Paint gemStroke;

        static {
            lorvolin_2.register(16, Panel.class);
        }

        Panel(Context context) {
            // A Drawable has no context of its own, so density is captured here once. A panel
            // moved to a screen of different density keeps this d.
            d = D2Ui.dp(context, 1.0F);
            gem = D2Ui.gemFill(d);
            gemStroke = D2Ui.gemStroke(d);
            line.setStyle(Paint.Style.STROKE);
        }

        @Override
        public native void draw(Canvas canvas);

        @Override
        public native int getOpacity();

        @Override
        protected native void onBoundsChange(Rect bounds);

        @Override
        public native void setAlpha(int alpha);

        @Override
        public native void setColorFilter(ColorFilter filter);
    }

    /**
     * Shows the logo bitmap with ring and glow paints. disc is the only non-final bitmap, and the
     * constructor leaves it null.
     */
    static final class LogoBadge extends View {
        private Bitmap disc;
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float d;
        private final Bitmap logo;
        private final Paint gem;
        private final Paint gemStroke;

        static {
            lorvolin_2.register(15, LogoBadge.class);
        }

        LogoBadge(Context context, Bitmap logo) {
            super(context);
            d = D2Ui.dp(context, 1.0F);
            this.logo = logo;
            gem = D2Ui.gemFill(d);
            gemStroke = D2Ui.gemStroke(d);
            ring.setStyle(Paint.Style.STROKE);
            // Takes its pressed and focused state from the parent, so drawableStateChanged runs
            // when the enclosing view changes state.
            setDuplicateParentStateEnabled(true);
        }

        @Override
        protected native void drawableStateChanged();

        @Override
        protected native void onDraw(Canvas canvas);

        @Override
        protected native void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Override
        protected native void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Separator view measured, sized and drawn natively, using a one-dp unit and its own gem
     * paints.
     */
    static final class Divider extends View {
        private final Paint line = new Paint();
        private final Path path = new Path();
        private final float d;
        private final Paint gem;
        private final Paint gemStroke;

        static {
            lorvolin_2.register(7, Divider.class);
        }

        Divider(Context context) {
            super(context);
            d = D2Ui.dp(context, 1.0F);
            gem = D2Ui.gemFill(d);
            gemStroke = D2Ui.gemStroke(d);
        }

        @Override
        protected native void onDraw(Canvas canvas);

        @Override
        protected native void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Override
        protected native void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Centred bold serif title at 28 sp with wide letter spacing. It has a glow shadow of radius
     * 12 dp in TITLE_SHADOW.
     */
    static final class Title extends TextView {
        static {
            lorvolin_2.register(17, Title.class);
        }

        Title(Context context, CharSequence sequence) {
            super(context);
            setText(sequence);
            setTypeface(D2Ui.serif(true));
            setTextSize(28.0F);
            setLetterSpacing(0.22F);
            setGravity(Gravity.CENTER);
            setIncludeFontPadding(false);
            // Zero offsets spread the shadow evenly around the glyphs. TITLE_SHADOW is read once
            // here, so a later palette change does not reach an existing title.
            setShadowLayer(D2Ui.dp(context, 12.0F), 0.0F, 0.0F, D2Ui.TITLE_SHADOW);
        }

        @Override
        protected native void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Serif all-caps button with separate normal and pressed shaders. No Java code sets those
     * shaders, and the constructor leaves them null.
     */
    static final class Button extends TextView {
        private Shader normalShader;
        private Shader pressedShader;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF r = new RectF();
        private final RectF g = new RectF();
        private final boolean primary;
        private final float d;
        private final Paint gem;
        private final Paint gemStroke;

        static {
            lorvolin_2.register(6, Button.class);
        }

        Button(Context context, boolean primary) {
            super(context);
            this.primary = primary;
            d = D2Ui.dp(context, 1.0F);
            gem = D2Ui.gemFill(d);
            gemStroke = D2Ui.gemStroke(d);
            setGravity(Gravity.CENTER);
            setTypeface(D2Ui.serif(true));
            setTextSize(15.0F);
            setLetterSpacing(0.14F);
            setAllCaps(true);
            // GOLD_LIGHT or GOLD is read once at construction, so later palette changes do not
            // reach this button.
            setTextColor(primary ? D2Ui.GOLD_LIGHT : D2Ui.GOLD);
            // Shadow radius is 4 dp, offset one dp down, in opaque black.
            setShadowLayer(4.0F * d, 0.0F, d, Color.BLACK);
            // Worked number: with d at 2.0, padding is 48 px sideways and 16 px vertically, and
            // the minimum size is 300 by 92 px.
            setPadding((int) (d * 24.0F), (int) (d * 8.0F), (int) (24.0F * d), (int) (8.0F * d));
            setMinWidth((int) (150.0F * d));
            setMinHeight((int) (46.0F * d));
            setClickable(true);
            setFocusable(true);
            stroke.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(d);
            glow.setStyle(Paint.Style.STROKE);
            glow.setStrokeWidth(d * 3.0F);
        }

        @Override
        protected native void drawableStateChanged();

        @Override
        protected native void onDraw(Canvas canvas);

        @Override
        protected native void onSizeChanged(int w, int h, int oldw, int oldh);

        @Override
        public native void setEnabled(boolean enabled);
    }

    /**
     * Ornate progress bar that paints its own label with the text paint instead of a TextView. The
     * lava and stripes shaders are not set by Java code.
     */
    static final class Bar extends View implements Progress {
        private boolean indeterminate;
        private Shader lava;
        private float shown;
        private Shader stripes;
        private float target;
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fill = new Paint();
        private final Paint stripe = new Paint();
        private final Paint shine = new Paint();
        private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final Matrix m = new Matrix();
        private final RectF outer = new RectF();
        private final RectF trough = new RectF();
        private final RectF f = new RectF();
        /**
         * Starts empty rather than null, so drawing before the first set or setIndeterminate call
         * has a non-null string.
         */
        private String label = "";
        private final float d;
        private final Paint gem;
        private final Paint gemStroke;

        static {
            lorvolin_2.register(5, Bar.class);
        }

        Bar(Context context) {
            super(context);
            d = D2Ui.dp(context, 1.0F);
            gem = D2Ui.gemFill(d);
            gemStroke = D2Ui.gemStroke(d);
            text.setTypeface(D2Ui.serif(true));
            // Sizes in sp are converted to pixels because Paint.setTextSize
            // takes pixels. At density 2 and font scale 1, 14 sp gives 28 px.
            text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F,
                    context.getResources().getDisplayMetrics()));
            // With centre alignment, the x passed to drawText marks the middle of the text.
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(D2Ui.BAR_TEXT);
            text.setShadowLayer(d * 3.0F, 0.0F, 0.0F, Color.BLACK);
            text.setLetterSpacing(0.06F);
        }

        @Override
        protected native void onDraw(Canvas canvas);

        @Override
        protected native void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Override
        protected native void onSizeChanged(int w, int h, int oldw, int oldh);

        @Override
        public native void set(float progress, String text);

        @Override
        public native void setIndeterminate(String text);
    }

    /** A progress display that shows a fraction or an indeterminate state with a label. */
    interface Progress {
        /**
         * Bar and FlatBar both implement this, so callers can drive either through the same two
         * calls.
         */
        void set(float progress, String text);

        void setIndeterminate(String text);
    }

    /**
     * One constructor decodes a drawable resource itself, and the other takes a ready bitmap.
     * running is switched by setRunning, and masked starts null.
     */
    static final class EmblemView extends View {
        private Bitmap masked;
        private boolean running;
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final Bitmap source;
        private String label = "";
        private float progress;

        {
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeCap(Paint.Cap.ROUND);
            ring.setStrokeWidth(D2Ui.dp(getContext(), 4.0F));
            text.setTypeface(D2Ui.MONO);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0F,
                    getResources().getDisplayMetrics()));
            text.setColor(D2Ui.TEXT);
        }

        static {
            lorvolin_2.register(10, EmblemView.class);
        }

        EmblemView(Context context, int resId) {
            super(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves width and height on decode, so a 1024 by 1024 resource becomes
            // 512 by 512, a quarter of the pixels.
            options.inSampleSize = 2;
            // decodeResource returns null when the resource cannot be decoded, which leaves source
            // null.
            source = BitmapFactory.decodeResource(getResources(), resId, options);
        }

        EmblemView(Context context, Bitmap source) {
            super(context);
            // Stored as passed, not copied.
            this.source = source;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2.0F;
            float cy = discY();
            canvas.drawRect(0, 0, getWidth(), getHeight(), halo);
            if (masked != null) {
                canvas.drawBitmap(masked, cx - masked.getWidth() / 2.0F, cy - masked.getHeight() / 2.0F, p);
            }
            float rr = discSize() / 2.0F + ring.getStrokeWidth() * 2;
            oval.set(cx - rr, cy - rr, cx + rr, cy + rr);
            ring.setColor(D2Ui.RING2);
            ring.setAlpha(70);
            canvas.drawOval(oval, ring);
            if (progress > 0) {
                ring.setColor(D2Ui.GOLD_LIGHT);
                canvas.drawArc(oval, -90.0F, 360.0F * progress, false, ring);
            }
            canvas.drawText(label, cx, getHeight() - text.descent() - ring.getStrokeWidth(), text);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /** The icon, scaled into a disc, fades out from MASK_EDGE of its radius. */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int size = (int) discSize();
            masked = null;
            if (source != null && size > 0) {
                masked = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(masked);
                c.drawBitmap(source, null, new RectF(0, 0, size, size), p);
                Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
                mask.setShader(new RadialGradient(size / 2.0F, size / 2.0F, size / 2.0F,
                        new int[]{Color.BLACK, Color.BLACK, 0}, new float[]{0, D2Ui.MASK_EDGE, 1},
                        Shader.TileMode.CLAMP));
                mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                c.drawRect(0, 0, size, size, mask);
            }
            halo.setShader(Math.min(w, h) <= 0 ? null : new RadialGradient(w / 2.0F, discY(), Math.min(w, h) / 2.0F,
                    new int[]{D2Ui.HALO0, D2Ui.HALO1, 0}, new float[]{0, 0.55F, 1}, Shader.TileMode.CLAMP));
        }

        private float discSize() {
            return Math.min(getWidth(), getHeight()) * 0.56F;
        }

        private float discY() {
            return getHeight() * 0.43F;
        }

        native void setRunning(boolean running);

        void setStatusLabel(String label) {
            if (label.equals(this.label)) return;
            this.label = label;
            invalidate();
        }

        void setProgress(float progress) {
            progress = Math.max(0, Math.min(1, progress));
            if (progress == this.progress) return;
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Particle view holding 90 particles as parallel arrays, one per property, all indexed 0 to
     * 89. spawn resets one index, and setRunning and setGlowX are the outside controls.
     */
    static final class EmberView extends View {
        private static final int N = 90;
        private long last;
        private boolean running;
        private final float[] x = new float[N];
        private final float[] y = new float[N];
        private final float[] vx = new float[N];
        private final float[] vy = new float[N];
        private final float[] r = new float[N];
        private final float[] life = new float[N];
        private final float[] max = new float[N];
        private final float[] ph = new float[N];
        private final int[] col = new int[N];
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bg = new Paint();
        private final Paint glow = new Paint();
        private final Paint lava = new Paint();
        private final Paint vignette = new Paint();
        private final Random rnd = new Random();
        /**
         * Starts at 0.28 until setGlowX changes it.
         */
        private float glowX = 0.28F;
        /** 0 to 1: the glow's and embers' brightness and the embers' number. */
        private float intensity = 1.0F;
        private final float d;

        static {
            lorvolin_2.register(9, EmberView.class);
        }

        EmberView(Context context) {
            super(context);
            d = D2Ui.dp(context, 1.0F);
        }

        private void rebuild() {
            int w = getWidth(), h = getHeight();
            if (w <= 0 || h <= 0) return;
            bg.setShader(new LinearGradient(0, 0, 0, h, D2Ui.BG_GRAD, null, Shader.TileMode.CLAMP));
            glow.setShader(new RadialGradient(glowX * w, h * 0.3F, Math.max(w, h) * 0.6F,
                    new int[]{D2Ui.GLOW0, D2Ui.GLOW1, 0}, new float[]{0, 0.5F, 1}, Shader.TileMode.CLAMP));
            lava.setShader(new LinearGradient(0, h, 0, h * 0.55F, new int[]{D2Ui.MIST0, D2Ui.MIST1, 0},
                    new float[]{0, 0.4F, 1}, Shader.TileMode.CLAMP));
            vignette.setShader(new RadialGradient(w / 2.0F, h / 2.0F, Math.max(w, h) * 0.75F,
                    new int[]{0, 0, -872415232}, new float[]{0, 0.55F, 1}, Shader.TileMode.CLAMP));
        }

        /**
         * The index must lie in 0 to 89, the range of every per-particle array.
         * A fresh ember starts anywhere, part way through its life; others rise from below.
         */
        private void spawn(int index, boolean fresh) {
            int w = getWidth(), h = getHeight();
            x[index] = rnd.nextFloat() * w;
            y[index] = fresh ? rnd.nextFloat() * h : h + rnd.nextFloat() * 20.0F * d;
            vx[index] = (rnd.nextFloat() - 0.5F) * 16.0F * d;
            vy[index] = -(18.0F + rnd.nextFloat() * 46.0F) * d;
            r[index] = (0.8F + rnd.nextFloat() * 1.8F) * d;
            max[index] = 3.0F + rnd.nextFloat() * 5.0F;
            life[index] = fresh ? rnd.nextFloat() * max[index] : 0;
            ph[index] = rnd.nextFloat() * 6.2831855F;
            col[index] = rnd.nextBoolean() ? D2Ui.SPARK_A : D2Ui.SPARK_B;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            long now = SystemClock.uptimeMillis();
            float dt = running && last != 0 ? Math.min(0.05F, (now - last) / 1000.0F) : 0;
            last = now;
            canvas.drawRect(0, 0, w, h, bg);
            glow.setAlpha((int) (255 * (0.4F + 0.6F * intensity)));
            canvas.drawRect(0, 0, w, h, glow);
            lava.setAlpha((int) (255 * intensity));
            canvas.drawRect(0, 0, w, h, lava);
            int shown = (int) (N * (0.3F + 0.7F * intensity));
            for (int i = 0; i < N; i++) {
                if (dt > 0) {
                    life[i] += dt;
                    x[i] += (vx[i] + (float) Math.sin(ph[i] + life[i] * 2.0F) * 6.0F * d) * dt;
                    y[i] += vy[i] * dt;
                    if (life[i] >= max[i] || y[i] < -r[i]) spawn(i, false);
                }
                if (i >= shown) continue;
                // The colours carry no alpha: each ember fades in and out over its life.
                float a = (float) Math.sin(Math.PI * Math.min(1, life[i] / max[i]));
                p.setColor(col[i]);
                p.setAlpha((int) (230 * a * (0.5F + 0.5F * intensity)));
                canvas.drawCircle(x[i], y[i], r[i], p);
            }
            canvas.drawRect(0, 0, w, h, vignette);
            if (running) postInvalidateOnAnimation();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            rebuild();
            for (int i = 0; i < N; i++) spawn(i, true);
        }

        void setGlowX(float glowX) {
            this.glowX = glowX;
            rebuild();
            invalidate();
        }

        void setRunning(boolean running) {
            this.running = running;
            last = 0;
            invalidate();
        }

        void setIntensity(float intensity) {
            if (intensity == this.intensity) return;
            this.intensity = intensity;
            invalidate();
        }
    }
}
