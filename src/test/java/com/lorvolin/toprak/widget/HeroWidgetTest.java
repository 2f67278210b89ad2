/*
 * Robolectric tests of the hero widgets and SaveSummaryReader. Heroes are written as key=value
 * .hero files into files/save with chosen modification times, and a widget is created through the
 * shadow AppWidgetManager. The tests wait on the provider's background executor before reading the
 * views. They cover ordering by save time, both layouts, a refresh after SaveGuardService ends,
 * the empty, error and partial messages, and which files the reader accepts.
 */
package com.lorvolin.toprak.widget;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.toprak.R;
import com.lorvolin.toprak.SaveGuardService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HeroWidgetTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final File saves = new File(ctx.getFilesDir(), "save");
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));

    private static final String STATS = "\nlevel=7\nstr=1\ndex=2\nvit=3\nene=4\n";

    private void file(String name, String text, long savedAt) throws Exception {
        File f = new File(saves, name);
        saves.mkdirs();
        Files.write(f.toPath(), text.getBytes(UTF_8));
        // The modification time stands for the save time, and the widgets list the newest hero
        // first.
        f.setLastModified(savedAt);
    }

    private void hero(String name, int cls, long savedAt, String more) throws Exception {
        file(name + ".hero", "name=" + name + "\nclass=" + cls + STATS + more, savedAt);
    }

    // Waits for the widgets' IO thread to finish what was queued.
    private static void drain() throws Exception {
        // The provider's private static field must keep the name IO; get() blocks until the empty
        // task has run.
        Field io = HeroWidgetProvider.class.getDeclaredField("IO");
        io.setAccessible(true);
        ((ExecutorService) io.get(null)).submit(() -> {}).get();
    }

    private void refresh() throws Exception {
        HeroWidgetProvider.requestUpdate(ctx);
        // The main looper is idled before draining, so that work it posts can reach IO before the
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static boolean shown(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void widgetsShowTheNewestHeroes() throws Exception {
        // Borin, saved later, fills slot 0. His class 4 prints as Barbarian, and with no gold line
        // he shows Gold unknown. Only two heroes exist, so the third slot is hidden.
        hero("Mira", 0, 1_000_000, "exp=120\ngold=55");
        hero("Borin", 4, 3_000_000, "exp=9");
        View v = widgets.getViewFor(widgets.createWidget(HeroWidget4x2Provider.class, R.layout.widget_4x2));
        drain();
        assertEquals("Borin", text(v, R.id.widget_name_0));
        assertEquals("Barbarian · level 7 · Str 1 Dex 2 Vit 3 Ene 4", text(v, R.id.widget_stats_0));
        assertEquals("Exp 9", text(v, R.id.widget_exp_0));
        assertEquals("Gold unknown", text(v, R.id.widget_gold_0));
        assertEquals("Mira", text(v, R.id.widget_name_1));
        assertEquals("Gold 55", text(v, R.id.widget_gold_1));
        assertFalse(shown(v, R.id.widget_hero_2));
        assertFalse(shown(v, R.id.widget_message));
        assertTrue(text(v, R.id.widget_footer).startsWith("Updated "));

        // The 2x2 layout holds one hero, so the second slot stays hidden.
        View small = widgets.getViewFor(widgets.createWidget(HeroWidget2x2Provider.class, R.layout.widget_2x2));
        drain();
        assertEquals("Borin", text(small, R.id.widget_name_0));
        assertFalse(shown(small, R.id.widget_hero_1));
    }

    @Test
    public void theSaveGuardsEndReadsTheSavesAgain() throws Exception {
        View v = widgets.getViewFor(widgets.createWidget(HeroWidget4x2Provider.class, R.layout.widget_4x2));
        drain();
        // Ada is written after the widget drew the empty state, and no refresh is asked for:
        // running the service through create, startCommand and destroy is what brings her in.
        hero("Ada", 1, 1, "");
        Robolectric.buildService(SaveGuardService.class).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        assertEquals("Ada", text(v, R.id.widget_name_0));
    }

    @Test
    public void messages() throws Exception {
        View v = widgets.getViewFor(widgets.createWidget(HeroWidget4x2Provider.class, R.layout.widget_4x2));
        drain();
        assertEquals(ctx.getString(R.string.dmAndroidWidgetEmpty) + "\n"
                + ctx.getString(R.string.dmAndroidWidgetEmptyHint), text(v, R.id.widget_message));
        assertFalse(shown(v, R.id.widget_content));

        // level=x cannot be read, and with no valid hero the error message shows instead of the
        // content. One good hero beside the broken file gives the partial message and still lists
        // Fin.
        file("broken.hero", "name=Eve\nclass=0\nlevel=x", 1);
        refresh();
        assertTrue(text(v, R.id.widget_message).startsWith(ctx.getString(R.string.dmAndroidWidgetError)));
        assertFalse(shown(v, R.id.widget_content));

        hero("Fin", 3, 2, "");
        refresh();
        assertEquals(ctx.getString(R.string.dmAndroidWidgetPartial), text(v, R.id.widget_message));
        assertEquals("Fin", text(v, R.id.widget_name_0));
    }

    @Test
    public void readerRules() throws Exception {
        hero("Ok", 7, 1, "");
        // Only Ok is accepted. noname.hero has no name, N has class 8 and a one-letter name, G's
        // gold is not a number, and notes.txt is not a .hero file; the skipped files make the
        // state PARTIAL.
        file("noname.hero", "class=0" + STATS, 1);
        hero("N", 8, 1, "");
        hero("G", 0, 1, "gold=lots");
        file("notes.txt", "name=T\nclass=0" + STATS, 1);
        SaveSummaryReader.Result r = SaveSummaryReader.read(saves.toPath());
        assertEquals(SaveSummaryReader.State.PARTIAL, r.state);
        assertEquals(1, r.heroes.size());
        assertEquals("Ok", r.heroes.get(0).name);
    }
}
