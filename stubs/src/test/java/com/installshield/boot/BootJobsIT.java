package com.installshield.boot;

import static com.installshield.boot.SetupRun.ROOT_DATA;
import static com.installshield.boot.SetupRun.SETUP_JAR;
import static com.installshield.boot.SetupRun.UUID;
import static com.installshield.boot.SetupRun.extractRootData;
import static com.installshield.boot.SetupRun.java;
import static com.installshield.boot.SetupRun.media;
import static com.installshield.boot.SetupRun.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BootMain's jobs, run from the sample archive as a user runs it.
 */
public class BootJobsIT {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String path) {
        return new File(tmp.getRoot(), path);
    }

    private void assertEngineInstalled(String engineHome) {
        String[] jars = { "/6.0/engine.jar", "/lib/sample-lib.jar", "/6.0/ext/sample-ext.jar" };
        for (int i = 0; i < jars.length; i++) {
            assertTrue(engineHome + jars[i], file(engineHome + jars[i]).isFile());
        }
    }

    @Test
    public void bootsFromSourceMediaAndReusesWhatItInstalled() throws Exception {
        setup(tmp.getRoot(), "-enginehome", "eng", "-datahome", "data", "x").assertStarted("[x]", "data/" + ROOT_DATA);
        assertEngineInstalled("eng");
        File[] installed = { file("eng/6.0/engine.jar"), file("data/" + ROOT_DATA) };
        for (int i = 0; i < installed.length; i++) {
            installed[i].setLastModified(1000000L);
        }

        setup(tmp.getRoot(), "-enginehome", "eng", "-datahome", "data").assertStarted("[]", "data/" + ROOT_DATA);
        for (int i = 0; i < installed.length; i++) {
            assertEquals(installed[i].getPath(), 1000000L, installed[i].lastModified());
        }
    }

    @Test
    public void engineGoesToEngLocAndDataToANewTempDir() throws Exception {
        File jar = media(file("media"), "ENG_LOC", "engine");
        File temp = tmp.newFolder("temp");

        SetupRun run = java(tmp.getRoot(), "-Djava.io.tmpdir=" + temp, "-jar", jar.getPath());
        assertEngineInstalled("media/engine");
        assertEquals(1, temp.list().length);
        run.assertStarted("[]", new File(temp.listFiles()[0], ROOT_DATA).getPath());
    }

    @Test
    public void installEngineInstallsAndStartsNothing() throws Exception {
        SetupRun run = setup(tmp.getRoot(), "-installengine", "-enginehome", "eng", "-datahome", "data");
        assertEquals(run.output, 0, run.exitCode);
        assertFalse(run.output, run.output.contains("root product"));
        assertEngineInstalled("eng");
        assertFalse(file("data").exists());
    }

    @Test
    public void forceInstallsTheEngineAgain() throws Exception {
        setup(tmp.getRoot(), "-installengine", "-enginehome", "eng");
        Files.write(file("eng/6.0/engine.jar").toPath(), "broken".getBytes());

        setup(tmp.getRoot(), "-force", "-enginehome", "eng", "-datahome", "data").assertStarted("[]", "data/" + ROOT_DATA);
    }

    @Test
    public void searchPathDataIsUsedAndNotUnpacked() throws Exception {
        extractRootData(file("search/" + ROOT_DATA));

        SetupRun run = setup(tmp.getRoot(), "-enginehome", "eng", "-datahome", "data", "-searchpath", "missing;search");
        assertTrue(run.output, run.output.contains("invalid search path: missing\n"));
        run.assertStarted("[]", "search/" + ROOT_DATA);
        assertFalse(file("data").exists());
    }

    @Test
    public void mediaBasedBootUsesTheInstalledEngineAndRootDataBesideTheArchive() throws Exception {
        setup(tmp.getRoot(), "-installengine", "-enginehome", "eng");
        File jar = media(file("media"), "INST_RES", null, "ROOT_DATA_LOC", "rootdata", "CP_COUNT", "1", "CP.0", "missing.jar");
        extractRootData(file("media/rootdata/assembly.dat"));

        SetupRun run = java(tmp.getRoot(), "-jar", jar.getPath(), "-enginehome", "eng", "-datahome", "data");
        assertTrue(run.output, run.output.contains("Additional class path file not found: missing.jar\n"));
        run.assertStarted("[]", file("media/rootdata/assembly.dat").getCanonicalPath());
    }

    @Test
    public void uiModeFlagsAreLeftForTheStartClass() throws Exception {
        setup(tmp.getRoot(), "-silent", "-enginehome", "eng", "-console", "-datahome", "data")
            .assertStarted("[-silent, -console]", "data/" + ROOT_DATA);
    }

    @Test
    public void debugPrintsRunInfAndExternalClassJars() throws Exception {
        SetupRun run = java(tmp.getRoot(), "-Dis.debug=true", "-jar", SETUP_JAR.getPath(), "-enginehome", "eng", "-datahome", "data");
        assertTrue(run.output, run.output.contains("*** START BOOTINF (archive:"));
        assertTrue(run.output, run.output.contains("\nROOT_UUID: " + UUID + "\n"));
        assertTrue(run.output, run.output.contains("EXTERNAL CLASS JAR LIST: eng/6.0/engine.jar, eng/lib/sample-lib.jar, "
            + "eng/6.0/ext/sample-ext.jar, data/" + ROOT_DATA + "\n"));
        run.assertStarted("[]", "data/" + ROOT_DATA);
    }
}
