/*
 * Lets PadSettings.profiles list only the .json profile files, by passing each name to isProfile.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.io.File;
import java.io.FilenameFilter;

public final class ProfileFilter implements FilenameFilter {

    static {
        lorvolin_2.register(88, ProfileFilter.class);
    }

    @Override
    public final boolean accept(File file, String str) {
        return PadSettings.isProfile(file, str);
    }
}
