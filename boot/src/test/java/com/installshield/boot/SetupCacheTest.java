/*
 * Tests how SetupCache finds install data. A registered home would come first, then each search
 * path that holds uuid/version/assembly.dat, then the data home.
 */
package com.installshield.boot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SetupCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File createDataFile(File dir, String uuid, String version) throws IOException {
        File file = new File(new File(new File(dir, uuid), version), "assembly.dat");
        CoreFileUtils.createDirs(file.getParentFile());
        file.createNewFile();
        return file;
    }

    @Test
    public void findsInstallDataInSearchPathAndDefaultHome() throws IOException {
        File dataHome = tmp.newFolder("data");
        File search = tmp.newFolder("search");
        // createSetupCache replaces the run's static setup cache. The engine home is never looked
        // at here, and the last three arguments are not used to locate files, so null is fine.
        SetupCache cache = SetupCache.createSetupCache("engine", dataHome.getPath(), "6.0", null, null, null);
        File inSearch = createDataFile(search, "u1", "1.0");

        // Until the search folder is added, it is not looked in. The home then falls back to
        // dataHome/u1/1.0, even though no file is there.
        assertFalse(cache.isInstallDataAvailable("u1", "1.0"));
        // File turns '/' into the platform separator, so this matches the nested path() calls.
        assertEquals(new File(dataHome, "u1/1.0").getPath(), cache.getInstallDataHome("u1", "1.0"));

        assertArrayEquals(new String[] { inSearch.getPath() }, SetupCache.availableInstallDataFiles(search.getPath()));
        cache.addInstallDataSearchPath(search.getPath());
        assertTrue(cache.isInstallDataAvailable("u1", "1.0"));
        assertEquals(inSearch.getPath(), cache.getInstallDataFileName("u1", "1.0"));

        // Data under the data home is found through the fallback, without the data home being
        // added as a search path.
        File inDataHome = createDataFile(dataHome, "u2", "2.0");
        assertTrue(cache.isInstallDataAvailable("u2", "2.0"));
        assertEquals(inDataHome.getPath(), cache.getInstallDataFileName("u2", "2.0"));
        assertFalse(cache.isInstallDataAvailable("u2", "3.0"));
    }
}
