/*
 * Holds the on-screen pad's options and control layout, with per-game presets, and stores them as
 * JSON. defaults picks the preset, load overlays a saved file on it, and save writes it back;
 * profiles are the same kind of file under profileDir. Values move to and from JSON by reflection
 * on field names, so each field's name is its key. Adding a float, int or boolean field makes it
 * saved and read with no further code, and renaming a field loses its saved values.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.util.Log;

import lorvolin.lorvolin_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Virtual pad settings and layout; named profiles are stored as .json files.
final class PadSettings {
    static {
        lorvolin_2.register(87, PadSettings.class);
    }

    static final String STICK_L = "stickL", STICK_R = "stickR", DPAD = "dpad", PLUS = "plus",
        MINUS = "minus", A = "A", B = "B", X = "X", Y = "Y", L = "L", R = "R",
        ZL = "ZL", ZR = "ZR";
    static final String[] IDS = {STICK_L, STICK_R, DPAD, A, B, X, Y, L, R, ZL, ZR, PLUS, MINUS};

    /**
     * One control: cx and cy place its center as fractions of the pad's width and height, and size
     * is a fraction of the pad's shorter side.
     */
    static final class Control {
        final String id;
        float cx, cy;
        float size;
        float alpha = -1;
        boolean visible;

        Control(String i, float x, float y, float s, boolean v) {
            this.id = i;
            this.cx = x;
            this.cy = y;
            this.size = s;
            this.visible = v;
        }
    }

    boolean show = true;
    float opacity = 0.60f;
    float scale = 1.00f;
    float deadZone = 0.12f;
    boolean floatingStick = true;
    boolean passTouch = true;
    boolean haptic = true;
    boolean stickAutoHide = false;
    boolean showFps = false;
    int fpsCap = 60;
    int displayHz = 60;
    boolean aspectKeep = false;
    boolean sharp = false;
    float brightness = -1f;
    int textScale = 100;
    boolean statusLine = false;
    float hapticStrength = 0.6f;
    float stickCurve = 1.0f;
    final List<Control> controls = new ArrayList<>();

    /**
     * Set to the current game when the object is built, and written out with the other fields.
     * load compares a file's tag with currentTag.
     */
    String layoutTag = currentTag();

    /**
     * The current game's preset; a game with none gets the plain layout.
     */
    static PadSettings defaults() {
        // Each preset call builds a new object, so callers may change it freely.
        if (GameProfile.dsr()) return dsr();
        if (GameProfile.hades2()) return hades2();
        if (GameProfile.stanley()) return stanley();
        if (GameProfile.fm26()) return fm26();
        if (GameProfile.blasphemous2()) return blasphemous2();
        return plain();
    }

    /**
     * Every control, visible. Positions are fractions of the pad's width and height; size is a
     * fraction of its shorter side.
     */
    private static PadSettings plain() {
        PadSettings p = new PadSettings();
        // Example: 0.14 and 0.68 put the left stick 14% across and 68% down, and 0.30 makes it 30%
        // of the shorter side.
        p.controls.add(new Control(STICK_L, 0.14f, 0.68f, 0.30f, true));
        p.controls.add(new Control(STICK_R, 0.62f, 0.80f, 0.22f, true));
        p.controls.add(new Control(DPAD, 0.32f, 0.84f, 0.22f, true));
        p.controls.add(new Control(A, 0.93f, 0.62f, 0.12f, true));
        p.controls.add(new Control(B, 0.85f, 0.76f, 0.12f, true));
        p.controls.add(new Control(X, 0.85f, 0.48f, 0.12f, true));
        p.controls.add(new Control(Y, 0.77f, 0.62f, 0.12f, true));
        p.controls.add(new Control(L, 0.09f, 0.14f, 0.10f, true));
        p.controls.add(new Control(R, 0.91f, 0.14f, 0.10f, true));
        p.controls.add(new Control(ZL, 0.21f, 0.14f, 0.10f, true));
        p.controls.add(new Control(ZR, 0.79f, 0.14f, 0.10f, true));
        p.controls.add(new Control(PLUS, 0.56f, 0.08f, 0.07f, true));
        p.controls.add(new Control(MINUS, 0.44f, 0.08f, 0.07f, true));
        return p;
    }

    /**
     * The plain layout with the given controls hidden.
     */
    private static PadSettings hiding(String... ids) {
        PadSettings p = plain();
        // Each id must be in plain's list; get returns null for any other, and this line would
        // then throw.
        for (String id : ids) p.get(id).visible = false;
        return p;
    }

    static PadSettings dsr() {
        return plain();
    }

    static PadSettings hades2() {
        return hiding(STICK_R, MINUS);
    }

    static PadSettings stanley() {
        return hiding(DPAD, X, Y, L, R, ZL, ZR, MINUS);
    }

    /**
     * The game whose layout the controls are; a layout saved for another one is not reused.
     */
    static String currentTag() {
        return BuildConfig.DM_GAME;
    }

    static PadSettings fm26() {
        return hiding(ZL, ZR);
    }

    static PadSettings blasphemous2() {
        return hiding(STICK_R, MINUS);
    }

    /**
     * What the control does in the current game, or null where the pad shows its own name.
     */
    static String action(Context c, String id) {
        int res = 0;
        // Only one game branch runs, and ids that branch does not name leave res at 0.
        if (GameProfile.dsr()) {
            res = A.equals(id) ? com.lorvolin.toprak.R.string.pad_act_interact : B.equals(id) ? com.lorvolin.toprak.R.string.pad_act_roll
                    : X.equals(id) ? com.lorvolin.toprak.R.string.pad_act_item : Y.equals(id) ? com.lorvolin.toprak.R.string.pad_act_twohand
                    : L.equals(id) ? com.lorvolin.toprak.R.string.pad_act_block : ZL.equals(id) ? com.lorvolin.toprak.R.string.pad_act_parry
                    : R.equals(id) ? com.lorvolin.toprak.R.string.pad_act_attack : ZR.equals(id) ? com.lorvolin.toprak.R.string.pad_act_heavy : 0;
        } else if (GameProfile.hades2()) {
            res = A.equals(id) ? com.lorvolin.toprak.R.string.pad_act_attack : B.equals(id) ? com.lorvolin.toprak.R.string.pad_act_dash
                    : X.equals(id) ? com.lorvolin.toprak.R.string.pad_act_special : Y.equals(id) ? com.lorvolin.toprak.R.string.pad_act_cast
                    : R.equals(id) ? com.lorvolin.toprak.R.string.pad_act_interact : ZR.equals(id) ? com.lorvolin.toprak.R.string.pad_act_hex : 0;
        } else if (GameProfile.blasphemous2()) {
            res = A.equals(id) ? com.lorvolin.toprak.R.string.pad_act_action : B.equals(id) ? com.lorvolin.toprak.R.string.pad_act_dash
                    : X.equals(id) ? com.lorvolin.toprak.R.string.pad_act_attack : Y.equals(id) ? com.lorvolin.toprak.R.string.pad_act_parry : 0;
        } else if (GameProfile.stanley()) {
            res = A.equals(id) ? com.lorvolin.toprak.R.string.pad_act_interact : 0;
        } else if (GameProfile.fm26()) {
            res = A.equals(id) ? com.lorvolin.toprak.R.string.pad_act_action : B.equals(id) ? com.lorvolin.toprak.R.string.pad_act_attack : 0;
        }
        // The sticks and d-pad get the same label in every game, overriding any branch above.
        if (STICK_L.equals(id)) res = com.lorvolin.toprak.R.string.pad_ctl_stick_l;
        if (STICK_R.equals(id)) res = com.lorvolin.toprak.R.string.pad_ctl_stick_r;
        if (DPAD.equals(id)) res = com.lorvolin.toprak.R.string.pad_ctl_dpad;
        // Example: L in a game whose branch does not name it returns null, so the pad shows its
        // own name.
        return res == 0 ? null : c.getString(res);
    }

    static float clamp(float v, float lo, float hi) {
        // When lo > hi, the result is lo. Example: clamp(1.5, 0, 1) gives 1.
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * The saved settings, or the defaults when there are none or they can't be read. A layout
     * saved for another game gives way to this game's.
     */
    static PadSettings load(File f) {
        PadSettings p = defaults();
        if (!f.isFile()) return p;
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            // Options are read before the tag check, so they carry over between games even when
            // the layout does not.
            read(o, p);
            // A file without a matching tag keeps the preset's controls.
            if (!currentTag().equals(o.optString("layoutTag"))) return p;
            JSONArray a = o.optJSONArray("controls");
            for (int i = 0; a != null && i < a.length(); i++) {
                // Controls match by id: unknown ids are ignored, and controls absent from the file
                // keep their preset values.
                JSONObject c = a.getJSONObject(i);
                Control k = p.get(c.optString("id"));
                if (k != null) read(c, k);
            }
        } catch (Exception e) {
            // Any parse error discards the partial read and returns a fresh preset.
            return defaults();
        }
        return p;
    }

    /**
     * Profiles live beside the pad's settings, one <name>.json each.
     */
    static File profileDir(Context c) {
        return new File(c.getFilesDir(), "pad/profiles");
    }

    /**
     * Keeps letters, digits, spaces, '-' and '_', trimmed and at most 40 characters, so the name
     * is a plain file name; "" when nothing is left.
     */
    static String safeName(String name) {
        // Example: "My/Pad*1" becomes "MyPad1". \p{L} and \p{N} keep letters and digits of any
        // script.
        String n = name.replaceAll("[^\\p{L}\\p{N} _-]", "").trim();
        // Trimmed again so that a cut at 40 characters leaves no trailing space.
        return n.length() > 40 ? n.substring(0, 40).trim() : n;
    }

    static String[] profiles(Context c) {
        String[] names = profileDir(c).list(new ProfileFilter());
        // list returns null when the folder does not exist yet.
        if (names == null) return new String[0];
        // Drops the 5 characters of ".json".
        for (int i = 0; i < names.length; i++) names[i] = names[i].substring(0, names[i].length() - 5);
        Arrays.sort(names);
        return names;
    }

    static boolean isProfile(File f, String n) {
        // The match is case-sensitive, and the folder argument is not checked.
        return n.endsWith(".json");
    }

    static void deleteProfile(Context c, String name) {
        new File(profileDir(c), name + ".json").delete();
    }

    void copyFrom(PadSettings other) {
        try {
            for (Field f : PadSettings.class.getDeclaredFields()) {
                // Copies every option and layoutTag. The final controls list is skipped here and
                // rebuilt below.
                if (!Modifier.isStatic(f.getModifiers()) && f.getType() != List.class) f.set(this, f.get(other));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        controls.clear();
        for (Control c : other.controls) {
            // New Control objects, so later edits to this object do not reach other.
            Control k = new Control(c.id, c.cx, c.cy, c.size, c.visible);
            k.alpha = c.alpha;
            controls.add(k);
        }
    }

    Control get(String id) {
        for (Control c : controls) if (c.id.equals(id)) return c;
        return null;
    }

    boolean loadProfile(Context c, String name) {
        File f = new File(profileDir(c), name + ".json");
        if (!f.isFile()) return false;
        // load falls back to the defaults on a bad file, so a corrupt profile resets this object
        // and still returns true.
        copyFrom(load(f));
        return true;
    }

    /**
     * Puts every control back where this game's defaults have it; the other settings stay.
     */
    void resetLayout() {
        PadSettings d = defaults();
        controls.clear();
        // d is a fresh preset, so its Control objects are not shared with any other settings
        // object.
        controls.addAll(d.controls);
        layoutTag = d.layoutTag;
    }

    void save(File f) {
        try {
            JSONObject o = json(this);
            JSONArray a = new JSONArray();
            for (Control c : controls) a.put(json(c));
            o.put("controls", a);
            File dir = f.getParentFile();
            // Creates the folder, such as the profile folder, on the first save.
            if (dir != null) dir.mkdirs();
            Files.write(f.toPath(), o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers can't tell that a save failed.
            Log.w("PadSettings", "save failed: " + f, e);
        }
    }

    /**
     * The plain fields (numbers, flags, text) of a PadSettings or a Control, by their names.
     */
    private static JSONObject json(Object obj) throws Exception {
        JSONObject o = new JSONObject();
        for (Field f : obj.getClass().getDeclaredFields()) {
            // Writes every instance field except the list, including text such as layoutTag and a
            // control's id. The caller adds the controls array.
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != List.class) o.put(f.getName(), f.get(obj));
        }
        return o;
    }

    /**
     * Reads back the numbers and flags that o holds; what it lacks keeps its value, and text (the
     * layout tag, a control's id) is not read.
     */
    private static void read(JSONObject o, Object obj) throws IllegalAccessException {
        for (Field f : obj.getClass().getDeclaredFields()) {
            String n = f.getName();
            if (Modifier.isStatic(f.getModifiers())) continue;
            // Keys that match no field are ignored, and fields of other types are skipped. Floats
            // come back through optDouble and are cast down.
            if (f.getType() == float.class) f.setFloat(obj, (float) o.optDouble(n, f.getFloat(obj)));
            else if (f.getType() == int.class) f.setInt(obj, o.optInt(n, f.getInt(obj)));
            else if (f.getType() == boolean.class) f.setBoolean(obj, o.optBoolean(n, f.getBoolean(obj)));
        }
    }

    void saveProfile(Context c, String name) {
        // The name is used as given, with ".json" added, and save creates the folder.
        save(new File(profileDir(c), name + ".json"));
    }
}
