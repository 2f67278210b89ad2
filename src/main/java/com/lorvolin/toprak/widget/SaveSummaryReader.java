package com.lorvolin.toprak.widget;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Reads the heroes' summary that the widgets show from the game's save folder. */
final class SaveSummaryReader {
    private SaveSummaryReader() {}

    static final class Result {
        final List<Object> heroes = new ArrayList<>();
    }

    static Result read(Path saveDir) {
        return new Result();
    }
}
