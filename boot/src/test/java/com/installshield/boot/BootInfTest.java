/*
 * Tests BootInf as the tests expect it to behave. They write run.inf and read it back, check the
 * defaults for keys that are absent, and read run.inf through "archive" URLs from a jar entry or
 * from a file in a folder. The helpers build the text as ISO-8859-1 bytes, archive URLs with their
 * paths encoded, and a jar in a temporary folder.
 */
package com.installshield.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootInfTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static BootInf read(String text) throws IOException {
        return new BootInf(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
    }

    /**
     * The provider splits the decoded path at its last "+/". Here it opens run.inf inside the jar,
     * or the file run.inf when the location is a folder.
     */
    private static URL runInfURL(File location) throws IOException {
        return new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(location.getPath() + "+/run.inf"));
    }

    private File jarWith(String entry, String text) throws IOException {
        // The folder name holds a space, '#', '%' and '?', the four characters
        // encodeArchiveURLPath escapes. Each URL built from it works only if encoding and decoding
        // round trip; for example, the space (char 32) becomes "%20".
        File jar = new File(tmp.newFolder("media #1 50% ?"), "setup.jar");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry(entry));
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        return jar;
    }

    @Test
    public void writtenAndReadBack() throws IOException {
        BootInf inf = new BootInf();
        inf.setRootUUID("u1");
        inf.setRootVersion("1.0");
        inf.addLibraryJar("lib.jar");
        // The same library jar is added twice, but a count of one is expected, so a duplicate is
        // kept once.
        inf.addLibraryJar("lib.jar");
        inf.addExtensionJar("ext.jar");
        inf.addInstallData("u1", "1.0");
        // A null version is expected back as an empty string.
        inf.addInstallData("u2", null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        inf.write(out);

        BootInf back = read(out.toString("ISO-8859-1"));
        assertEquals(1, back.getLibraryJarCount());
        assertEquals("lib.jar", back.getRelativeLibraryJar(0));
        assertEquals("ext.jar", back.getRelativeExtensionJar(0));
        assertEquals(2, back.getInstallDataCount());
        assertEquals("u1", back.getInstallDataUUID(0));
        assertEquals("1.0", back.getInstallDataVersion(0));
        assertEquals("u2", back.getInstallDataUUID(1));
        assertEquals("", back.getInstallDataVersion(1));
        assertEquals("u1", back.getRootUUID());
        assertEquals("1.0", back.getRootVersion());
    }

    @Test
    public void absentKeysTakeDefaultsAndBlankItemsAreSkipped() throws IOException {
        // LIB_JAR.1 is blank and is expected to be skipped, so the count is one and not two. "u1;"
        // is expected to give uuid u1 with an empty version.
        BootInf inf = read("ROOT_UUID=u1\nLIB_JAR_COUNT=2\nLIB_JAR.0=lib.jar\nLIB_JAR.1= \nDATA_COUNT=1\nDATA.0=u1;\n");

        // The values expected here are the defaults for keys that the text leaves out.
        assertEquals("com.installshield.wizard.Wizard", inf.getStartClass());
        assertEquals("6.0", inf.getEngineVersion());
        assertEquals("", inf.getInstallResourcePath());
        assertEquals("", inf.getRootVersion());
        assertFalse(inf.isSpanned());
        assertEquals(1, inf.getLibraryJarCount());
        assertEquals(0, inf.getExtensionJarCount());
        assertEquals("u1", inf.getInstallDataUUID(0));
        assertEquals("", inf.getInstallDataVersion(0));
    }

    @Test
    public void readFromArchiveURLOfJarEntryOrFolderFile() throws IOException {
        File jar = jarWith("run.inf", "ROOT_UUID=inJar\n");
        assertEquals("inJar", new BootInf(runInfURL(jar)).getRootUUID());

        // The file is written into the jar's folder. The folder's URL then reads it with a
        // FileInputStream, not through ZipFile.
        Files.write(new File(jar.getParentFile(), "run.inf").toPath(), "ROOT_UUID=beside\n".getBytes("ISO-8859-1"));
        assertEquals("beside", new BootInf(runInfURL(jar.getParentFile())).getRootUUID());
    }

    @Test
    public void missingJarEntryOrFolderFileThrows() throws IOException {
        File jar = jarWith("other.inf", "ROOT_UUID=inJar\n");
        // All three locations should fail with an IOException. The jar has no run.inf entry, so
        // the provider throws FileNotFoundException. The folder holds no run.inf file, and the jar
        // file does not exist, so ZipFile fails to open it.
        File[] locations = { jar, jar.getParentFile(), new File(jar.getParentFile(), "missing.jar") };
        for (int i = 0; i < locations.length; i++) {
            try {
                new BootInf(runInfURL(locations[i]));
                fail("read run.inf from " + locations[i]);
            }
            catch (IOException expected) {
            }
        }
    }
}
