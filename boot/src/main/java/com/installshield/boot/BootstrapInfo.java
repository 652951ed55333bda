package com.installshield.boot;

/**
 * What {@link BootMain} hands to the start class of an installation.
 */
public class BootstrapInfo {
    /**
     * Set only in the constructor; there are no setters.
     */
    private BootInf bootInf;
    private String rootUUID, rootVersion;
    private String[] cmdLineArgs;

    /**
     * Constructs an instance.
     * @param bootInf the run information the installation was booted from
     * @param rootUUID the uuid of the root product
     * @param rootVersion the version of the root product
     * @param cmdLineArgs the command line arguments left after boot
     */
    public BootstrapInfo(BootInf bootInf, String rootUUID, String rootVersion, String[] cmdLineArgs) {
        this.bootInf = bootInf;
        this.rootUUID = rootUUID;
        this.rootVersion = rootVersion;
        // The array is kept as passed, not copied. The caller and every getCommandLineArgs user
        // share it, so a change by one is seen by all.
        this.cmdLineArgs = cmdLineArgs;
    }

    /**
     * Returns the run information the installation was booted from.
     */
    public BootInf getBootInf() {
        return this.bootInf;
    }

    /**
     * Returns the uuid of the root product.
     */
    public String getRootUUID() {
        return this.rootUUID;
    }

    /**
     * Returns the version of the root product.
     */
    public String getRootVersion() {
        return this.rootVersion;
    }

    /**
     * Returns the command line arguments left after boot.
     */
    public String[] getCommandLineArgs() {
        return this.cmdLineArgs;
    }
}
