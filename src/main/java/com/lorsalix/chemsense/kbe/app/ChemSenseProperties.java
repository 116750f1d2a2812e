/*
 * Loads application settings into one lazily created Properties table. Static settings come from a
 * classpath resource under Web Start or from a file in the working directory, and a second file of
 * dynamic settings is loaded over them, so its keys win. The dynamic entries are also kept in a
 * separate table, so saveDynamicProperties writes back only those. Server URLs are built by
 * appending a path property to the normalized server root and cached in static fields;
 * setDynamicProperty clears those caches so they are rebuilt on next use. setDefaultsForMissing
 * fills absent or empty keys with built-in defaults.
 */
package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.util.DebugUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds and persist information about properties needed by the ChemSense application.
 */
public class ChemSenseProperties extends Properties {
	/**
	 * Both names are resolved against getHomeDirectory(), the JVM working directory; under Web
	 * Start the static file is instead read from the classpath root.
	 */
	public final static String PROPERTY_FILE_NAME = "ChemSense.properties";
	public final static String DYNAMIC_PROPERTY_FILE_NAME = "dynamic.properties";
	
    public final static boolean ALLOW_DEFAULTS = true;
    /**
     * Each of the path keys below holds a relative path that the getters append to the normalized
     * server_root value.
     */
    public final static String  SERVER_ROOT    = "server_root" ;
    public final static String  LOGIN_PATH     = "login_path" ;
    public final static String  INIT_PATH      = "init_path" ;
    public final static String  GROUP_PATH     = "group_path" ;
    public final static String  USER_PATH      = "user_path" ;
    public final static String  FILE_PATH      = "file_path" ;
    public final static String  DISCUSSION_PATH="discussion_path" ;
    public final static String  DELETE_ITEM_PATH="delete_item_path" ;
    public final static String  PUT_SERVLET    = "put_servlet" ;
    public final static String  GET_SERVLET    = "get_servlet" ;
    public final static String  USERNAME       = "last_username" ;
    public final static String  FUTURE_PROMPT  = "future_prompt" ;
    public final static String  SAVE_PASSWORD  = "save_password" ;
	public final static String  PASSWORD       = "password" ;
    public final static String  MAILCAP_FILE   = "mailcap_file" ;
    public final static String  MIME_FILE      = "mime_file" ;
    public final static String  SERVER_UPDATE_ROOT = "server_update_root" ;
	public final static String  SERVER_UPDATE_FILE = "server_update_file" ;
	public final static String  LOCAL_UPDATE_FILE  = "local_update_file" ;
	public final static String  UPDATE_SCRIPT  = "update_script" ;
	public final static String  CHECK_FOR_UPDATE  = "check_for_update" ;
	public final static String  SUPPORT_EMAIL  = "support_email" ;
	public final static String  HELP_GUIDE     = "help_guide" ;
	public final static String  WEB_SITE       = "web_site" ;
	public final static String  FAQ            = "faq" ;
    public final static String  SHOW_HIDDEN    = "show_hidden" ;
	public final static String  DEBUG_LEVEL    = "debug_level" ;
  public final static String SHOW_TEXT = "show_text";
  public final static String SHOW_IMAGE = "show_image";
  public final static String SHOW_HTML = "show_html";
  public final static String SHOW_GRAPH = "show_graph";
  public final static String SHOW_DRAWING = "show_drawing";
  public static final String SHOW_ANIMATION = "show_animation";
  public static final String SHOW_3D = "show_3d";

	/**
	 * These three keys are read from the dynamic table and copied under the same names into the
	 * JVM system properties by setSystemProperties.
	 */
	public final static String  PROXY_SET       = "proxySet" ;
	public final static String  PROXY_HOST       = "proxyHost" ;
	public final static String  PROXY_PORT       = "proxyPort" ;

	/**
	 * These values are applied only by setDefaultsForMissing, when a key is absent or empty; they
	 * are not registered as Properties fallback defaults, so getProperty returns null for a
	 * missing key until that method has run.
	 */
	public static final String DEFAULT_SUPPORT_EMAIL = "dev-team@project.example";
	public static final String DEFAULT_MAILCAP_FILE = "kbe/chemsenseMailcap.txt";
	public static final String DEFAULT_MIME_FILE = "kbe/chemsenseMime.txt";
	public static final String DEFAULT_SERVER_UPDATE_ROOT = "http://project.example/download/update/";
	public static final String DEFAULT_SERVER_UPDATE_FILE = "http://project.example/download/update/update.xml";
	public static final String DEFAULT_LOCAL_UPDATE_FILE = "kbe/update.xml";
	public static final String DEFAULT_UPDATE_SCRIPT = "updater.bat";
	public static final String DEFAULT_CHECK_FOR_UPDATE = "false";
	public static final String DEFAULT_HELP_GUIDE = "http://project.example/guide/";
	public static final String DEFAULT_WEB_SITE = "http://project.example";
	public static final String DEFAULT_FAQ = "http://project.example/faq.html";
	public static final String DEFAULT_SHOW_HIDDEN = "false";
	/**
	 * Taken from DebugUtils so the stored text matches its numeric default level.
	 */
	public static final String DEFAULT_DEBUG_LEVEL = String.valueOf(DebugUtils.DEFAULT_LEVEL);
	public static final String DEFAULT_SHOW_TEXT = "true";
	public static final String DEFAULT_SHOW_IMAGE = "true";
	public static final String DEFAULT_SHOW_HTML = "false";
	public static final String DEFAULT_SHOW_GRAPH = "true";
	public static final String DEFAULT_SHOW_DRAWING = "true";
	public static final String DEFAULT_SHOW_ANIMATION = "true";
	public static final String DEFAULT_SHOW_3D = "false";
	public static final String DEFAULT_PROXY_SET = "false";
  /**
   * Created on first getInstance call, which also performs all file loading.
   */
  private static ChemSenseProperties sProperties;

  /**
   * Cached home directory and cached server URLs; each stays null until first requested, and the
   * URL caches are reset to null by setDynamicProperty.
   */
  private static File   sHomeDir = null;
  private static String sServer_root = null;
  private static String sDisc_servlet = null;
  private static String sLoginPath = null; 
  private static String sInitPath = null; 
  private static String sGroupPath = null; 
  private static String sUserPath = null; 
  private static String sFilePath = null; 
  private static String sDeletePath = null; 
  private static String sPut_servlet = null; 
  private static String sGet_servlet = null; 
  /**
   * Holds only the dynamic file's entries plus values later set through setDynamicProperty, kept
   * apart from the merged table so saving writes just these keys.
   */
  private Properties  mDynamicProps =  new Properties();


  /**
   * Static settings must load before dynamic ones, so a key present in both files ends up with the
   * dynamic value in this table.
   */
  private ChemSenseProperties() {
    DebugUtils.println("Loading ChemSense properties...");
	  if (Config.isUsingWebStart()) {
		  loadStaticPropertiesFromJar();
	  }
	  else {
		  loadStaticPropertiesFromFile();
	  }
	  loadDynamicProperties();
  }

	/**
	 * Reads the same file twice: once into this table so it overrides static values, and once into
	 * mDynamicProps to track what must be saved back. A missing file is skipped quietly; a read
	 * error is logged and leaves the values loaded so far.
	 */
	private void loadDynamicProperties() {
		try {
			File dynamic = new File(getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME);
			if (dynamic.exists()) {
				DebugUtils.println("Loading dynamic properties...");
				load(new FileInputStream(dynamic));
				mDynamicProps.load(new FileInputStream(dynamic));
			}
		} catch (IOException ex) {
			DebugUtils.println("Problem loading properties: " + getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME);
			DebugUtils.printStackTrace(ex);
		}
	}

	/**
	 * A missing or unreadable file is logged, not thrown, leaving no static settings; getters for
	 * those keys then return null.
	 */
	private void loadStaticPropertiesFromFile( ) {
    try {
      load(new FileInputStream( getHomeDirectory() + "/" + PROPERTY_FILE_NAME));
    }
    catch (IOException ex) {
			DebugUtils.println("Problem loading properties: " + getHomeDirectory() + "/" + PROPERTY_FILE_NAME);
			DebugUtils.printStackTrace(ex);
    }
  }

	private void loadStaticPropertiesFromJar() {
		try {
			// The leading slash makes the name absolute from the classpath root rather than
			// relative to this class's package; an absent resource yields null and is skipped
			// without a message.
			InputStream propStream = getClass().getResourceAsStream("/" + PROPERTY_FILE_NAME);
			if (propStream != null) {
				DebugUtils.println("Loading properties from jar...");
				load(propStream);
			}
		}
		catch (Exception ex) {
			DebugUtils.println("Problem loading properties from jar file");
			DebugUtils.printStackTrace(ex);
		}
	}


	public static void setSystemProperties() {
		// Proxy keys are read from the dynamic table only, not the merged one, so proxy values
		// present only in the static file are ignored.
		String proxySet = getInstance().getDynamicProps().getProperty(PROXY_SET);
		String proxyHost = getInstance().getDynamicProps().getProperty(PROXY_HOST);
		String proxyPort = getInstance().getDynamicProps().getProperty(PROXY_PORT);
		// All three must be present; if any is missing the system properties are left untouched.
		if (proxySet != null && proxyHost != null && proxyPort != null) {
			DebugUtils.println("Setting proxy host and port for the System");
			Properties systemSettings = System.getProperties();
			systemSettings.put(PROXY_SET, proxySet);
			systemSettings.put(PROXY_HOST, proxyHost);
			systemSettings.put(PROXY_PORT, proxyPort);
			System.setProperties(systemSettings);
		}
	}

  /**
   * Used to get the ChemSenseProperties singleton
   */
  static public ChemSenseProperties getInstance() {
    // Every static getter reaches the loaded table through this call, either directly or via
    // getServerRoot.
    if (sProperties == null) {
        sProperties = new ChemSenseProperties();
    }
    return sProperties;
  }

	/**
	 * Sets properties that are missing and have defaults. This method should
	 * be called and then ChemSenseProperties should be stored so that the
	 * properties file will already have the defaults saved to it.
	 */
	public void setDefaultsForMissing() {
		// Example: a file with check_for_update set to "" gets "false"; one set to "true" keeps
		// it. Changes stay in memory until the table is stored.
		setDefaultPropertyValueIfNone("server_update_root",DEFAULT_SERVER_UPDATE_ROOT);
		setDefaultPropertyValueIfNone("local_update_file", DEFAULT_LOCAL_UPDATE_FILE);
		setDefaultPropertyValueIfNone("server_update_file", DEFAULT_SERVER_UPDATE_FILE);
		setDefaultPropertyValueIfNone("update_script", DEFAULT_UPDATE_SCRIPT);
		setDefaultPropertyValueIfNone("check_for_update", DEFAULT_CHECK_FOR_UPDATE);
		setDefaultPropertyValueIfNone("support_email", DEFAULT_SUPPORT_EMAIL);
		setDefaultPropertyValueIfNone("mailcap_file", DEFAULT_MAILCAP_FILE);
		setDefaultPropertyValueIfNone("mime_file", DEFAULT_MIME_FILE);
		setDefaultPropertyValueIfNone("last_username", "");
		setDefaultPropertyValueIfNone("future_prompt", "");
		setDefaultPropertyValueIfNone("save_password", "");
    setDefaultPropertyValueIfNone("help_guide", DEFAULT_HELP_GUIDE);
		setDefaultPropertyValueIfNone("web_site", DEFAULT_WEB_SITE);
		setDefaultPropertyValueIfNone("faq", DEFAULT_FAQ);
		setDefaultPropertyValueIfNone("show_hidden", DEFAULT_SHOW_HIDDEN);
		setDefaultPropertyValueIfNone("debug_level", DEFAULT_DEBUG_LEVEL);
        setDefaultPropertyValueIfNone("show_text", DEFAULT_SHOW_TEXT);
        setDefaultPropertyValueIfNone("show_image", DEFAULT_SHOW_IMAGE);
        setDefaultPropertyValueIfNone("show_html", DEFAULT_SHOW_HTML);
        setDefaultPropertyValueIfNone("show_drawing", DEFAULT_SHOW_DRAWING);
        setDefaultPropertyValueIfNone("show_animation", DEFAULT_SHOW_ANIMATION);
        setDefaultPropertyValueIfNone("show_3d", DEFAULT_SHOW_3D);
        setDefaultPropertyValueIfNone("show_graph", DEFAULT_SHOW_GRAPH);
	}

	// ----------------------------------------------------------------------
	//                     dynamic properties setter
	// ----------------------------------------------------------------------
  /**
   * push the property only to local memory.  only specific
   * properties can be changed dynamically.
   * "server_root" also changes other paths. */
	public final static String[] DYNAMIC_PROPERTIES = {USERNAME,
	                                                   FUTURE_PROMPT,
	                                                   SAVE_PASSWORD,
	                                                   PASSWORD,
	                                                   PROXY_SET,
	                                                   PROXY_HOST,
	                                                   PROXY_PORT,
	                                                   SERVER_ROOT,
	                                                   };
	public static void setDynamicProperty(String key, String value) {
		// Writing both tables makes the value visible to getters at once and includes it in the
		// next saveDynamicProperties; the key is not checked against DYNAMIC_PROPERTIES.
		getInstance().getDynamicProps().setProperty(key, value);
		getInstance().setProperty(key, value);
    // since these items depend on server_root,
    // we have to set them to null so that they will
    // override any caching done
    sServer_root = null;
    // All cached URLs are reset whatever key was set, so the next path getter rebuilds from the
    // current server_root; for example, after server_root becomes " srv/app ", getPutPath returns
    // "srv/app/" plus the trimmed put_servlet value.
    sDisc_servlet = null; 
    sLoginPath = null; 
    sInitPath = null; 
    sGroupPath = null; 
    sUserPath = null; 
    sFilePath = null; 
    sDeletePath = null; 
    sPut_servlet = null; 
    sGet_servlet = null; 

	}

	private Properties getDynamicProps() {
		return mDynamicProps;
	}

	/**
   * saves the dynamic properties in the properties that
   * only the user can change.  ie, overrides system admin
   * setting of other properties like file paths.
   */
	public static void saveDynamicProperties() {
		try {
			DebugUtils.println("Saving dynamic properties...");
			ChemSenseProperties props = ChemSenseProperties.getInstance();
			// Overwrites the dynamic file with only mDynamicProps' entries; static keys and
			// defaults from setDefaultsForMissing are not written. An IOException is logged and
			// swallowed.
			props.getDynamicProps().store(new FileOutputStream(getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME),
			                              "dynamic ChemSense properties");
		} catch (IOException ex)  {
			DebugUtils.println("Couldn't open " + getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME + " for writing");
		}
	}

  /**
   * The user current working directory; kept as a File.
   */
  public static File getHomeDirectory() {
    // Computed once; a later change to user.dir is not seen. When user.dir is absent the relative
    // directory "." is used.
    if (sHomeDir == null) {
      String userDirName = System.getProperty("user.dir", null);
      if (userDirName != null) {
        sHomeDir = new File(userDirName);
      }
      else {
        sHomeDir = new File(".");
      }
    }
    return sHomeDir;
  }

	/**
	 * The root location on the server for updates.
	 * @return  server path
	 */
	public static String getServerUpdateRoot() {
		// These plain getters return the raw stored text, or null when the key is absent and no
		// default has been filled in.
		return getInstance().getProperty(SERVER_UPDATE_ROOT);
	}

	/**
	 * The local (relative) path to the update.xml file.
	 * @return  filename (relative path)
	 */
	public static String getLocalUpdateFile() {
		return getInstance().getProperty(LOCAL_UPDATE_FILE);
	}

	/**
	 * The location on the server of the update.xml file.
	 * @return  server path
	 */
	public static String getServerUpdateFile() {
		return getInstance().getProperty(SERVER_UPDATE_FILE);
	}

	/**
	 * The name of the updater exectuable.
     * usually: "updater.bat" for windows
	 * @return  script
	 */
	public static String getUpdateScript() {
		return getInstance().getProperty(UPDATE_SCRIPT);
	}

	/**
	 * The site support e-mail.
	 * @return  e-mail address
	 */
	public static String getSupportEmail() {
		return getInstance().getProperty(SUPPORT_EMAIL);
	}

	public static String getMailcapFile() {
		return getInstance().getProperty(MAILCAP_FILE);
	}
	public static String getMimeFile() {
		return getInstance().getProperty(MIME_FILE);
	}

	/**
	 * Username, password, prompt and save-password values are dynamic keys, so a
	 * setDynamicProperty call is reflected here immediately.
	 */
	public static String getUsername() {
		return getInstance().getProperty(USERNAME);
	}

	public static String getPassword() {
		return getInstance().getProperty(PASSWORD);
	}

	public static String getFuturePrompt() {
		return getInstance().getProperty(FUTURE_PROMPT);
	}

	public static String getSavePassword() {
		return getInstance().getProperty(SAVE_PASSWORD);
	}

  public static String getPutPath() {
      // getServerRoot() is evaluated first as the left operand, which also creates sProperties
      // before it is read; if put_servlet is absent, trim throws NullPointerException to the
      // caller.
      if( sPut_servlet == null) {
          sPut_servlet =  getServerRoot()+
              sProperties.getProperty(PUT_SERVLET).trim();
      }
      return sPut_servlet;
  }

  public static String getGetPath() {
    if( sGet_servlet == null) {
      sGet_servlet =  getServerRoot()+
          sProperties.getProperty(GET_SERVLET).trim();
    }
    return sGet_servlet;
  }

  public static String getServerRoot() {
      // Trims the value and ensures exactly one trailing slash is present at the end so path
      // properties can be appended directly: " srv/app " becomes "srv/app/", and "srv/app/" is
      // left as is. If the key is absent, a message is printed and trim then throws
      // NullPointerException.
      if( sServer_root == null) {
          getInstance();
          sServer_root = sProperties.getProperty(SERVER_ROOT);
          if (sServer_root == null) {
              System.out.println("the properties file MUST have a value for 'server_root'");
          }
          sServer_root = sServer_root.trim();
          if (!sServer_root.endsWith("/")) {
              sServer_root += "/";
          }
      }
      return sServer_root;
  }

  public static String getDeletePath() {
      // Same pattern as getPutPath: cached root plus trimmed delete_item_path, rebuilt after
      // setDynamicProperty clears it.
      if( sDeletePath == null) {
          sDeletePath = getServerRoot()+
              sProperties.getProperty(DELETE_ITEM_PATH).trim();
      }
      return sDeletePath;
  }

	public static String getHelpGuide() {
		return getInstance().getProperty(HELP_GUIDE);
	}
	public static String getWebSite() {
		return getInstance().getProperty(WEB_SITE);
	}
	public static String getFaq() {
		return getInstance().getProperty(FAQ);
	}

	/**
	 * Only the exact lowercase text "true" counts; "True", "yes" or a missing key all yield false.
	 */
	public static boolean showHidden() {
		return "true".equals(getInstance().getProperty(SHOW_HIDDEN));
	}

  public static boolean showText() {
    return "true".equals(getInstance().getProperty(SHOW_TEXT));
  }
  public static boolean showHTML() {
    return "true".equals(getInstance().getProperty(SHOW_HTML));
  }

  public static boolean showImage() {
    return "true".equals(getInstance().getProperty(SHOW_IMAGE));
  }
  public static boolean showGraph() {
    return "true".equals(getInstance().getProperty(SHOW_GRAPH));
  }
  public static boolean showDraw() {
    return "true".equals(getInstance().getProperty(SHOW_DRAWING));
  }
  public static boolean showAnimation() {
    return "true".equals(getInstance().getProperty(SHOW_ANIMATION));
  }
  public static boolean show3D() {
    return "true".equals(getInstance().getProperty(SHOW_3D));
  }
	public static boolean checkForUpdates() {
		return "true".equals(getInstance().getProperty(CHECK_FOR_UPDATE));
	}

	public static String getDebugLevel() {
		return getInstance().getProperty(DEBUG_LEVEL);
	}

	/**
	 * If the given property's value is null or empty, then
	 * set it to the given default value.  Otherwise, let it be.
	 */
	public static void setDefaultPropertyValueIfNone(String property, String defaultValue) {
    // Treats null and "" alike as missing; a whitespace-only value such as " " is kept as set.
    // Works on the singleton, so it triggers loading if needed.
    String propertyValue = getInstance().getProperty(property);
		if (propertyValue == null || propertyValue.equalsIgnoreCase("")) {
			getInstance().setProperty(property, defaultValue);
		}
	}

  public static String getDiscPath() {
      // Cached root plus trimmed discussion_path; cleared by setDynamicProperty like the other URL
      // caches.
      if( sDisc_servlet == null) {
          sDisc_servlet =  getServerRoot()+
              sProperties.getProperty(DISCUSSION_PATH).trim();
      }
      return sDisc_servlet ;
  }

  public static String getLoginPath() throws Exception {
      // Unlike the other path getters, a missing login_path is reported as a checked Exception
      // naming the key rather than failing inside trim.
      if( sLoginPath == null) {
          String lg_servlet = sProperties.getProperty(LOGIN_PATH);
          if (lg_servlet == null) {
              throw new Exception("cannot find property for " + LOGIN_PATH);
          }
          else {
              sLoginPath = getServerRoot() + lg_servlet.trim();
          }
      }
      return sLoginPath;
  }
  public static String getInitPath() {
      // Init, group and user paths follow the same cache-then-concatenate pattern as getPutPath.
      if( sInitPath == null) {
          sInitPath = getServerRoot()+
              sProperties.getProperty(INIT_PATH).trim();
      }
      return sInitPath ;
  }
  public static String getGroupPath() {
      if( sGroupPath == null) {
          sGroupPath = getServerRoot()+
              sProperties.getProperty(GROUP_PATH).trim();
      }
      return sGroupPath;
  }
  public static String getUserPath() {
      if( sUserPath == null) {
          sUserPath = getServerRoot()+
              sProperties.getProperty(USER_PATH).trim();
      }
      return sUserPath ;
  }

  /**
   * Get the initial file path root */

  public static String getFileRoot() {
      // Cached root plus trimmed file_path, rebuilt after setDynamicProperty clears it.
      if( sFilePath == null) {
          sFilePath =  getServerRoot()+
              sProperties.getProperty(FILE_PATH).trim();
      }
      return sFilePath;
  }

}
