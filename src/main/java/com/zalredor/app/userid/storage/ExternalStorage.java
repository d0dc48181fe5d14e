package com.zalredor.app.userid.storage;

import android.os.Environment;

import d.d.b.h;

import java.io.File;
import java.io.IOException;

/**
 * Stateless singleton. Every call checks the current storage state.
 */
public final class ExternalStorage {
    public static final ExternalStorage INSTANCE = new ExternalStorage();

    private ExternalStorage() {
    }

    private final File getStorageDirectory() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        h.a(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
        return externalStorageDirectory;
    }

    public final String readText(File file) throws IOException {
        h.b(file, "file");
        return d.c.b_2.a(file, null, 1, null);
    }

    public final boolean isWritable() {
        // Writing needs state "mounted". Reading also accepts "mounted_ro".
        return h.a("mounted", (Object) Environment.getExternalStorageState());
    }

    public final boolean isReadable() {
        String externalStorageState = Environment.getExternalStorageState();
        return h.a("mounted", (Object) externalStorageState) || h.a("mounted_ro", (Object) externalStorageState);
    }

    /**
     * Yields "<storage root>/netwa_settings_file.json" at the top of external storage.
     * getCanonicalPath can throw IOException.
     */
    public final File getSettingsFile() throws IOException, SecurityException {
        String canonicalPath = this.getStorageDirectory().getCanonicalPath();
        String stringBuilder2 = canonicalPath + File.separator + "netwa_settings_file" + ".json";
        return new File(stringBuilder2);
    }

    public final void writeText(File file, String text) throws IOException {
        h.b(file, "file");
        h.b(text, "text");
        d.c.b_2.a(file, text, null, 2, null);
    }
}
