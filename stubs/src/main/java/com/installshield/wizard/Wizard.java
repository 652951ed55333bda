package com.installshield.wizard;

import com.installshield.boot.Bootstrap;
import com.installshield.boot.BootstrapInfo;
import java.util.Arrays;

/**
 * Stand-in for the installer engine, which is not part of this project.
 * BootMain loads it from the engine jar as the default start class; it
 * prints what it was started with and nothing more.
 */
public class Wizard implements Bootstrap {

    public void startup(BootstrapInfo info) {
        System.out.println("root product: " + info.getRootUUID() + " " + info.getRootVersion());
        System.out.println("arguments: " + Arrays.asList(info.getCommandLineArgs()));
        System.out.println("is.media.home: " + System.getProperty("is.media.home"));
    }
}
