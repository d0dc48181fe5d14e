/*
 * Wraps Android's primary external storage: its mount-state checks, the location of a JSON
 * settings file at the storage root, and whole-file UTF-8 text reads and writes. getSettingsFile
 * only builds a path and creates nothing, so callers check isReadable or isWritable before
 * touching the file.
 */
package com.zalredor.app.userid.storage;

import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

public final class ExternalStorage {
    public static final ExternalStorage INSTANCE = new ExternalStorage();

    private ExternalStorage() {
    }

    private final File getStorageDirectory() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        Intrinsics.checkExpressionValueIsNotNull(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
        return externalStorageDirectory;
    }

    public final String readText(File file) throws IOException {
        Intrinsics.checkParameterIsNotNull(file, "file");
        return kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
    }

    public final boolean isWritable() {
        // Only MEDIA_MOUNTED allows writing; a read-only mount counts as readable but not as
        // writable.
        return Intrinsics.areEqual(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
    }

    public final boolean isReadable() {
        String externalStorageState = Environment.getExternalStorageState();
        return Intrinsics.areEqual(Environment.MEDIA_MOUNTED, externalStorageState) || Intrinsics.areEqual(Environment.MEDIA_MOUNTED_READ_ONLY, externalStorageState);
    }

    public final File getSettingsFile() throws IOException, SecurityException {
        // getCanonicalPath resolves symbolic links and can throw IOException, which is why this
        // method declares that exception.
        String canonicalPath = this.getStorageDirectory().getCanonicalPath();
        return new File(canonicalPath + File.separator + "netwa_settings_file" + ".json");
    }

    public final void writeText(File file, String text) throws IOException {
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(text, "text");
        // writeText replaces the file's whole content rather than appending to it.
        kotlin.io.FilesKt.writeText(file, text, kotlin.text.Charsets.UTF_8);
    }
}
