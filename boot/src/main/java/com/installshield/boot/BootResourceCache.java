package com.installshield.boot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Names the install resources in an installer's archive.  They are kept
 * under the install resource path (INST_RES of run.inf):
 * <code>engine.jar</code>, <code>lib/</code> library jars,
 * <code>ext/</code> engine extension jars and
 * <code>data/uuid/version/</code> install data.
 */
public class BootResourceCache {
    private String installResourcePath;

    /**
     * Constructs an instance.
     * @param installResourcePath the folder in the archive with the install resources
     */
    public BootResourceCache(String installResourcePath) {
        this.installResourcePath = installResourcePath;
    }

    private String getRelPath(String name) {
        // Joins with exactly one '/': "res" or "res/" with "engine.jar" both give
        // "res/engine.jar".
        return this.installResourcePath.endsWith("/")
            ? this.installResourcePath + name
            : this.installResourcePath + "/" + name;
    }

    /**
     * Returns the entry of the engine jar.
     */
    public String getRelEngineJarPath() {
        return getRelPath("engine.jar");
    }

    /**
     * Returns the entry of a library jar.
     * @param relPath the library jar as named in run.inf
     */
    public String getRelLibraryJarPath(String relPath) {
        return getRelPath("lib/" + relPath);
    }

    /**
     * Returns the entry of an engine extension jar.
     * @param relPath the extension jar as named in run.inf
     */
    public String getRelEngineExtensionJarPath(String relPath) {
        return getRelPath("ext/" + relPath);
    }

    /**
     * Returns the folder of an install data item.
     */
    public String getRelInstallDataPath(String uuid, String version) {
        return getRelPath("data/" + uuid + "/" + version);
    }

    /**
     * Copies an entry of an archive to a file, creating its folder.
     * @param archive the jar or zip file, or a directory
     * @param entryName the entry to copy
     * @param targetFile the file it is copied to
     * @exception IOException thrown if the entry is missing or can't be copied
     */
    public static void extractResourceFromArchive(String archive, String entryName, String targetFile)
        throws IOException
    {
        // The "+/" marks where the archive ends and the entry begins. Encoding escapes spaces,
        // '%', '#' and '?' so URL parsing does not read them as a query or fragment. For example,
        // "my setup.jar" becomes "my%20setup.jar".
        URL url = new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(archive + "+/" + entryName));
        // Opened before any folder is made, so a missing entry throws without leaving an empty
        // folder behind.
        InputStream input = url.openStream();
        try {
            // Made absolute so getParentFile is not null for a bare file name.
            File target = new File(targetFile).getAbsoluteFile();
            CoreFileUtils.createDirs(target.getParentFile());
            // Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException over an
            // existing file.
            Files.copy(input, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        finally {
            input.close();
        }
    }
}
