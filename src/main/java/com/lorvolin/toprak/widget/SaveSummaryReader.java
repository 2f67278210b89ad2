package com.lorvolin.toprak.widget;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Reads the heroes the widgets show. Save format: one UTF-8 properties file per hero, *.hero in the
 * save folder, with name, class (0 to 7, as in HeroWidgetProvider.CLASS_NAMES), level, str, dex,
 * vit, ene and optionally exp and gold, all whole numbers; the file's time is when it was saved.
 */
final class SaveSummaryReader {
    private SaveSummaryReader() {}

    /** PARTIAL: some hero files were skipped; FAILED: all were, or the folder could not be listed. */
    enum State { WHOLE, PARTIAL, FAILED }

    static final class Result {
        final List<Hero> heroes = new ArrayList<>();
        State state = State.WHOLE;
    }

    static final class Hero {
        final String name;
        final int classIndex, level, str, dex, vit, ene;
        /** Null when the save leaves the value out. */
        final Long exp, gold;
        final long savedAt;

        Hero(Properties p, long savedAt) {
            name = p.getProperty("name", "").trim();
            classIndex = num(p, "class");
            level = num(p, "level");
            str = num(p, "str");
            dex = num(p, "dex");
            vit = num(p, "vit");
            ene = num(p, "ene");
            exp = p.containsKey("exp") ? Long.valueOf(p.getProperty("exp").trim()) : null;
            gold = p.containsKey("gold") ? Long.valueOf(p.getProperty("gold").trim()) : null;
            this.savedAt = savedAt;
            if (name.isEmpty() || classIndex < 0 || classIndex > 7) {
                throw new IllegalArgumentException("not a hero");
            }
        }

        private static int num(Properties p, String key) {
            return Integer.parseInt(p.getProperty(key, "").trim());
        }
    }

    static Result read(Path saveDir) {
        Result result = new Result();
        if (!Files.isDirectory(saveDir)) return result;
        int failed = 0;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(saveDir, "*.hero")) {
            for (Path file : files) {
                try (Reader in = Files.newBufferedReader(file)) {
                    Properties p = new Properties();
                    p.load(in);
                    result.heroes.add(new Hero(p, Files.getLastModifiedTime(file).toMillis()));
                } catch (IOException | IllegalArgumentException e) {
                    failed++;
                }
            }
        } catch (IOException e) {
            result.heroes.clear();
            failed = 1;
        }
        if (failed > 0) result.state = result.heroes.isEmpty() ? State.FAILED : State.PARTIAL;
        result.heroes.sort(Comparator.comparingLong(new SaveSummaryLongMapper()).reversed()
                .thenComparing(new SaveSummaryMapper()));
        return result;
    }
}
