package com.installshield.boot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of an installer: its engine, libraries, extensions
 * and install data.
 */
public class ISMPClassLoader extends URLClassLoader {

    /**
     * Constructs an instance.
     */
    public ISMPClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    /**
     * Returns the URL of a jar or class folder.
     * @exception IOException thrown if it does not exist
     */
    public static URL createLibraryURL(String path) throws IOException {
        File file = new File(path);
        // Checked here so a missing jar fails with its path instead of later as classes that can't
        // be found.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        // toURI escapes spaces, and gives an existing folder a trailing '/', which URLClassLoader
        // needs to read it as a class folder.
        return file.toURI().toURL();
    }

    /**
     * Adds jars or class folders to those the classes are loaded from.
     * @exception IOException thrown if one of them does not exist
     */
    public void appendLibs(String[] paths) throws IOException {
        for (int i = 0; i < paths.length; i++) {
            // URLs are searched in the order added. If one path is missing, those before it stay
            // added.
            addURL(createLibraryURL(paths[i]));
        }
    }
}
