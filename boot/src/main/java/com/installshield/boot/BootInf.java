package com.installshield.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Properties;

/**
 * Instances of this class represent the run information for an installation.
 * The run information has everything needed to physically initialize
 * an installation. This includes things like the run class, library
 * and extension jars, additional classpath information, etc.
 */

public class BootInf extends    CoreMetaInf
{
    /**
     * The name of the resource.
     * @see com.installshield.boot.CoreMetaInf#getFileName
     */
    public static final String RESOURCE_NAME = "run.inf";

    /**
     * Keys used in the run.inf properties. Each list is stored as a count key plus one key per
     * entry, named tag "." index; for example LIB_JAR_COUNT=2 with LIB_JAR.0 and LIB_JAR.1.
     */
    private static final String START_CLASS = "START_CLASS";
    private static final String INSTALL_RES_PATH = "INST_RES";
    private static final String ENGINE_LOCATION = "ENG_LOC";
    /* package-private */ static final String ENGINE_VERSION = "ENG_VER";
    /* package-private */ static final String ENGINE_UPDATE_VERSION = "ENG_UPDATE_VER";
    private static final String LIBRARY_JAR_COUNT = "LIB_JAR_COUNT";
    private static final String LIBRARY_JAR_TAG = "LIB_JAR";
    private static final String EXTENSION_JAR_COUNT = "EXT_JAR_COUNT";
    private static final String EXTENSION_JAR_TAG = "EXT_JAR";
    private static final String ADDITIONAL_CLASSPATH_COUNT = "CP_COUNT";
    private static final String ADDITIONAL_CLASSPATH_TAG = "CP";
    private static final String ROOT_UUID = "ROOT_UUID";
    private static final String ROOT_VERSION = "ROOT_VER";
    private static final String ROOT_DATA_LOCATION = "ROOT_DATA_LOC";
    private static final String DATA_COUNT = "DATA_COUNT";
    private static final String DATA_TAG = "DATA";
    /**
     * An install data entry is one string: the uuid, then this separator, then the version, as in
     * "abc;1.2".
     */
    private static final String DATA_INFO_SEPARATOR = ";";
    private static final int DATA_INFO_SEPARATOR_LENGTH = DATA_INFO_SEPARATOR.length();
    private static final String IS_SPANNED = "SPAN";
    private static final String PROMPT_FOR_PHASE_RESOLUTION = "PHASE_PROMPT";

    /**
     * The string defaults are empty strings rather than null, so a freshly initialized instance
     * never hands write a null value.
     */
    private static final String DEFAULT_START_CLASS = "com.installshield.wizard.Wizard";
    private static final String DEFAULT_INSTALL_RES_PATH = "";
    private static final String DEFAULT_ENGINE_LOCATION = "";
    private static final String DEFAULT_ENGINE_VERSION = "6.0";
    private static final String DEFAULT_ENGINE_UPDATE_VERSION = "0";
    private static final String DEFAULT_ROOT_UUID = "";
    private static final String DEFAULT_ROOT_VERSION = "";
    private static final String DEFAULT_ROOT_DATA_LOCATION = "";
    private static final boolean DEFAULT_SPANNED = false;
    private static final boolean DEFAULT_PHASE_PROMPT = false;

    private String startClass, installResPath, engineLocation, engineVer, engineUpdateVer;
    /**
     * These lists hold only Strings; the getters cast their entries to String.
     */
    private List relLibJarPaths, relExtJarPaths, additionalClassPaths, dataItems;
    private String rootUUID, rootVersion, rootDataLocation;
    private boolean isSpanned, promptForPhaseResolution;

    /**
     * Constructs an instance.
     */
    public BootInf() {
        super();

        // Without this the fields would stay null and the first add call or count query would
        // throw a NullPointerException.
        initializeDefaults();
    }

    /** 
     * Constructs an instance from a URL to a location that has an
     * appropriate resource.
     * @exception IOException thrown if the resource can't be read
     */
    public BootInf(URL location) throws IOException {
        // This constructor does not call initializeDefaults itself. read(Dictionary) resets every
        // field before applying values, so fields read that way start from the defaults.
        super(location);
    }

    /** 
     * Constructs an instance from an <code>InputStream</code> that has an
     * appropriate resource inside.
     * @exception IOException thrown if the resource can't be read
     */
    public BootInf(InputStream input) throws IOException {
        super(input);
    }

    /**
     * Initializes any instance variables.
     */
    protected void initializeDefaults() {
        // Assigns new empty lists, so entries from an earlier read or add are dropped rather than
        // merged.
        this.startClass = DEFAULT_START_CLASS;
        this.installResPath = DEFAULT_INSTALL_RES_PATH;
        this.engineLocation = DEFAULT_ENGINE_LOCATION;
        this.engineVer = DEFAULT_ENGINE_VERSION;
        this.engineUpdateVer = DEFAULT_ENGINE_UPDATE_VERSION;
        this.relLibJarPaths = new ArrayList();
        this.relExtJarPaths = new ArrayList();
        this.additionalClassPaths = new ArrayList();
        this.dataItems = new ArrayList();
        this.rootUUID = DEFAULT_ROOT_UUID;
        this.rootVersion = DEFAULT_ROOT_VERSION;
        this.rootDataLocation = DEFAULT_ROOT_DATA_LOCATION;
        this.isSpanned = DEFAULT_SPANNED;
        this.promptForPhaseResolution = DEFAULT_PHASE_PROMPT;
    }

    /**
     * Reads the resource from the specified dictionary.
     */
    public void read(Dictionary table) {
        // Initialize any variable not defined in the dictionary to its default.
        initializeDefaults();

        // A key is applied only when present; a missing key keeps the default set just above. A
        // present value must be a String, or the cast throws ClassCastException.
        if (table.get(START_CLASS) != null) {
            this.startClass = (String)table.get(START_CLASS);
        }
        if (table.get(INSTALL_RES_PATH) != null) {
            this.installResPath = (String)table.get(INSTALL_RES_PATH);
        }
        if (table.get(ENGINE_LOCATION) != null) {
            this.engineLocation = (String)table.get(ENGINE_LOCATION);
        }
        if (table.get(ENGINE_VERSION) != null) {
            this.engineVer = (String)table.get(ENGINE_VERSION); 
        }
        if (table.get(ENGINE_UPDATE_VERSION) != null) {
            this.engineUpdateVer = (String)table.get(ENGINE_UPDATE_VERSION);
        }

        // Each list is replaced by a newly built one, not appended to. Entries read here are not
        // checked for duplicates, unlike entries added through the add methods.
        this.relLibJarPaths = read(table, LIBRARY_JAR_COUNT, LIBRARY_JAR_TAG);
        this.relExtJarPaths = read(table, EXTENSION_JAR_COUNT, EXTENSION_JAR_TAG);
        this.additionalClassPaths = read(table, ADDITIONAL_CLASSPATH_COUNT, ADDITIONAL_CLASSPATH_TAG);
        this.dataItems = read(table, DATA_COUNT, DATA_TAG);

        if (table.get(ROOT_UUID) != null) {
            this.rootUUID = (String)table.get(ROOT_UUID);
        }
        if (table.get(ROOT_VERSION) != null) {
            this.rootVersion = (String)table.get(ROOT_VERSION);
        }
        if (table.get(ROOT_DATA_LOCATION) != null) {
            this.rootDataLocation = (String)table.get(ROOT_DATA_LOCATION);
        }
        // Boolean.valueOf yields true only for "true", ignoring case; any other text, such as
        // "yes" or "1", yields false.
        if (table.get(IS_SPANNED) != null) {
            this.isSpanned = Boolean.valueOf((String)table.get(IS_SPANNED)).booleanValue();
        }
        if (table.get(PROMPT_FOR_PHASE_RESOLUTION) != null) {
            this.promptForPhaseResolution = Boolean.valueOf((String)table.get(PROMPT_FOR_PHASE_RESOLUTION)).booleanValue();
        }

        // Subclasses may do further custom reading.
        readInternal(table);
    }

    /**
     * Builds a list from a count key and numbered keys. An absent count key gives an empty list.
     */
    private List read(Dictionary table, String countTag, String dataTagPrefix) {
        List l = new ArrayList();

        Object value = table.get(countTag);
        if (value != null) {
            // A count that is not a decimal integer throws NumberFormatException and aborts the
            // whole read. A zero or negative count gives an empty list.
            int count = Integer.parseInt((String)value);
            for (int i = 0; i < count; i++) {
                String path = (String)table.get(dataTagPrefix + "." + i);
                // Missing or blank entries are skipped, so the list can be shorter than the count.
                // With LIB_JAR_COUNT=3 and LIB_JAR.1 blank, the list holds two paths, and write
                // stores them back as LIB_JAR.0 and LIB_JAR.1. Kept paths are stored untrimmed.
                if ((path != null) && (path.trim().length() != 0)) {
                    l.add(path);
                }
            }
        }

        return l;
    }

    /**
     * Provides the subclass with an opportunity to read in custom data.  By default
     * it does nothing.
     * @param table the dictionary containing the data
     */
    protected void readInternal(Dictionary table) {
        // By default do nothing.
    }

    /** 
     * @see com.installshield.boot.CoreMetaInf#getFileName
     */
    public String getFileName() {
        return RESOURCE_NAME;
    }

    /** 
     * Writes the resource to a specified output stream.
     * @param out the output stream to write to
     * @exception IOException thrown if there is an error writing the resource
     */
    public void write(OutputStream out) throws IOException {
        // Properties is a Hashtable, so put throws NullPointerException on a null value. Every
        // field must therefore be non-null at this point, including any value passed to a setter.
        Properties prop = new Properties();
        prop.put(START_CLASS, this.startClass);
        prop.put(INSTALL_RES_PATH, this.installResPath);
        prop.put(ENGINE_LOCATION, this.engineLocation);
        prop.put(ENGINE_VERSION, this.engineVer);
        prop.put(ENGINE_UPDATE_VERSION, this.engineUpdateVer);

        // Counts are taken from the current list sizes, so the count key always matches the
        // numbered keys written.
        int libJarCount = getLibraryJarCount();
        prop.put(LIBRARY_JAR_COUNT, String.valueOf(libJarCount));
        for (int i = 0; i < libJarCount; i++) {
            prop.put(LIBRARY_JAR_TAG + "." + i, getRelativeLibraryJar(i));
        }

        int extJarCount = getExtensionJarCount();
        prop.put(EXTENSION_JAR_COUNT, String.valueOf(extJarCount));
        for (int i = 0; i < extJarCount; i++) {
            prop.put(EXTENSION_JAR_TAG + "." + i, getRelativeExtensionJar(i));
        }

        int cpCount = getAdditionalClassPathCount();
        prop.put(ADDITIONAL_CLASSPATH_COUNT, String.valueOf(cpCount));
        for (int i = 0; i < cpCount; i++) {
            prop.put(ADDITIONAL_CLASSPATH_TAG + "." + i, getAdditionalClassPath(i));
        }

        int dataCount = getInstallDataCount();
        prop.put(DATA_COUNT, String.valueOf(dataCount));
        for (int i = 0; i < dataCount; i++) {
            prop.put(DATA_TAG + "." + i, getInstallDataItem(i));
        }

        prop.put(ROOT_UUID, this.rootUUID);
        prop.put(ROOT_VERSION, this.rootVersion);
        prop.put(ROOT_DATA_LOCATION, this.rootDataLocation);
        prop.put(IS_SPANNED, String.valueOf(this.isSpanned));
        prop.put(PROMPT_FOR_PHASE_RESOLUTION, String.valueOf(this.promptForPhaseResolution));

        // Runs before store so that subclass entries are included in the output. A subclass that
        // reuses a key defined here replaces that value.
        writeInternal(prop);

        // Properties.store writes the entries in hash order, not insertion order, and escapes
        // special characters.
        prop.store(out, "Run Properties");
    }

    /**
     * Provides the subclass with an opportunity to write out custom data.  By default
     * it does nothing.
     * @param prop the properties that specify the resource
     * @exception IOException thrown if there is an error writing the data
     */
    protected void writeInternal(Properties prop) throws IOException {
        // By default do nothing.
    }

    /**
     * Sets the start class name of the installation represented by this
     * resource.
     * @param value the start class name of the installation
     */
    public void setStartClass(String value) {
        this.startClass = value;
    }

    /**
     * Returns the start class name of the installation represented by this
     * resource.
     * @return the start class name
     * @see #setStartClass
     */
    public String getStartClass() {
        return this.startClass;
    }

    /**
     * Sets the path to the installation's resources relative to the 
     * installation's root.
     * @param value the installation resource path.
     */
    public void setInstallResourcePath(String value) {
        this.installResPath = value;
    }

    /**
     * Returns the relative path to the installation's resources.
     * @return the installation resource path
     * @see #setInstallResourcePath
     */
    public String getInstallResourcePath() {
        return this.installResPath;
    }

    /**
     * Sets the location of the engine that was used by the
     * installation represented by this resource.
     * @param value the path to the engine that was used by the installation
     */
    public void setEngineLocation(String value) {
        this.engineLocation = value;
    }

    /**
     * Returns the location of the engine that was used by the installation
     * represented by this resource.
     * @return path to the engine that the installation used
     * @see #setEngineLocation
     */
    public String getEngineLocation() {
        return this.engineLocation;
    }

    /**
     * Sets the version of the engine that was used by the installation
     * represented by this resource.
     * @param value the version of the engine used by the installation
     */
    public void setEngineVersion(String value) {
        this.engineVer = value;
    }

    /**
     * Returns the version of the engine that was used by the installation
     * represented by this resource.
     * @return the version of the engine used by the installation
     */
    public String getEngineVersion() {
        return this.engineVer;
    }

    /**
     * Sets the update version of the engine that was used by the installation
     * represented by this resource.
     * @param value the update version of the engine used by the installation
     */
    public void setEngineUpdateVersion(String value) {
        this.engineUpdateVer = value;
    }

    /**
     * Returns the update version of the engine that was used by the installation
     * represented by this resource.
     * @return the update version of the engine used by the installation
     */
    public String getEngineUpdateVersion() {
        return this.engineUpdateVer;
    }

    /**
     * Adds a library jar to the resource.  If the specified path
     * already exists, it is not added.
     * @param path the path to the library jar, specified relative to the
     * root of the installation
     */
    public void addLibraryJar(String path) {
        // A null path is ignored. Duplicates are detected with String.equals, so the same path
        // spelled differently is added twice.
        if (path == null)
            return;

        if (!this.relLibJarPaths.contains(path))
            this.relLibJarPaths.add(path);
    }

    /**
     * Returns the number of library jars.
     * @return the number of library jars
     */
    public int getLibraryJarCount() {
        return this.relLibJarPaths.size();
    }

    /**
     * Returns the path to the specified library jar, relative to the
     * installation's root.
     * @return the path to the specified library jar
     * @param index
     * @see #getLibraryJarCount
     */
    public String getRelativeLibraryJar(int index) {
        // An index outside 0 to getLibraryJarCount()-1 throws IndexOutOfBoundsException.
        return (String)this.relLibJarPaths.get(index);
    }

    /**
     * Adds an extension jar to the resource.  If the specified path
     * already exists, it is not added.
     * @param path the path to the extension jar, specified relative to the
     * root of the installation
     */
    public void addExtensionJar(String path) {
        if (path == null)
            return;

        if (!this.relExtJarPaths.contains(path))
            this.relExtJarPaths.add(path);
    }

    /**
     * Returns the number of extension jars.
     * @return the number of extension jars
     */
    public int getExtensionJarCount() {
        return this.relExtJarPaths.size();
    }

    /**
     * Returns the path to the specified extension jar, relative to the
     * installation's root.
     * @param index
     * @return the path to the specified extension jar
     * @see #getExtensionJarCount
     */
    public String getRelativeExtensionJar(int index) {
        return (String)this.relExtJarPaths.get(index);
    }

    /**
     * Adds an additional classpath to the resource.  
     * If the specified path already exists, it is not added.
     * @param path the path to add to the classpath, specified relative to the
     * root of the installation
     */
    public void addAdditionalClassPath(String path) {
        if (path == null)
            return;

        if (!this.additionalClassPaths.contains(path))
            this.additionalClassPaths.add(path);
    }

    /**
     * Returns the number of additional classpath items.
     * @return the number of additional classpath items
     */
    public int getAdditionalClassPathCount() {
        return this.additionalClassPaths.size();
    }

    /**
     * Returns the path to the specified classpath item, relative to the
     * installation's root.
     * @param index
     * @return the path to the specified classpath item
     * @see #getAdditionalClassPathCount
     */
    public String getAdditionalClassPath(int index) {
        return (String)this.additionalClassPaths.get(index);
    }

    /**
     * Adds install data item info to the resource.
     * @param uuid the install data uuid
     * @param version the version represented by this data item
     * @see #getInstallDataCount
     * @see #getInstallDataItem
     */
    public void addInstallData(String uuid, String version) {
        // A null uuid adds nothing, and a null version stores the uuid alone. There is no
        // duplicate check here, unlike the path lists.
        if (uuid != null) {
            String dataItem = uuid;
            if (version != null)
                dataItem += DATA_INFO_SEPARATOR + version;
            this.dataItems.add(dataItem);
        }
    }

    /**
     * Returns the number of install data items.
     * @return the number of install data items
     */
    public int getInstallDataCount() {
        return this.dataItems.size();
    }

    /**
     * Returns the uuid of the specified install data item.
     * @param index
     * @return the uuid of the specified install data item
     * @see #getInstallDataCount
     */
    public String getInstallDataUUID(int index) {
        String dataItem = getInstallDataItem(index);
        // The split is at the first separator. A uuid that itself contains ";" is cut there, and
        // the remainder is returned as part of the version.
        int sepIndex = dataItem.indexOf(DATA_INFO_SEPARATOR);
        // An entry with no separator is a bare uuid.
        if (sepIndex < 0)
            return dataItem;
        return dataItem.substring(0, sepIndex);
    }

    /**
     * Returns the version of the specified install data item.
     * @param index
     * @return the version of the specified install data item
     * @see #getInstallDataCount
     */
    public String getInstallDataVersion(int index) {
        String dataItem = getInstallDataItem(index);
        int sepIndex = dataItem.indexOf(DATA_INFO_SEPARATOR);
        if (sepIndex < 0)
            return "";
        // The version starts just past the separator. "abc;1.2" yields "1.2", while "abc;" and
        // "abc" both yield "".
        sepIndex += DATA_INFO_SEPARATOR_LENGTH;
        if (sepIndex < dataItem.length())
            return dataItem.substring(sepIndex);
        return "";
    }

    /**
     * Returns the stored uuid;version string unsplit; write and toString use this raw form.
     */
    private String getInstallDataItem(int index) {
        return (String)this.dataItems.get(index);
    }

    /**
     * Sets the uuid of the root product associated with the
     * installation represented by this resource.
     * @param uuid the root product uuid associated with the installation
     */
    public void setRootUUID(String uuid) {
        this.rootUUID = uuid;
    }

    /**
     * Returns the uuid of the root product associated with the
     * installation represented by this resource.
     * @return the root product uuid associated with the installation
     * @see #setRootUUID
     */
    public String getRootUUID() {
        return this.rootUUID;
    }

    /**
     * Sets the version of the root product associated with the
     * installation represented by this resource.
     * @param version the root product version
     */
    public void setRootVersion(String version) {
        this.rootVersion = version;
    }

    /**
     * Returns the version of the root product associated with the
     * installation represented by this resource.
     * @return the root product version
     * @see #setRootVersion
     */
    public String getRootVersion() {
        return this.rootVersion;
    }

    /**
     * Sets the location of the data file(s) associated with the
     * installation represented by this resource.  For example, if 
     * the installation's data file is located at 'd:\temp\setup.exe', 
     * this value will be 'd:\temp\'.
     */
    public void setRootDataLocation(String rootDataLocation) {
        this.rootDataLocation = rootDataLocation;
    }

    /**
     * Returns the location of the data file(s) associated with the
     * installation represented by this resource.
     * @return the location of the data file(s)
     * @see #setRootDataLocation
     */
    public String getRootDataLocation() {
        return this.rootDataLocation;
    }

    /**
     * Sets whether or not this installation is spanned.
     * @param value true if the installation is spanned
     */
    public void setSpanned(boolean value) {
        this.isSpanned = value;
    }

    /**
     * Returns true if the installation associated with this metainf
     * is spanned.
     * @return true if the installation is spanned
     */
    public boolean isSpanned() {
        return this.isSpanned;
    }

    /**
     * Sets whether or not a prompt to resolve phase issues (undo and cancel)
     * should be displayed on the wizard.
     * @param value true if the prompt should be displayed
     */
    public void setPromptForPhaseResolution(boolean value) {
        this.promptForPhaseResolution = value;
    }

    /**
     * Returns true if the prompt for phase resolution should be displayed.
     * @return true if the prompt should be displayed
     */
    public boolean isPromptForPhaseResolution() {
        return this.promptForPhaseResolution;
    }

    /** 
     * Returns a String representing the resource.
     * @return a String representing the resource
     */
    public String toString() {
        // One "KEY: value" line per field, with the lists in the same count-then-entries layout
        // that write uses.
        StringBuffer s = new StringBuffer();

        s.append(START_CLASS + ": " + this.startClass + "\n");
        s.append(INSTALL_RES_PATH + ": " + this.installResPath + "\n");
        s.append(ENGINE_LOCATION + ": " + this.engineLocation + "\n");
        s.append(ENGINE_VERSION + ": " + this.engineVer + "\n");

        int libJarCount = getLibraryJarCount();
        s.append(LIBRARY_JAR_COUNT + ": " + libJarCount + "\n");
        for (int i = 0; i < libJarCount; i++) {
            s.append(LIBRARY_JAR_TAG + "." + i + ": " + getRelativeLibraryJar(i) + "\n");
        }

        int extJarCount = getExtensionJarCount();
        s.append(EXTENSION_JAR_COUNT + ": " + extJarCount + "\n");
        for (int i = 0; i < extJarCount; i++) {
            s.append(EXTENSION_JAR_TAG + "." + i + ": " + getRelativeExtensionJar(i) + "\n");
        }

        int cpCount = getAdditionalClassPathCount();
        s.append(ADDITIONAL_CLASSPATH_COUNT + ": " + cpCount + "\n");
        for (int i = 0; i < cpCount; i++) {
            s.append(ADDITIONAL_CLASSPATH_TAG + "." + i + ": " + getAdditionalClassPath(i) + "\n");
        }
    
        int dataCount = getInstallDataCount();
        s.append(DATA_COUNT + ": " + dataCount + "\n");
        for (int i = 0; i < dataCount; i++) {
            s.append(DATA_TAG + "." + i + ": " + getInstallDataItem(i) + "\n");
        }

        s.append(ROOT_UUID + ": " + this.rootUUID + "\n");
        s.append(ROOT_VERSION + ": " + this.rootVersion + "\n");
        s.append(ROOT_DATA_LOCATION + ": " + this.rootDataLocation + "\n");
        s.append(IS_SPANNED + ": " + this.isSpanned + "\n");
        s.append(PROMPT_FOR_PHASE_RESOLUTION + ": " + this.promptForPhaseResolution + "\n");

        // Subclasses may append custom information.
        addInternalString(s);

        return s.toString();
    }

    /**
     * Subclasses can use this method to add custom, internal information to the
     * given <code>StringBuffer</code>.  By default it does nothing.
     * @param s the string buffer used in {@link #toString}
     */
    protected void addInternalString(StringBuffer s) {
        // Do nothing by default.
    }
}
