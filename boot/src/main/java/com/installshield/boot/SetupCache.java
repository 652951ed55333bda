package com.installshield.boot;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows where the engine and the install data of a run are kept:
 * <ul>
 * <li>the engine in <code>engineHome/engineVersion/engine.jar</code>,
 * its extensions in <code>engineHome/engineVersion/ext/</code>, its class
 * home in <code>engineHome/engineVersion/classes</code> and libraries in
 * <code>engineHome/lib/</code>;</li>
 * <li>install data in <code>uuid/version/assembly.dat</code> under the data
 * home or a search path, or in a home registered for it.</li>
 * </ul>
 * There is one setup cache a run.
 */
public class SetupCache {
    private static final String INSTALL_DATA_FILE = "assembly.dat";

    /**
     * One instance a run; it is replaced by each createSetupCache call.
     */
    private static SetupCache setupCache = null;

    private String engineHome, dataHome, engineVersion;
    private Map<String, String> installDataHomes = new HashMap<String, String>();
    private List<String> searchPaths = new ArrayList<String>();

    private SetupCache(String engineHome, String dataHome, String engineVersion) {
        this.engineHome = engineHome;
        this.dataHome = dataHome;
        this.engineVersion = engineVersion;
    }

    /**
     * Creates the setup cache of this run.  The media home, archive and
     * external home are not needed to locate its files.
     */
    public static SetupCache createSetupCache(String engineHome, String dataHome, String engineVersion,
        String mediaHome, String archive, String externalHome)
    {
        // Replaces any earlier setup cache; getSetupCache returns the last one created.
        setupCache = new SetupCache(engineHome, dataHome, engineVersion);
        return setupCache;
    }

    /**
     * Returns the setup cache of this run, or null if none was created.
     */
    public static SetupCache getSetupCache() {
        return setupCache;
    }

    private static String path(String dir, String name) {
        return CoreFileUtils.createFileName(dir, name);
    }

    private String getEngineVersionHome() {
        // For example, engine home "/opt/is" and version "6.0" give "/opt/is/6.0".
        return path(this.engineHome, this.engineVersion);
    }

    /**
     * Returns the file of the engine jar.
     */
    public String getEngineJar() {
        return path(getEngineVersionHome(), "engine.jar");
    }

    /**
     * Returns the file of a library jar, named as in run.inf.
     */
    public String getLibraryJar(String relPath) {
        // Libraries sit under the engine home itself, not under a version folder, so all engine
        // versions share them.
        return path(path(this.engineHome, "lib"), relPath);
    }

    /**
     * Returns the file of an engine extension jar, named as in run.inf.
     */
    public String getEngineExtensionJar(String relPath) {
        return path(path(getEngineVersionHome(), "ext"), relPath);
    }

    /**
     * Returns the engine's class folder.
     */
    public String getClassHomePath() {
        return path(getEngineVersionHome(), "classes");
    }

    /**
     * Returns the home of an install data item: the one registered for it,
     * else the first search path that holds it, else its folder in the
     * data home.
     */
    public String getInstallDataHome(String uuid, String version) {
        // Keys join uuid and version with ';', e.g. "u1;1.0", the same form addInstallDataHome
        // stores. A registered home is returned without checking that its data file exists.
        String home = this.installDataHomes.get(uuid + ";" + version);
        if (home != null) {
            return home;
        }

        // Search paths are tried in the order added; the first with assembly.dat as a file wins.
        for (String dir : this.searchPaths) {
            home = path(path(dir, uuid), version);
            if (new File(home, INSTALL_DATA_FILE).isFile()) {
                return home;
            }
        }

        // Returned even when nothing is there; isInstallDataAvailable tells whether the data file
        // exists.
        return path(path(this.dataHome, uuid), version);
    }

    /**
     * Returns the install data file in the home of an install data item.
     */
    public String getInstallDataFileName(String uuid, String version) {
        return path(getInstallDataHome(uuid, version), INSTALL_DATA_FILE);
    }

    /**
     * Registers the home of an install data item.
     */
    public void addInstallDataHome(String uuid, String version, String home) {
        // Registering the same uuid and version again replaces the earlier home.
        this.installDataHomes.put(uuid + ";" + version, home);
    }

    /**
     * Adds a directory that install data is looked for in.
     */
    public void addInstallDataSearchPath(String dir) {
        // Duplicates are matched by exact string, so the same folder spelled two ways is added
        // twice. Order is kept.
        if (!this.searchPaths.contains(dir)) {
            this.searchPaths.add(dir);
        }
    }

    /**
     * Returns true if the install data file of an item exists.
     */
    public boolean isInstallDataAvailable(String uuid, String version) {
        return new File(getInstallDataFileName(uuid, version)).isFile();
    }

    /**
     * Returns the search path that is always looked in: the data home.
     */
    public String getDefaultInstallDataSearchPath() {
        // The data home is not in the search path list; getInstallDataHome uses it only as the
        // last fallback.
        return this.dataHome;
    }

    /**
     * Returns the install data files (<code>uuid/version/assembly.dat</code>)
     * in a search directory.
     */
    public static String[] availableInstallDataFiles(String dir) {
        List<String> files = new ArrayList<String>();
        File[] uuids = new File(dir).listFiles();
        // listFiles returns null for a missing folder, a plain file or an I/O error. Those are
        // skipped, so a missing dir gives an empty array.
        for (int i = 0; uuids != null && i < uuids.length; i++) {
            File[] versions = uuids[i].listFiles();
            for (int j = 0; versions != null && j < versions.length; j++) {
                // Only the uuid/version depth is searched. The order of the result follows
                // listFiles, which is unspecified.
                File file = new File(versions[j], INSTALL_DATA_FILE);
                if (file.isFile()) {
                    files.add(file.getPath());
                }
            }
        }
        return files.toArray(new String[files.size()]);
    }
}
