package com.installshield.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Properties;

/**
 * Base of the meta information resources of an installation.  A resource
 * is kept as a properties file; subclasses name the file and read and write
 * its values.
 */
public abstract class CoreMetaInf {

    /**
     * Constructs an empty instance.
     */
    public CoreMetaInf() {
    }

    /**
     * Constructs an instance from the resource at a URL.
     * @exception IOException thrown if the resource can't be read
     */
    public CoreMetaInf(URL location) throws IOException {
        // Closed in finally even if load or read throws. The InputStream constructor leaves
        // closing to its caller.
        InputStream input = location.openStream();
        try {
            load(input);
        }
        finally {
            input.close();
        }
    }

    /**
     * Constructs an instance from the resource in an <code>InputStream</code>.
     * @exception IOException thrown if the resource can't be read
     */
    public CoreMetaInf(InputStream input) throws IOException {
        load(input);
    }

    private void load(InputStream input) throws IOException {
        Properties table = new Properties();
        table.load(input);
        // read runs inside this base constructor, before the subclass's field initializers and
        // constructor body. A field set in read must not also have an initializer, or the
        // initializer overwrites it.
        read(table);
    }

    /**
     * Returns the name of the resource's file.
     */
    public abstract String getFileName();

    /**
     * Reads the resource from the specified dictionary.
     */
    public abstract void read(Dictionary table);

    /**
     * Writes the resource to a specified output stream.
     * @exception IOException thrown if there is an error writing the resource
     */
    public abstract void write(OutputStream out) throws IOException;
}
