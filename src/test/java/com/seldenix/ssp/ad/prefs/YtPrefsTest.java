/*
 * Tests how AppConfig.migrate copies legacy SharedPreferences files into the store at
 * AppConfig.getInstance().prefs, and how DefaultPrefsStore behaves when it is not bound to any
 * file. Migration must keep a value already present over a legacy one with the same key. It must
 * also carry strings, ints and floats, empty "saveddata", and leave "adalliancesdk" unchanged.
 */
package com.seldenix.ssp.ad.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YtPrefsTest {
    @Test
    public void migrateCopiesLegacyFilesWhoseKeyIsNew() {
        Application app = RuntimeEnvironment.getApplication();
        // "cookieid" already holds "new" in the target file, so the legacy "old" value must not
        // overwrite it.
        app.getSharedPreferences("yt_ad_sdk_sp", 0).edit().putString("cookieid", "new").commit();
        app.getSharedPreferences("adalliancesdk", 0).edit().putString("cookieid", "old").commit();
        app.getSharedPreferences("saveddata", 0).edit().putString("appid", "a1").putInt("n", 3).putFloat("f", 1.5f).commit();

        AppConfig.getInstance().migrate(app);

        PrefsStore store = AppConfig.getInstance().prefs;
        assertEquals("new", store.readString("cookieid"));
        assertEquals("a1", store.readString("appid"));
        assertEquals(3, store.getInt("n", 0));
        assertEquals(1.5f, store.getFloat("f", 0f), 0f);
        // "saveddata" is emptied after its entries are copied, while the "adalliancesdk" file
        // below keeps its "old" value.
        assertTrue(app.getSharedPreferences("saveddata", 0).getAll().isEmpty());
        assertEquals("old", app.getSharedPreferences("adalliancesdk", 0).getString("cookieid", ""));
    }

    @Test
    public void unboundStoreReadsDefaultsAndWritesNothing() {
        // Without a backing file, reads return the given default, saveString reports false, and
        // copyFrom copies 0 entries even from a non-empty source.
        DefaultPrefsStore store = new DefaultPrefsStore();
        assertEquals("d", store.readStringOr("k", "d"));
        assertFalse(store.saveString("k", "v"));
        SharedPreferences src = RuntimeEnvironment.getApplication().getSharedPreferences("src", 0);
        src.edit().putString("k", "v").commit();
        assertEquals(0, store.copyFrom(src));
    }
}
