package com.installshield.boot;

/**
 * The start class of an installation, named in run.inf and started by
 * {@link BootMain} once the engine and install data are in place.
 */
public interface Bootstrap {

    /**
     * Starts the installation.
     * @param info what the installation was booted with
     */
    void startup(BootstrapInfo info);
}
