package com.installshield.boot;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * BootMain is responsible for loading the boot manifest and utilizing
 * the start class listed in that manifest.
 */
public class BootMain {
    /**
     * Only the presence of this system property is tested; any value turns on stack traces and
     * extra diagnostics.
     */
    private static final String DEBUG_TAG = "is.debug";

    private static final String FORCE_CL_CMD_TAG = "-enginehome";
    private static final String FORCE_DATA_CMD_TAG = "-datahome";
    private static final String INSTALL_ONLY_TAG = "-installengine";
    private static final String FORCE_ENGINE_INSTALL_TAG = "-force";
    private static final String ADD_SEARCH_PATH_TAG = "-searchpath";
    private static final String SILENT_MODE_TAG = "-silent";
    private static final String CONSOLE_MODE_TAG = "-console";
    private static final String SWING_MODE_TAG = "-swing";

    protected static final int SILENT_MODE    = 0;
    protected static final int CONSOLE_MODE   = 1;
    protected static final int SWING_MODE     = 2;

    private String[] cmdLineArgs = new String[0];
    private String home = null;
    private String mediaHome = null;
    private String archive = null;
    private URL runInfURL = null;
    private BootInf bootInf = null;
    private String externalHome = null;
    private boolean canInstallEngine = false;
    private boolean installEngineOnly = false;
    private boolean forceEngineInstall = false;
    private List externalClassJars = new ArrayList();
    private int uiMode = SWING_MODE;
    private ISMPClassLoader classLoader = null;
    private BootResourceCache bootResCache = null;

    /**
     * Boots the installer whose run.inf is on the class path.
     */
    public static void main( String[] args ) {
        new BootMain().boot( args );
    }

    /**
     * Terminates the JVM and never returns, so callers rely on the checked value being valid
     * afterwards.
     */
    private static void exitWithError( int code, String msg ) {
        System.err.println( msg );
        System.exit( code );
    }

    private static void exitWithError( int code, String msg, Exception e ) {
        System.err.println( msg );

        if( System.getProperty( DEBUG_TAG ) != null ) {
            e.printStackTrace();
        }

        System.exit( code );
    }

    /**
     * Splits a ';'-separated search path and adds the install data files
     * found in each directory to the external class jar list.
     * 
     * @param   path   the ';'-separated list of directories to search
     * @param   cache   the setup cache the search paths are registered with
     * @param   externalClassJars   all external archives
     */
    private static void processSearchPath( String path, SetupCache cache, List externalClassJars ) {
        // each valid directory contributes the install data files found by
        // availableInstallDataFiles() and is registered as a search path
        StringTokenizer st = new StringTokenizer(
            path, ";" );
        // StringTokenizer skips empty tokens, so ";;" or a trailing ';' adds nothing.
        while( st.hasMoreTokens() ) {
            final String nextPath = 
                CoreFileUtils.normalizeFileName( st.nextToken() );

            final File searchDir = new File( nextPath );
            // Invalid directories are reported on standard output and neither scanned nor
            // registered.
            if( !searchDir.exists() || !searchDir.isDirectory() ) {
                System.out.println(
                    "invalid search path: " + nextPath );
                continue;
            }

            final String[] dataFiles = 
                SetupCache.availableInstallDataFiles( nextPath );
            // A null result from availableInstallDataFiles counts as no files.
            for( int i = 0; dataFiles != null && i < dataFiles.length; i++ ) {
                externalClassJars.add( dataFiles[i] );
            }

            cache.addInstallDataSearchPath( nextPath );
        }
    }

    /**
     * Unpacks an assembly (install data) and its optional resource map from
     * the archive into the target directory, replacing any existing files.
     * 
     * @param	archive	the location of the jar archive
     * @param	location	the location of the assembly in the archive
     * @param	home	the directory the assembly is unpacked to
     * @param	externalClassJars	list the unpacked install data file is added to
     * @return	true if the assembly was unpacked
     */
    private static boolean unpackInstallData(
        String archive,
        String location,
        String home,
        List externalClassJars )
    {
        boolean result = true;

        try {
            final String fName = CoreFileUtils.appendSeparator( home ) + "assembly.dat"; 
            final String mName = CoreFileUtils.appendSeparator( home ) + "resource.map";

            final File fFile = new File( fName );
            final File mFile = new File( mName );

            // Existing files are deleted first so a failed extraction cannot leave stale data
            // behind.
            if( fFile.exists() && !fFile.delete() ) {
                throw new IOException(
                    "could not delete install data file: " + fName );
            }

            if( mFile.exists() && !mFile.delete() ) {
                throw new IOException(
                    "could not delete resource map file: " + mName );
            }

            final String fResName = 
                CoreFileUtils.appendSeparator(location) + "assembly.dat";
            final String mResName = 
                CoreFileUtils.appendSeparator(location) + "resource.map";

            try {
                BootResourceCache.extractResourceFromArchive(
                    archive,
                    fResName,
                    fName );

                // Added only after the extraction succeeds.
                externalClassJars.add( fName );
            }
            catch( IOException e ) {
                throw new IOException(
                    "could not locate install data file: " + fResName );
            }

            // A missing resource map leaves the assembly unpacked and the result true.
            try {
                BootResourceCache.extractResourceFromArchive(
                    archive,
                    mResName,
                    mName );
            }
            catch( IOException e ) {
                // the resource map is optional
            }
        }
        catch( Exception e ) {
            // Any failure yields false; details are printed only in debug mode.
            result = false;

            if( System.getProperty( DEBUG_TAG ) != null ) {
                System.err.println(
                    "could not unpack assembly (" + location + ") to target (" + home + ")" );
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Strips a number of arguments from a list of arguments.  This will return
     * the arguments without the count arguments starting at startIdx, or the
     * original arguments if the range is not valid.
     */
    protected static String[] stripArguments( String[] args, int startIdx, int count ) { 
        // Out-of-range or empty input returns the same array object, not a copy.
        String[] result = args;
        if( args != null && args.length > 0 &&
            count > 0 && startIdx >= 0 )
        {
            // Removing every argument yields an empty array rather than the original.
            if( startIdx == 0 && count == args.length ) {
                result = new String[0];
            }
            else if( startIdx + count <= args.length ) {
                // Example: {a, b, c, d} with startIdx 1 and count 2 gives {a, d}.
                result = new String [args.length - count];
                System.arraycopy( args, 0, result, 0, startIdx );

                // Nothing follows the removed range when it ends the array, so the second copy is
                // skipped.
                if( startIdx + count < args.length ) {
                    System.arraycopy(
                        args,
                        startIdx + count,
                        result,
                        startIdx,
                        args.length - (startIdx + count) );
                }
            }
        }

        return result;
    }

    /**
     * Answers the arguments originally passed to the boot file.  It may be
     * useful to have them afterwards.
     */
    protected String[] getCommandLineArguments() {
        return cmdLineArgs;
    }

    /**
     * Answers the ISMP home for this run.
     */
    protected String getHome() {
        return home;
    }

    /**
     * Answers the media home -- location of boot file.
     */
    protected String getMediaHome() {
        return mediaHome;
    }

    /**
     * Answers the archive location the boot class was run from.
     */
    protected String getArchive() {
        return archive;
    }
    
    /**
     * Answers the URL for the run.inf found at startup.
     */
    protected URL getRunInfURL() {
        return runInfURL;
    }

    /**
     * Answers the run.inf extracted from the archive.
     */
    protected BootInf getBootInf() {
        return bootInf;
    }

    /**
     * Answers the external home (if any).  If not set by the installer,
     * this will return mediaHome.
     */
    protected String getExternalHome() {
        return externalHome;
    }

    /**
     * Answers whether or not the engine can be installed from this run
     * (an install resource path is present in the run.inf).
     */
    protected boolean getCanInstallEngine() {
        return canInstallEngine;
    }

    /**
     * Answer true if only the engine should be installed.  No 
     * bootstrapping should be done.
     */
    protected boolean isInstallEngineOnly() {
        return installEngineOnly;
    }

    /**
     * Answers true if engine install should be forced.
     */
    protected boolean isForceEngineInstall() {
        return forceEngineInstall;
    }

    /**
     * Answers the external class jars set during the boot preparation process.
     * this will return a list of paths to the engine and any installed engine
     * extensions, etc.
     */
    protected List getExternalClassJars() {
        return externalClassJars;
    }

    /**
     * Answers the currently set uiMode for this boot
     * operation
     */
    protected int getUIMode() {
        return uiMode;
    }

    /**
     * Answer the class loader used by the boot main to load classes from
     * the installer.  Throws a BootException if the class loader has not
     * yet been initialized.
     */
    protected ISMPClassLoader getISMPClassLoader()
        throws BootException
    {
        // null until boot builds the loader late in its sequence.
        if( classLoader != null ) {
            return classLoader;
        }

        throw new BootException(
            "ismp class loader unavailable: class loader not yet initialized" );
    }
    
    /**
     * Answers the boot resource cache that this boot main utilizes.
     */
    protected BootResourceCache getBootResourceCache() {
        return bootResCache;
    }

	/**
	 * Boot sequence using 'runInfURL' to locate the archive
	 * containing a 'run.inf' 
	 */
	public void boot( String[] cmdLineArgs ) {
		// The field keeps the arguments as passed; the local parameter is later replaced by
		// stripped copies, so getCommandLineArguments never reflects the stripping.
		this.cmdLineArgs = cmdLineArgs;
		
		// Reset so that a repeated boot call does not keep the previous run's locations.
		home = null;
		mediaHome = null;
		archive = null;
		runInfURL = null;
		bootInf = null;

		String classPath = System.getProperty( "java.class.path" );
		StringTokenizer st = new StringTokenizer(
			classPath, File.pathSeparator );

		while( st.hasMoreTokens() && runInfURL == null ) {
			String path = st.nextToken();
		
			try {
				// The URL path is "<entry>+/run.inf", which ArchiveURLStreamHandlerProvider splits
				// at the last "+/".
				runInfURL = new URL( "archive", 
					"", 
					-1, 
					CoreURLUtils.encodeArchiveURLPath( path + "+/" + 
						"run.inf" ) );

				// check that URL is valid
				runInfURL.openStream().close();
				home = new File( path ).getAbsolutePath();
				String parentDir = CoreFileUtils.getParent( home );

				// check if runinf is in media home and if so, adjust runInfURL
				// to point to that existing run.inf
				String customRunInf = CoreFileUtils.createFileName( parentDir, "run.inf" );
				File customRunInfFile = new File( customRunInf );

				// A run.inf next to the archive overrides the one inside it; the provider reads it
				// as a plain file because parentDir is a directory.
				if( customRunInfFile.exists() && customRunInfFile.isFile() ) {
					runInfURL = new URL( "archive", "", -1, 
						CoreURLUtils.encodeArchiveURLPath( 
						parentDir + "+/" + 
						"run.inf" ) );
				}

				bootInf = loadBootInf( runInfURL );
				mediaHome = parentDir;
				archive = home;
			}
			catch( Exception e ) {
				if( System.getProperty( DEBUG_TAG ) != null ) {
					e.printStackTrace();
				}

				// Clears everything set in this attempt, so a half-loaded entry is never used and
				// the loop continues.
				runInfURL = null;
				bootInf = null;
				home = null;
				mediaHome = null;
				archive = null;
			}
		}
	
		// exitWithError never returns, so bootInf is non-null from here on; the same holds after
		// every later check.
		if( bootInf == null ) {
			exitWithError(
				-1, 
				"cannot find \"run.inf\"" );
		}

        // resolve external home.  if not set in the system properties,
        // opt to use mediaHome
        externalHome = System.getProperty(
            "is.external.home");
        // Publishing the fallback keeps every later reader of "is.external.home" consistent with
        // this field.
        if(externalHome == null)
        {
            externalHome = mediaHome;
            System.setProperty(
                    "is.external.home",
                    externalHome);
        }

        if( System.getProperty( DEBUG_TAG ) != null ) {
            System.out.println(
                "*** START BOOTINF (" + runInfURL.toExternalForm() + ") ***" );
            System.out.println(
                bootInf.toString() );
            System.out.println( "*** END BOOTINF ***" );
        }

        // set console mode.  the first matching command line tag wins;
        // if none is given, the default is always swing
        uiMode = SWING_MODE;
        // The first UI tag wins and, unlike the other flags, stays in the argument list.
        for( int i = 0; i < cmdLineArgs.length; i++ ) {
            if( cmdLineArgs[i].equals( CONSOLE_MODE_TAG ) ) {
                uiMode = CONSOLE_MODE;
                break;
            }
            else if( cmdLineArgs[i].equals( SILENT_MODE_TAG ) ) {
                uiMode = SILENT_MODE;
                break;
            }
            else if( cmdLineArgs[i].equals( SWING_MODE_TAG ) ) {
                uiMode = SWING_MODE;
                break;
            }
        }

        // locate the start class
        final String startClass = bootInf.getStartClass();
        if( startClass == null || startClass.length() == 0 ) {
            exitWithError(
                -1, 
                "start class not specified in \"run.inf\"" );
        }

        // locate the engine version (very important for install data setup cache)
        final String engineVersion = bootInf.getEngineVersion();
        if( engineVersion  == null || engineVersion.length() == 0 ) {
            exitWithError(
                -1, 
                "engine version not specified in \"run.inf\"" );
        }

        // if we have access to an install resource path, the engine can be
        // installed from this archive.  only run engine installs if
        // we find this path.
        String relEngineJarPath = null;

        final String installResourcePath = bootInf.getInstallResourcePath();
        // With no install resource path, bootResCache stays null; it is only read on the
        // canInstallEngine branches.
        if( installResourcePath == null || installResourcePath.trim().length() == 0 ) {
            canInstallEngine = false;
        }
        else {
            bootResCache = createBootResourceCache( installResourcePath );
            canInstallEngine = true;

            relEngineJarPath = bootResCache.getRelEngineJarPath();
        }

        final String rootUUID = bootInf.getRootUUID();
        if( rootUUID == null || rootUUID.trim().length() == 0 ) {
            exitWithError(
                -1, 
                "no UUID given for root product" );
        }

        final String rootVersion = bootInf.getRootVersion();
        if( rootVersion == null || rootVersion.trim().length() == 0 ) {
            exitWithError(
                -1, 
                "no version given for root product: " + rootUUID );
        }

        // verify that all install data elements listed in this
        // install data have a valid UUID and version, and check whether
        // the root product data is among them
        final int installDataCount = bootInf.getInstallDataCount();

        boolean rootDataFound = false;
        String rootDataHome = null;

        final String rootDataLocation = bootInf.getRootDataLocation();
        if( rootDataLocation != null && rootDataLocation.trim().length() > 0 ) {
            rootDataHome = CoreFileUtils.canonizePath(
                CoreFileUtils.createFileName( mediaHome, rootDataLocation ) );
        }

        for( int i = 0; i < installDataCount; i++ ) {
            final String uuid = bootInf.getInstallDataUUID( i );
            if( uuid == null || uuid.trim().length() == 0 ) {
                exitWithError(
                    -1,
                    "no UUID given for install data[" + i + "]" );
            }

            final String version = bootInf.getInstallDataVersion( i );
            if( version == null || version.trim().length() == 0 ) {
                exitWithError(
                    -1,
                    "no version given for install data[" + i + "]: " + uuid );
            }

            // The root product counts as listed only when both UUID and version match the same
            // entry.
            if( uuid.equals( rootUUID ) && version.equals( rootVersion ) ) {
                rootDataFound = true;
            }
        }

        // The root data must either be listed in run.inf or have a data location beside the media.
        if( !rootDataFound && ( rootDataHome == null || rootDataHome.trim().length() == 0 ) ) {
            exitWithError(
                -1, 
                "root product data not found in archive: " + rootUUID + "[" + rootVersion + "]" );
        }

        // find flag to indicate we only want to install to engine
        installEngineOnly = false;

        // The loop stops at the first match, so only one "-installengine" is removed.
        for( int i = 0; !installEngineOnly && i < cmdLineArgs.length; i++ ) {
            if( cmdLineArgs[i].equals( INSTALL_ONLY_TAG ) ) {
                installEngineOnly = true;

                // strip flag from further processing 
                cmdLineArgs = stripArguments(cmdLineArgs, i, 1);
            }
        }

        // find flag to indicate we want to force engine install
        forceEngineInstall = false;

        for( int i = 0; !forceEngineInstall && i < cmdLineArgs.length; i++ ) {
            if( cmdLineArgs[i].equals( FORCE_ENGINE_INSTALL_TAG ) ) {
                forceEngineInstall = true;

                // strip flag from further processing 
                cmdLineArgs = stripArguments(cmdLineArgs, i, 1);
            }
        }

        // Forcing is only possible when run.inf names an install resource path.
        if( forceEngineInstall && !canInstallEngine ) {
            exitWithError(
                -1, 
                "forced engine install can only be run from source media" );
        }

        // locate the location for the engine
        String engineHome = null;
        for( int i = 0; i < cmdLineArgs.length; i++ ) {
            // The path is the next argument; both the flag and its value are removed.
            if( cmdLineArgs[i].equals( FORCE_CL_CMD_TAG ) ) {
                if( cmdLineArgs.length > i + 1 ) {
                    engineHome = CoreFileUtils.normalizeFileName( cmdLineArgs[i + 1] );

                    // strip flags from further processing 
                    cmdLineArgs = stripArguments( cmdLineArgs, i, 2 );
                }
                else {
                    exitWithError(
                        -1, 
                        "path for engine home not specified" );
                }
            }
        }

        // now pass engineHome into install so that it is either 
        // the forced central storage area or the default
        if( engineHome == null || engineHome.trim().length() == 0 ) {
            // check whether the run.inf contains a default location
            // for the engine
            final String engineLocation = bootInf.getEngineLocation();
            // A relative engine location is resolved against mediaHome and canonized.
            if( engineLocation != null && engineLocation.trim().length() > 0 ) {
                engineHome = CoreFileUtils.canonizePath(
                    CoreFileUtils.createFileName( mediaHome, engineLocation ) );
            }
        }

        // if could not determine engine home, fall back to a
        // temporary directory
        if( engineHome == null || engineHome.trim().length() == 0 ) {
            // A failed temp directory leaves engineHome null, which the next check turns into an
            // exit.
            try {
                engineHome = CoreFileUtils.normalizeFileName(
                    CoreFileUtils.createTempDir() );
            }
            catch( Exception e ) {
                if( System.getProperty( DEBUG_TAG ) != null ) {
                    e.printStackTrace();
                }

                engineHome = null;
            }
        }

        if( engineHome == null || engineHome.trim().length() == 0 ) {
            exitWithError(
                -1, 
                "could not determine central location: use \"" + FORCE_CL_CMD_TAG + "\" to set manually" );
        }
        
        // locate the location for the install data
        String dataHome = null;

        // The loop stops at the first non-blank "-datahome" value.
        for( int i = 0; ( dataHome == null || dataHome.trim().length() == 0 ) && i < cmdLineArgs.length; i++ ) {
            if( cmdLineArgs[i].equals( FORCE_DATA_CMD_TAG ) ) {
                if( cmdLineArgs.length > i + 1 ) {
                    dataHome = CoreFileUtils.normalizeFileName( cmdLineArgs[i + 1] );

                    // strip flags from further processing 
                    cmdLineArgs = stripArguments( cmdLineArgs, i, 2 );
                }
                else {
                    exitWithError(
                        -1, 
                        "path for install data home not specified" );
                }
            }
        }

        // if could not determine data home, fall back to a
        // temporary directory
        if( dataHome == null || dataHome.trim().length() == 0 ) {
            try {
                dataHome = CoreFileUtils.normalizeFileName(
                    CoreFileUtils.createTempDir() );
            }
            catch( Exception e ) {
                if( System.getProperty( DEBUG_TAG ) != null ) {
                    e.printStackTrace();
                }

                dataHome = null;
            }
        }

        if( dataHome == null || dataHome.trim().length() == 0 ) {
            exitWithError(
                -1, 
                "could not determine install data location: use \"" + FORCE_DATA_CMD_TAG + "\" to set manually" );
        }

        // Must precede SetupCache.getSetupCache below and preCoreInitialize.
        initializeSetupCache(
            mediaHome,
            archive,
            externalHome,
            engineVersion,
            engineHome,
            dataHome);

        try {
            preCoreInitialize();
        }
        catch( BootException e ) {
            exitWithError(
                -1,
                e.getMessage(),
                e );
        }

        final SetupCache sc = SetupCache.getSetupCache();

        final String engineJar = sc.getEngineJar();

        final File elHome = new File( engineHome );
        // A missing engine directory is created only when this run can install the engine.
        if( !elHome.exists() ) {
            if( canInstallEngine ) {
                try {
                    CoreFileUtils.createDirs( elHome );
                }
                catch( Exception e ) {
                    exitWithError(
                        -1, 
                        "could not create engine location: " + engineHome, e );
                }
            }
            else {
                exitWithError(
                    -1, 
                    "engine is missing (" + engineHome + "): run installation from source media" );
            }
        }

        // Rebuilt here so the engine jar comes first, ahead of libraries, extensions and install
        // data files.
        externalClassJars = new ArrayList();

        // if we can install the engine, install it into the engine jar location
        if( canInstallEngine ) {
            try {
                EngineUtils.installEngine(
                    home,
                    engineVersion,
                    relEngineJarPath,
                    forceEngineInstall,
                    engineJar );
            }
            catch( Exception e ) {
                exitWithError(
                    -1,
                    "could not install engine jar",
                    e );
            }
        }
        // engine install not available and engine jar does not exist
        else if( !new File(engineJar).exists() ) {
            exitWithError(
                -1, 
                "run installation from source media: engine is missing: " + engineJar );
        }

        // engine is now valid, throw it onto the stack
        externalClassJars.add( engineJar );

        // install location of any libraries.  if we are bundling the 
        // engine install with this installer, run that below, otherwise 
        // check that the proper libs still exist
        List libFiles = new ArrayList();

        for( int i = 0; i < bootInf.getLibraryJarCount(); i++ ) {
            final String relLibPath = bootInf.getRelativeLibraryJar( i );
            final String jarPath = sc.getLibraryJar( relLibPath );

            // A library that fails to install is reported but not fatal; it is just left off the
            // class path.
            if( canInstallEngine ) {
                final String relJarPath =
                    bootResCache.getRelLibraryJarPath( relLibPath );

                try {
                    EngineUtils.installEngineLibrary(
                        home,
                        relJarPath,
                        jarPath);

                    libFiles.add( jarPath );
                    externalClassJars.add( jarPath );
                }
                catch( IOException e ) {
                    if( System.getProperty( DEBUG_TAG ) != null ) {
                        System.err.println(
                            "could not install engine extension (" + relJarPath + ")" );
                        e.printStackTrace();
                    }
                    else {
                        System.err.println(
                            "could not install engine extension (" + relJarPath + "): run with \"" +
                            DEBUG_TAG + "\" for more information" );
                    }
                }
            }
            // install of libraries not bundled into agent, make sure jars exist
            else {
                // validate that the jar path that was set is valid
                if( new File(jarPath).exists() ) {
                    libFiles.add( jarPath );
                    externalClassJars.add( jarPath );
                }
                else if( System.getProperty( DEBUG_TAG ) != null ) {
                    System.err.println(
                        "invalid installed engine extension: " + jarPath );
                }
            }
        }

        // install location of any engine extensions.  if we are bundling the 
        // engine install with this installer, run that below, otherwise 
        // check that the proper libs still exist
        for( int i = 0; i < bootInf.getExtensionJarCount(); i++ ) {
            final String relExtPath = bootInf.getRelativeExtensionJar( i );
            final String jarPath = sc.getEngineExtensionJar( relExtPath );

            if( canInstallEngine ) {
                final String relJarPath =
                    bootResCache.getRelEngineExtensionJarPath( relExtPath );

                try {
                    EngineUtils.installEngineExtension( 
                        engineVersion,
                        home,
                        relJarPath,
                        jarPath);

                    libFiles.add( jarPath );
                    externalClassJars.add( jarPath );
                }
                catch( IOException e ) {
                    if( System.getProperty( DEBUG_TAG ) != null ) {
                        System.err.println(
                            "could not install engine extension (" + relJarPath + ")" );
                        e.printStackTrace();
                    }
                    else {
                        System.err.println(
                            "could not install engine extension (" + relJarPath + "): run with \"" +
                            DEBUG_TAG + "\" for more information" );
                    }
                }
            }
            // install of libraries not bundled into agent, make sure jars exist
            else {
                // validate that the jar path that was set is valid
                if( new File(jarPath).exists() ) {
                    libFiles.add( jarPath );
                    externalClassJars.add( jarPath );
                }
                else if( System.getProperty( DEBUG_TAG ) != null ) {
                    System.err.println(
                        "invalid installed engine extension: " + jarPath );
                }
            }
        }

        // install install data and existing install data files into data location.  if we are bundling the 
        // engine install with this installer, run that below, otherwise 
        // validate the data location finds all the relevant data structure
        if( !installEngineOnly ) {
            // add any install data search paths given on the command line
            for( int i = 0; i < cmdLineArgs.length; i++ ) {
                if( cmdLineArgs[i].equals( ADD_SEARCH_PATH_TAG ) ) {
                    if( cmdLineArgs.length > i + 1 ) {
                        final String searchPath = cmdLineArgs[i + 1];

                        // strip flags from further processing 
                        cmdLineArgs = stripArguments( cmdLineArgs, i, 2 );

                        processSearchPath(
                            searchPath,
                            sc,
                            externalClassJars );
                    }
                    else {
                        exitWithError(
                            -1, 
                            "search path not specified" );
                    }
                }
            }

            // always process default install data search path for system
            final String defIdsPath = sc.getDefaultInstallDataSearchPath();

            final File defIds = new File( defIdsPath );
            if( defIds.exists() && defIds.isDirectory() ) {
                processSearchPath(
                    defIdsPath,
                    sc,
                    externalClassJars );
            }

            // if install data does not exist in the context of an installer
            // that has engine extraction, unpack install data into its
            // data location
            if( canInstallEngine ) {
                for( int i = 0; i < installDataCount; i++ ) {
                    final String inUUID = bootInf.getInstallDataUUID( i );
                    final String inVersion = bootInf.getInstallDataVersion( i );

                    // Install data already in the setup cache is not unpacked again.
                    if( !sc.isInstallDataAvailable( inUUID, inVersion ) ) {
                        String dataLocation =
                            CoreFileUtils.normalizeFileName(
                                sc.getInstallDataHome(
                                    inUUID,
                                    inVersion ) );

                        final String relDataPath = 
                            bootResCache.getRelInstallDataPath( inUUID, inVersion );

                        // home is the archive the boot class ran from, passed as the archive to
                        // extract from.
                        final boolean result = unpackInstallData(
                            home,
                            relDataPath,
                            dataLocation,
                            externalClassJars );

                        if( !result ) {
                            exitWithError(
                                -1,
                                "could not unpack install data (" + inUUID + "[" + inVersion + "]): " +  
                                "run with \"" + DEBUG_TAG + "\" for more information" );
                        }
                    }
                }
            }
            // doing a media based install (launching strictly from source media)
            // simply add the root data (if present) to the cache, since
            // it is the only data available
            else {
                // A media-based run has no other data to use, so the root data location is
                // required.
                if( rootDataHome == null ) {
                    exitWithError(
                        -1,
                        "root location data not set" );
                }

                if( !new File( rootDataHome ).exists() ) {
                    exitWithError(
                        -1,
                        "could not locate root data location (" + rootDataHome + ")" );
                }

                sc.addInstallDataHome(
                    rootUUID,
                    rootVersion,
                    rootDataHome );

                externalClassJars.add(
                    sc.getInstallDataFileName(
                        rootUUID,
                        rootVersion ) );
            }
        }
        
        // expose the root install data file when the media is not spanned
        if( !bootInf.isSpanned() ) {
            System.setProperty(
                "is.media.home",
                sc.getInstallDataFileName(
                    rootUUID,
                    rootVersion ) );
        }

        // create the class loader for this installer.  the external class
        // jars are appended to the loader later.
        URL libFileURL = null;
        try {
            libFileURL = 
                ISMPClassLoader.createLibraryURL( sc.getClassHomePath() );
        }
        catch( IOException e) {
            if( System.getProperty( DEBUG_TAG ) != null ) {
                e.printStackTrace();
            }
        }

        // If the class home URL can't be built, the loader starts with no URLs; BootMain's own
        // loader stays its parent either way.
        if( libFileURL != null ) {
            classLoader = new ISMPClassLoader(
                new URL[] { libFileURL },
                BootMain.class.getClassLoader() );
        }
        else {
            classLoader = new ISMPClassLoader(
                new URL[] {},
                BootMain.class.getClassLoader() );
        }
        
        // install any additional class paths
        final int numAdditionalClassPaths = bootInf.getAdditionalClassPathCount();
        for( int i = 0; i < numAdditionalClassPaths; i++ ) {
            final String additionalClassPath = bootInf.getAdditionalClassPath( i );
            if( additionalClassPath != null && additionalClassPath.trim().length() > 0 ) {
                // Missing or failing additional class paths are reported and skipped, not fatal.
                if( new File( additionalClassPath ).exists() ) {
                    try {
                        classLoader.appendLibs(
                            new String[] { additionalClassPath } );
                    }
                    catch ( IOException e ) {
                        System.out.println(
                            "Additional class path caused exception: " + additionalClassPath );
                    }
                }
                else {
                    System.out.println(
                        "Additional class path file not found: " + additionalClassPath );
                }
            }
        }

        try {
            postCoreInitialize();
        }
        catch( BootException e ) {
            exitWithError(
                -1,
                e.getMessage(),
                e );
        }

        // if not in install engine only mode, boot the installer
        if( !installEngineOnly ) {
            try {
                Object bootObj = null;

                final String[] extJarList = new String[externalClassJars.size()];
                externalClassJars.toArray(extJarList);

                if( System.getProperty( DEBUG_TAG ) != null ) {
                    StringBuffer list = new StringBuffer();
                    list.append( "EXTERNAL CLASS JAR LIST: " );
                    for(int i = 0; i < extJarList.length; i++) {
                        list.append( extJarList[ i ] );

                        if(i != (extJarList.length - 1)) {
                            list.append(", ");
                        }
                    }

                    System.out.println( list.toString() );
                }

                // Jars are appended in list order: engine, libraries, extensions, then install
                // data files.
                classLoader.appendLibs( extJarList );
                // The start class needs an accessible no-argument constructor.
                bootObj = classLoader.loadClass( startClass ).newInstance();

                if( bootObj instanceof Bootstrap ) {
                    BootstrapInfo info = createBootstrapInfo(bootInf, cmdLineArgs, rootUUID, rootVersion);
                    ((Bootstrap)bootObj).startup( info );
                }
                else {
                    exitWithError(
                        -1, 
                        "start class (" + startClass + ") not instance of Bootstrap" );
                }
            }
            catch( Exception e ) {
                // Any failure while loading or starting the start class, including from startup,
                // ends the run.
                exitWithError(
                    -1, 
                    "could not utilize start class: " + startClass,
                    e );
            }
        }
	}

	/**
	 * Loads the boot inf.
	 * @return BootInf boot inf that was created
	 * @throws IOException when an error occurs
	 */
	protected BootInf loadBootInf( URL runInfURL )
		throws IOException
	{
		// Overridable so a subclass can supply its own BootInf.
		return new BootInf( runInfURL );
	}

	/**
	 * Creates a boot resource cache at the supplied path.
	 * 
	 * @param path the path where the cache is located
	 * @return BootResourceCache an instance of the boot resource 
	 *          cache that has been created
	 */
	protected BootResourceCache createBootResourceCache( String path ) {
		return new BootResourceCache( path );
	}

	/**
	 * This method initialized the setup cache with the supplied values.
	 * 
	 * @param mediaHome the media home that the setup cache will use.
	 * @param archive the archive the cache will utilize.
	 * @param externalHome the external home for the setup cache
	 * @param engineVersion the version of the engine
	 * @param engineHome the location of the engine
	 * @param dataHome the location of the install data
	 */
	protected void initializeSetupCache(
		String mediaHome,
		String archive,
		String externalHome,
		String engineVersion,
		String engineHome,
		String dataHome)
	{
		// Note the argument order differs from this method's parameter order.
		SetupCache.createSetupCache(
			engineHome,
			dataHome,
			engineVersion,
			mediaHome,
			archive,
			externalHome );
	}

	/**
	 * @exception BootException
	 */
	protected void preCoreInitialize() throws BootException {
		// override this method if you need to do some work before the
		// core utilities are used
	}
	
	/**
	 * @exception BootException
	 */
	protected void postCoreInitialize() throws BootException {
		// override this method if you need to do some work after the
		// class loader has been created
	}
    
	/**
	 * Creates the bootstrap info.  can be overridden to
	 * return a custom bootstrap info instance.
	 * 
	 * @param boot the creation boot inf that holds start class and 
	 *          additional parameters
	 * @return BootstrapInfo the bootstrap info object that is created
	 */    
	protected BootstrapInfo createBootstrapInfo(
		BootInf boot,
		String[] cmdLineArgs,
		String rootUUID,
		String rootVersion)
	{
		// The command line passed here is the stripped copy, without the consumed boot flags.
		return new BootstrapInfo(
			boot,
			rootUUID,
			rootVersion,
			cmdLineArgs );
	}
}
