/*
 * Robolectric tests for UserIdRepository, which settles the device's user id from two checksummed
 * stores: a JSON file on external storage and a local preference store. observeUserId completes
 * after writing the chosen id into the static DeviceInfo.userId. A valid id in either store is
 * kept and copied to the other. An edited or unreadable file falls back to the local id. With
 * nothing valid anywhere, a new id is taken from the ANDROID_ID set in setUp and saved wherever
 * storage allows. The shadowed external storage state decides whether the file can be read or
 * written.
 */
package com.zalredor.app.userid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.google.gson.Gson;
import com.zalredor.app.userid.checksum.ParamsCheckSumProvider;
import com.zalredor.app.userid.storage.ExternalStorage;
import com.zalredor.app.userid.storage.UserIdFileStorage;
import com.zalredor.app.util.ContextDeviceInfo;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.user.userid.prefs.UserIdStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UserIdRepositoryTest {
    /**
     * JUnit builds a new instance for each test, so every test gets fresh stores over the same
     * checksum provider.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ParamsCheckSumProvider checkSumProvider = new ParamsCheckSumProvider();
    private final UserIdFileStorage file = new UserIdFileStorage(new Gson(), checkSumProvider);
    private final UserIdStorage prefs = new UserIdStorage(app, checkSumProvider);
    private final UserIdRepository repository = new UserIdRepository(file, prefs, ContextDeviceInfo.create(app), checkSumProvider);

    @Before
    public void setUp() {
        // Mounted storage is the default. Single tests override it to removed or read-only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This ANDROID_ID becomes the new user id whenever no valid stored id exists.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        // Cleared so a value from an earlier test cannot pass an assertion.
        DeviceInfo.userId = null;
    }

    @After
    public void tearDown() {
        DeviceInfo.userId = null;
    }

    private static String fileText() throws IOException {
        // Reads the settings file through the same ExternalStorage the file store uses, and throws
        // IOException if it cannot be read.
        return ExternalStorage.INSTANCE.readText(ExternalStorage.INSTANCE.getSettingsFile());
    }

    @Test
    public void validStoredIdIsKeptAndCopiedToTheEmptyStore() throws Exception {
        // Only the preference store holds a valid id; the file starts empty.
        prefs.saveUserId(UserId.Companion.create("kept-1", checkSumProvider)).blockingAwait();

        repository.observeUserId().blockingAwait();

        assertEquals("kept-1", DeviceInfo.userId);
        assertEquals("kept-1", new Gson().fromJson(fileText(), UserId.class).getUserId());
    }

    @Test
    public void editedFileIsRejectedAndANewIdFromTheAndroidIdIsSavedToBoth() throws Exception {
        UserId original = UserId.Companion.create("original", checkSumProvider);
        // Pairs a changed id with the checksum of the original id, so the file's checksum no
        // longer matches its data.
        ExternalStorage.INSTANCE.writeText(ExternalStorage.INSTANCE.getSettingsFile(),
                new Gson().toJson(new UserId("edited", original.getChecksum())));

        repository.observeUserId().blockingAwait();

        assertEquals("android-7", DeviceInfo.userId);
        assertEquals("android-7", new Gson().fromJson(fileText(), UserId.class).getUserId());
        UserId inPrefs = prefs.loadUserId().blockingGet();
        assertNotNull(inPrefs);
        assertEquals("android-7", inPrefs.getUserId());
        // The new id saved locally carries a checksum that validates against the same provider.
        assertTrue(inPrefs.isValid(checkSumProvider));
    }

    @Test
    public void unreadableOrMalformedFileFallsBackToTheLocalIdWhichIsSavedBack() throws Exception {
        prefs.saveUserId(UserId.Companion.create("kept-1", checkSumProvider)).blockingAwait();
        // Truncated JSON cannot be parsed, so the file gives no id and the valid local one wins
        // and is written back.
        ExternalStorage.INSTANCE.writeText(ExternalStorage.INSTANCE.getSettingsFile(), "{\"userId\":");

        repository.observeUserId().blockingAwait();
        assertEquals("kept-1", DeviceInfo.userId);
        assertEquals("kept-1", new Gson().fromJson(fileText(), UserId.class).getUserId());

        // storage removed: it can be neither read nor written, so the local id serves alone
        DeviceInfo.userId = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the storage removed, the file can be neither read nor written, yet the local id
        // still sets DeviceInfo.userId.
        repository.observeUserId().blockingAwait();
        assertEquals("kept-1", DeviceInfo.userId);
    }

    @Test
    public void readOnlyStorageStillSavesTheNewIdLocally() throws Exception {
        // Read-only storage cannot take the new id, but the preference store must still receive
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);

        repository.observeUserId().blockingAwait();

        assertEquals("android-7", DeviceInfo.userId);
        assertEquals("android-7", prefs.loadUserId().blockingGet().getUserId());
    }
}
