package com.installshield.boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves the "archive" URL protocol (see {@link CoreURLUtils}).  It is
 * listed in META-INF/services, so that the JVM finds it for
 * <code>new URL("archive", ...)</code> with no further setup.
 */
public class ArchiveURLStreamHandlerProvider extends URLStreamHandlerProvider {
    /**
     * Only the last "+/" splits the archive location from the entry name, so the archive path may
     * contain "+/" but the entry name cannot.
     */
    private static final String ENTRY_SEPARATOR = "+/";

    /**
     * Returns the handler of the "archive" protocol, or null for another one.
     */
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Returning null lets the JVM try other providers and its built-in handlers for this
        // protocol.
        if (!"archive".equals(protocol)) {
            return null;
        }

        return new URLStreamHandler() {
            protected URLConnection openConnection(final URL url) {
                return new URLConnection(url) {
                    // Nothing is opened here; each getInputStream call opens the archive again.
                    public void connect() {
                        this.connected = true;
                    }

                    public InputStream getInputStream() throws IOException {
                        return openEntry(CoreURLUtils.decodeArchiveURLPath(url.getPath()));
                    }
                };
            }
        };
    }

    /**
     * Opens the entry named in a decoded archive URL path.
     * @exception IOException thrown if the archive or its entry is missing
     */
    private static InputStream openEntry(String path) throws IOException {
        int sepIndex = path.lastIndexOf(ENTRY_SEPARATOR);
        if (sepIndex < 0) {
            throw new IOException("no \"" + ENTRY_SEPARATOR + "\" in archive path: " + path);
        }

        File location = new File(path.substring(0, sepIndex));
        String name = path.substring(sepIndex + ENTRY_SEPARATOR.length());
        // A directory location reads the entry as a plain file beneath it, so "dir+/run.inf" opens
        // dir/run.inf.
        if (location.isDirectory()) {
            return new FileInputStream(new File(location, name));
        }

        final ZipFile zip = new ZipFile(location);
        // Zip entry names use '/', so backslashes in the name are converted before the lookup.
        ZipEntry entry = zip.getEntry(name.replace('\\', '/'));
        if (entry == null) {
            zip.close();
            throw new FileNotFoundException(name + " not found in " + location);
        }

        // Closing the returned stream also closes the ZipFile, so callers must close it to release
        // the archive.
        return new FilterInputStream(zip.getInputStream(entry)) {
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}
