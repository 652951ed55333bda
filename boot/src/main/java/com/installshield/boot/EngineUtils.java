package com.installshield.boot;

import java.io.File;
import java.io.IOException;

/**
 * Installs the engine, its libraries and its extensions from an
 * installer's archive.
 */
public class EngineUtils {

    /**
     * Extracts the engine jar when it is missing or the install is forced.
     * @param archive the installer's archive
     * @param engineVersion the version of the engine
     * @param relEngineJarPath the engine jar's entry in the archive
     * @param force true to extract it over an existing one
     * @param engineJar the file the engine is installed to
     * @exception IOException thrown if the engine can't be extracted
     */
    public static void installEngine(String archive, String engineVersion, String relEngineJarPath,
        boolean force, String engineJar) throws IOException
    {
        // Only existence is checked, not version or content. An existing engine jar is kept unless
        // force is set.
        if (force || !new File(engineJar).exists()) {
            BootResourceCache.extractResourceFromArchive(archive, relEngineJarPath, engineJar);
        }
    }

    /**
     * Extracts a library jar.
     * @exception IOException thrown if it can't be extracted
     */
    public static void installEngineLibrary(String archive, String relJarPath, String jarPath)
        throws IOException
    {
        // Libraries and extensions are always extracted, replacing any file already there.
        BootResourceCache.extractResourceFromArchive(archive, relJarPath, jarPath);
    }

    /**
     * Extracts an engine extension jar.
     * @exception IOException thrown if it can't be extracted
     */
    public static void installEngineExtension(String engineVersion, String archive, String relJarPath,
        String jarPath) throws IOException
    {
        BootResourceCache.extractResourceFromArchive(archive, relJarPath, jarPath);
    }
}
