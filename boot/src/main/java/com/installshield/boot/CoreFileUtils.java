package com.installshield.boot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File name and directory helpers used while booting.
 */
public class CoreFileUtils {

    /**
     * Returns the file name with '/' and '\' both made this platform's
     * separator.
     */
    public static String normalizeFileName(String name) {
        // Both characters are replaced so mixed names work on any platform: "a/b\c" gives "a\b\c"
        // on Windows and "a/b/c" elsewhere.
        return name.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * Returns the path with a separator at its end.
     */
    public static String appendSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Returns the parent directory of a path, or null if it has none.
     */
    public static String getParent(String path) {
        return new File(path).getParent();
    }

    /**
     * Returns the name of a file in a directory.
     */
    public static String createFileName(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * Returns the canonical form of a path, or its absolute form if it
     * can't be resolved.
     */
    public static String canonizePath(String path) {
        File file = new File(path);
        try {
            // Resolves "." and ".." and links, which needs the file system. The absolute form used
            // on failure keeps ".." as written.
            return file.getCanonicalPath();
        }
        catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Creates a new, unique temporary directory.
     * @return the path of the directory
     * @exception IOException thrown if it can't be created
     */
    public static String createTempDir() throws IOException {
        // The directory gets an "ismp" prefix with a unique suffix chosen by Files.
        return Files.createTempDirectory("ismp").toFile().getAbsolutePath();
    }

    /**
     * Creates a directory with its missing parents.
     * @exception IOException thrown if it can't be created
     */
    public static void createDirs(File dir) throws IOException {
        // mkdirs returns false when the folder already exists, so isDirectory is checked first. A
        // plain file at the path still fails here.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("could not create directory: " + dir);
        }
    }
}
