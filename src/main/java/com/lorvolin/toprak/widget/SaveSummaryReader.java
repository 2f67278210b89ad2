package com.lorvolin.toprak.widget;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Reads the heroes' summary that the widgets show from the game's save folder.
 *
 * <p>Character save format (only this class knows it): one file per hero directly in the save
 * folder, with any name ending in {@code .hero}, holding UTF-8 {@code key=value} lines as read by
 * java.util.Properties:
 * <pre>
 * name=Mira    the hero's name, not empty
 * class=0       0 Amazon, 1 Sorceress, 2 Necromancer, 3 Paladin, 4 Barbarian, 5 Druid,
 *               6 Assassin, 7 Warlock (the order of HeroWidgetProvider.CLASS_NAMES)
 * level=12      level and the four stats, whole numbers
 * str=30
 * dex=25
 * vit=20
 * ene=15
 * exp=12345     experience and gold, whole numbers; either may be left out (shown as unknown)
 * gold=500
 * </pre>
 * When a hero was saved is its file's modification time. A hero file that can't be read, lacks a
 * required key, or holds a value that is not a number or a class outside 0 to 7 is not read; other
 * files are ignored. Heroes come newest save first (SaveSummaryLongMapper), ties by name
 * (SaveSummaryMapper).
 */
final class SaveSummaryReader {
    /** How many classes the class index may name. */
    private static final int CLASSES = 8;

    private SaveSummaryReader() {}

    /**
     * WHOLE: every hero file was read, or there is none (no folder, no heroes yet); PARTIAL: some
     * were not; FAILED: none was, or the folder could not be listed.
     */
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
        /** When the hero was saved, in milliseconds since 1970. */
        final long savedAt;

        Hero(Properties p, long savedAt) {
            name = p.getProperty("name", "").trim();
            classIndex = Integer.parseInt(p.getProperty("class", "").trim());
            level = Integer.parseInt(p.getProperty("level", "").trim());
            str = Integer.parseInt(p.getProperty("str", "").trim());
            dex = Integer.parseInt(p.getProperty("dex", "").trim());
            vit = Integer.parseInt(p.getProperty("vit", "").trim());
            ene = Integer.parseInt(p.getProperty("ene", "").trim());
            exp = p.containsKey("exp") ? Long.valueOf(p.getProperty("exp").trim()) : null;
            gold = p.containsKey("gold") ? Long.valueOf(p.getProperty("gold").trim()) : null;
            this.savedAt = savedAt;
            if (name.isEmpty() || classIndex < 0 || classIndex >= CLASSES) {
                throw new IllegalArgumentException("not a hero");
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Result read(Path saveDir) {
        Result result = new Result();
        if (!Files.isDirectory(saveDir)) return result;
        int failed = 0;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(saveDir, "*.hero")) {
            for (Path file : files) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    Properties p = new Properties();
                    p.load(in);
                    result.heroes.add(new Hero(p, Files.getLastModifiedTime(file).toMillis()));
                } catch (IOException | IllegalArgumentException e) {
                    failed++;
                }
            }
        } catch (IOException e) {
            result.heroes.clear();
            result.state = State.FAILED;
            return result;
        }
        if (failed > 0) result.state = result.heroes.isEmpty() ? State.FAILED : State.PARTIAL;
        result.heroes.sort(Comparator.comparingLong(new SaveSummaryLongMapper()).reversed()
                .thenComparing(new SaveSummaryMapper()));
        return result;
    }
}
