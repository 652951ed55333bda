package com.installshield.boot;

import static com.installshield.boot.SetupRun.UUID;
import static com.installshield.boot.SetupRun.java;
import static com.installshield.boot.SetupRun.media;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BootMain's errors: each exits non-zero with its message.
 */
public class BootErrorsIT {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void assertFails(SetupRun run, String message) {
        assertNotEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains(message + "\n"));
    }

    /** Boots a copy of the sample archive with a changed run.inf beside it. */
    private void assertFails(String message, String flag, String... changes) throws Exception {
        File mediaHome = tmp.newFolder();
        File jar = media(mediaHome, changes);
        assertFails(java(mediaHome, "-jar", jar.getPath(), flag, "-enginehome", "eng", "-datahome", "data"), message);
    }

    @Test
    public void noRunInfOnTheClassPath() throws Exception {
        File bootJar = new File(BootMain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        assertFails(java(tmp.getRoot(), "-cp", bootJar.getPath(), "com.installshield.boot.BootMain"), "cannot find \"run.inf\"");
    }

    @Test
    public void invalidRunInf() throws Exception {
        assertFails("no UUID given for root product", "x", "ROOT_UUID", "");
        assertFails("no version given for root product: " + UUID, "x", "ROOT_VER", "");
        assertFails("no version given for install data[0]: " + UUID, "x", "DATA.0", UUID);
        assertFails("start class (java.lang.Object) not instance of Bootstrap", "x", "START_CLASS", "java.lang.Object");
    }

    @Test
    public void mediaWithoutInstallResources() throws Exception {
        assertFails("forced engine install can only be run from source media", "-force", "INST_RES", null);
        assertFails("engine is missing (eng): run installation from source media", "x",
            "INST_RES", null, "ROOT_DATA_LOC", "rootdata");
    }
}
