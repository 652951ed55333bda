package com.installshield.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Runs the sample installer archive, or BootMain, as a child java process.
 */
class SetupRun {
    static final File SETUP_JAR = new File(System.getProperty("setup.jar"));
    static final String UUID = "4f1d2c3b5a6e47d8b9c0a1b2c3d4e5f6";
    static final String VERSION = "1.0.0.0";
    /** the root install data file under a data home or search path */
    static final String ROOT_DATA = UUID + "/" + VERSION + "/assembly.dat";

    final int exitCode;
    final String output;

    private SetupRun(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /** Runs java with the arguments in a directory; the output has stdout and stderr. */
    static SetupRun java(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        return new SetupRun(process.waitFor(), output);
    }

    /** Runs <code>java -jar setup.jar args</code> in a directory. */
    static SetupRun setup(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("-jar", SETUP_JAR.getPath()));
        command.addAll(Arrays.asList(args));
        return java(dir, command.toArray(new String[0]));
    }

    /**
     * Copies the sample archive into a media home and puts its run.inf
     * beside it, changed by key and value pairs (a null value removes the key).
     * @return the copy of the archive
     */
    static File media(File mediaHome, String... changes) throws IOException {
        Properties runInf = new Properties();
        try (ZipFile zip = new ZipFile(SETUP_JAR)) {
            runInf.load(zip.getInputStream(zip.getEntry("run.inf")));
        }
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) {
                runInf.remove(changes[i]);
            }
            else {
                runInf.setProperty(changes[i], changes[i + 1]);
            }
        }
        mediaHome.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(mediaHome, "run.inf"))) {
            runInf.store(out, null);
        }
        File jar = new File(mediaHome, "setup.jar");
        Files.copy(SETUP_JAR.toPath(), jar.toPath());
        return jar;
    }

    /** Copies the root install data out of the sample archive. */
    static void extractRootData(File target) throws IOException {
        BootResourceCache.extractResourceFromArchive(SETUP_JAR.getPath(), "installer/data/" + ROOT_DATA, target.getPath());
    }

    /** Asserts that the stand-in engine was started with the arguments and media home. */
    void assertStarted(String args, String mediaHome) {
        assertEquals(this.output, 0, this.exitCode);
        assertTrue(this.output, this.output.contains("root product: " + UUID + " " + VERSION + "\n"
            + "arguments: " + args + "\nis.media.home: " + mediaHome + "\n"));
    }
}
