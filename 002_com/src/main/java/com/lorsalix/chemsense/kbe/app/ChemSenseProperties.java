package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.util.DebugUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class reads the ChemSense.properties file and provides access to the
 * key/values stored in that file.
 * 
 * This object tries to maintain specific default values where possible. It will
 * no LONGER write to the ChemSense.properties file. Instead it will write to
 * dynamic.properties, which is a file that contains user preferences that are
 * intermittently changed.
 * 
 * Objects that change the properties should use the static methods provided in
 * this class and then that class should write out the dynamic.properties.
 * 
 * If dynamic.properties does not contain a certain dynamic property, the next
 * value loaded will be from ChemSense.properties
 * 
 */
public class ChemSenseProperties extends Properties {
    
    public static final String PROPERTY_FILE_NAME = "ChemSense.properties";
    public static final String DYNAMIC_PROPERTY_FILE_NAME = "dynamic.properties";
    public static final boolean ALLOW_DEFAULTS = true;
    
    private static ChemSenseProperties sProperties;
    
    private static File sHomeDir;
    
    private static String sServer_root;
    private static String sDisc_servlet = null;
    private static String sLoginPath;
    private static String sInitPath;
    private static String sGroupPath;
    private static String sUserPath;
    private static String sFilePath;
    private static String sDeletePath = null;
    private static String sPut_servlet;
    private static String sGet_servlet = null;
    
    private Properties mDynamicProps = new Properties();
    
    // property keys
    public static final String SERVER_ROOT = "server_root";
    public static final String LOGIN_PATH = "login_path";
    public static final String INIT_PATH = "init_path";
    public static final String GROUP_PATH = "group_path";
    public static final String USER_PATH = "user_path";
    public static final String FILE_PATH = "file_path";
    public static final String DISCUSSION_PATH = "discussion_path";
    public static final String DELETE_ITEM_PATH = "delete_item_path";
    public static final String PUT_SERVLET = "put_servlet";
    public static final String GET_SERVLET = "get_servlet";
    public static final String USERNAME = "last_username";
    public static final String FUTURE_PROMPT = "future_prompt";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String PASSWORD = "password";
    public static final String PROXY_SET = "proxySet";
    public static final String PROXY_HOST = "proxyHost";
    public static final String PROXY_PORT = "proxyPort";
    
    public static final String MAILCAP_FILE = "mailcap_file";
    public static final String MIME_FILE = "mime_file";
    public static final String SERVER_UPDATE_ROOT = "server_update_root";
    public static final String SERVER_UPDATE_FILE = "server_update_file";
    public static final String LOCAL_UPDATE_FILE = "local_update_file";
    public static final String UPDATE_SCRIPT = "update_script";
    public static final String CHECK_FOR_UPDATE = "check_for_update";
    public static final String SUPPORT_EMAIL = "support_email";
    public static final String HELP_GUIDE = "help_guide";
    public static final String WEB_SITE = "web_site";
    public static final String FAQ = "faq";
    
    public static final String SHOW_HIDDEN = "show_hidden";
    
    public static final String DEBUG_LEVEL = "debug_level";
    
    public static final String SHOW_TEXT = "show_text";
    public static final String SHOW_IMAGE = "show_image";
    public static final String SHOW_HTML = "show_html";
    public static final String SHOW_GRAPH = "show_graph";
    public static final String SHOW_DRAWING = "show_drawing";
    public static final String SHOW_ANIMATION = "show_animation";
    public static final String SHOW_3D = "show_3d";
    
    
    public static final String[] DYNAMIC_PROPERTIES = {
        USERNAME,FUTURE_PROMPT,SAVE_PASSWORD,PASSWORD,PROXY_SET,PROXY_HOST,PROXY_PORT,
        SERVER_ROOT
    };
    
    public final static String DEFAULT_SUPPORT_EMAIL = "support@courseware-site.example";
    public final static String DEFAULT_MAILCAP_FILE = "kbe/chemsenseMailcap.txt";
    public final static String DEFAULT_MIME_FILE = "kbe/chemsenseMime.txt";
    public final static String DEFAULT_SERVER_UPDATE_ROOT = "http://courseware-site.example/download/update/";
    public final static String DEFAULT_SERVER_UPDATE_FILE = "http://courseware-site.example/download/update/update.xml";
    public final static String DEFAULT_LOCAL_UPDATE_FILE = "kbe/update.xml";
    public final static String DEFAULT_UPDATE_SCRIPT = "updater.bat";
    public final static String DEFAULT_CHECK_FOR_UPDATE = "false";
    public final static String DEFAULT_HELP_GUIDE = "http://courseware-site.example/guide/";
    public final static String DEFAULT_WEB_SITE = "http://courseware-site.example";
    public final static String DEFAULT_FAQ = "http://courseware-site.example/faq.html";
    public final static String DEFAULT_SHOW_HIDDEN = "false";
    public final static String DEFAULT_DEBUG_LEVEL = String.valueOf(2);
    
    public final static String DEFAULT_SHOW_TEXT = "true";
    public final static String DEFAULT_SHOW_IMAGE = "true";
    public final static String DEFAULT_SHOW_HTML = "false";
    public final static String DEFAULT_SHOW_GRAPH = "true";
    public final static String DEFAULT_SHOW_DRAWING = "true";
    public final static String DEFAULT_SHOW_ANIMATION = "true";
    public final static String DEFAULT_SHOW_3D = "false";
    
    public final static String DEFAULT_PROXY_SET = "false";    
    
    private ChemSenseProperties() {
        DebugUtils.println("Loading ChemSense properties...");
        if ( Config.isUsingWebStart() )
            loadStaticPropertiesFromJar();
        else
            loadStaticPropertiesFromFile();
        
        loadDynamicProperties();        
    }
    
    private void loadDynamicProperties() {
        try {
            File dynamic = new File(getHomeDirectory()+"/"+DYNAMIC_PROPERTY_FILE_NAME);
                        
            if ( dynamic.exists() ) {
                DebugUtils.println("Loading dynamic properties...");
                load(new FileInputStream(dynamic));
            }            
        } catch (IOException ex) {
            DebugUtils.println("Problem loading properties: "+getHomeDirectory()+"/"+DYNAMIC_PROPERTY_FILE_NAME);
            DebugUtils.printStackTrace(ex);
        }
    }
    
    private void loadStaticPropertiesFromFile() {
        try {
            this.load(new FileInputStream(getHomeDirectory()+"/"+PROPERTY_FILE_NAME));            
        } catch (IOException ex) {
            DebugUtils.println("Problem loading properties: "+getHomeDirectory()+"/"+PROPERTY_FILE_NAME);
            DebugUtils.printStackTrace(ex);
        }
    }
    
    private void loadStaticPropertiesFromJar() {
        try {
            InputStream propStream = this.getClass().getResourceAsStream("/"+PROPERTY_FILE_NAME);
            if ( propStream != null ) {
                DebugUtils.println("Loading properties from jar...");
                this.load(propStream);
            }
        } catch ( Exception ex ) {
            DebugUtils.println("Problem loading properties from jar file");
            DebugUtils.printStackTrace(ex);
        }
    }
    
    public static void setSystemProperties() {
        // need to set the system properties with the system level proxy settings
        // determine if we have any system level proxy settings
        String set = getInstance().getDynamicProps().getProperty(PROXY_SET);
        String host = getInstance().getDynamicProps().getProperty(PROXY_HOST);
        String port = getInstance().getDynamicProps().getProperty(PROXY_PORT);
        if ( set != null && host != null && port != null ) {
            // set the proxy for the system if there are values for it
            DebugUtils.println("Setting proxy host and port for the System");
            Properties systemSettings = System.getProperties();
            systemSettings.put(PROXY_SET, set);
            systemSettings.put(PROXY_HOST, host);
            systemSettings.put(PROXY_PORT, port);
            System.setProperties(systemSettings);            
        }
    }
    
    /**
     * Used to get the ChemSenseProperties singleton
     */
    public static ChemSenseProperties getInstance() {
        if (sProperties == null)
            sProperties = new ChemSenseProperties();
        
        return sProperties;
    }
    
    /**
     * Sets properties that are missing and have defaults. This method should
     * be called and then ChemSenseProperties should be stored so that the
     * properties file will already have the defaults saved to it.
     */
    public void setDefaultsForMissing() {
        if (ALLOW_DEFAULTS) {
            setDefaultPropertyValueIfNone(SERVER_UPDATE_ROOT,DEFAULT_SERVER_UPDATE_ROOT);
            setDefaultPropertyValueIfNone(LOCAL_UPDATE_FILE,DEFAULT_LOCAL_UPDATE_FILE);
            setDefaultPropertyValueIfNone(SERVER_UPDATE_FILE,DEFAULT_SERVER_UPDATE_FILE);
            setDefaultPropertyValueIfNone(UPDATE_SCRIPT,DEFAULT_UPDATE_SCRIPT);
            setDefaultPropertyValueIfNone(CHECK_FOR_UPDATE,DEFAULT_CHECK_FOR_UPDATE);
            
            setDefaultPropertyValueIfNone(SUPPORT_EMAIL,DEFAULT_SUPPORT_EMAIL);
            setDefaultPropertyValueIfNone(MAILCAP_FILE,DEFAULT_MAILCAP_FILE);
            setDefaultPropertyValueIfNone(MIME_FILE,DEFAULT_MIME_FILE);
            
            setDefaultPropertyValueIfNone(USERNAME,"");
            setDefaultPropertyValueIfNone(FUTURE_PROMPT,"");
            setDefaultPropertyValueIfNone(SAVE_PASSWORD,"");
            
            setDefaultPropertyValueIfNone(HELP_GUIDE,DEFAULT_HELP_GUIDE);
            setDefaultPropertyValueIfNone(WEB_SITE,DEFAULT_WEB_SITE);
            setDefaultPropertyValueIfNone(FAQ,DEFAULT_FAQ);
            setDefaultPropertyValueIfNone(SHOW_HIDDEN,DEFAULT_SHOW_HIDDEN);
            setDefaultPropertyValueIfNone(DEBUG_LEVEL,DEFAULT_DEBUG_LEVEL);
            
            setDefaultPropertyValueIfNone(SHOW_TEXT,DEFAULT_SHOW_TEXT);
            setDefaultPropertyValueIfNone(SHOW_IMAGE,DEFAULT_SHOW_IMAGE);
            setDefaultPropertyValueIfNone(SHOW_HTML,DEFAULT_SHOW_HTML);
            setDefaultPropertyValueIfNone(SHOW_DRAWING,DEFAULT_SHOW_DRAWING);
            setDefaultPropertyValueIfNone(SHOW_ANIMATION,DEFAULT_SHOW_ANIMATION);
            setDefaultPropertyValueIfNone(SHOW_3D,DEFAULT_SHOW_3D);
        }
    }
    
    public static void setDynamicProperty(String property, String value) {
        getInstance().getDynamicProps().setProperty(property,value);
        getInstance().setProperty(property,value);
        // now, make sure we clear the previous values of the path methods
        sServer_root = null;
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
    
    public static void saveDynamicProperties() {
        // write out the dynamic properties to the dynamic file
        try {
            DebugUtils.println("Saving dynamic properties...");
            ChemSenseProperties props = getInstance();
            
            props.getDynamicProps().store(new FileOutputStream(getHomeDirectory()+"/"+DYNAMIC_PROPERTY_FILE_NAME),"dynamic ChemSense properties");
        } catch (IOException ex) {
            DebugUtils.println("Couldn't open "+getHomeDirectory()+"/"+DYNAMIC_PROPERTY_FILE_NAME+" for writing");
        }
    }
    
    /**
     * Returns the working directory, used as the ChemSense home directory
     */
    public static File getHomeDirectory() {
        
        if ( sHomeDir == null )
        {
            String userDirName = System.getProperty("user.dir",null);
            if ( userDirName != null )
                sHomeDir = new File(userDirName);
            else
                sHomeDir = new File(".");
        }
        
        return sHomeDir;
    }
    
    
    public static String getServerUpdateRoot() {
        return (String)getInstance().getProperty(SERVER_UPDATE_ROOT);
    }
    
    public static String getLocalUpdateFile() {
        return (String)getInstance().getProperty(LOCAL_UPDATE_FILE);
    }
    
    
    public static String getServerUpdateFile() {
        return (String)getInstance().getProperty(SERVER_UPDATE_FILE);
    }
    
    public static String getUpdateScript() {
        return (String)getInstance().getProperty(UPDATE_SCRIPT);
    }
    
    public static String getSupportEmail() {
        return (String)getInstance().getProperty(SUPPORT_EMAIL);
    }
    
    public static String getMailcapFile() {
        return (String)getInstance().getProperty(MAILCAP_FILE);
    }
    
    public static String getMimeFile() {
        return (String)getInstance().getProperty(MIME_FILE);
    }
    
    public static String getUsername() {
        return (String)getInstance().getProperty(USERNAME);
    }
    
    public static String getPassword() {
        return (String)getInstance().getProperty(PASSWORD);
    }
    
    public static String getFuturePrompt() {
        return (String)getInstance().getProperty(FUTURE_PROMPT);
    }
    
    public static String getSavePassword() {
        return (String)getInstance().getProperty(SAVE_PASSWORD);
    }
    
    public static String getPutPath() {
        if ( sPut_servlet == null )
            sPut_servlet = getServerRoot() + sProperties.getProperty(PUT_SERVLET).trim();
        return sPut_servlet;
    }
    
    public static String getGetPath() {
        if ( sGet_servlet == null )
            sGet_servlet = getServerRoot() + sProperties.getProperty(GET_SERVLET).trim();
        return sGet_servlet;
    }
    
    public static String getServerRoot() {
        if ( sServer_root == null ) {
            getInstance();
            sServer_root = (sProperties.getProperty(SERVER_ROOT));
            if ( sServer_root == null )
                System.out.println("the properties file MUST have a value for 'server_root'");
            
            sServer_root = sServer_root.trim();
            if ( !sServer_root.endsWith("/")  )
                sServer_root += "/";
        }
        
        return sServer_root;
    }
    
    public static String getDeletePath() {
        if ( sDeletePath == null )
            sDeletePath = getServerRoot() + sProperties.getProperty(DELETE_ITEM_PATH).trim();
        return sDeletePath;
    }
    
    public static String getHelpGuide() {
        return (String)getInstance().getProperty(HELP_GUIDE);
    }
    
    public static String getWebSite() {
        return (String)getInstance().getProperty(WEB_SITE);
    }
    
    public static String getFaq() {
        return (String)getInstance().getProperty(FAQ);
    }
    
    public static boolean showHidden() {
        return "true".equals((String)getInstance().getProperty(SHOW_HIDDEN));
    }
    
    public static boolean showText() {
        return "true".equals((String)getInstance().getProperty(SHOW_TEXT));
    }
    
    public static boolean showHTML() {
        return "true".equals((String)getInstance().getProperty(SHOW_HTML));
    }
    
    public static boolean showImage() {
        return "true".equals((String)getInstance().getProperty(SHOW_IMAGE));
    }
    
    public static boolean showGraph() {
        return "true".equals((String)getInstance().getProperty(SHOW_GRAPH));
    }
    
    public static boolean showDraw() {
        return "true".equals((String)getInstance().getProperty(SHOW_DRAWING));
    }
    
    public static boolean showAnimation() {
        return "true".equals((String)getInstance().getProperty(SHOW_ANIMATION));
    }
    
    public static boolean show3D() {
        return "true".equals((String)getInstance().getProperty(SHOW_3D));
    }
    
    public static boolean checkForUpdates() {
        return "true".equals((String)getInstance().getProperty(CHECK_FOR_UPDATE));
    }
    
    public static String getDebugLevel() {
        return (String)getInstance().getProperty(DEBUG_LEVEL);
    }
    
    public static void setDefaultPropertyValueIfNone(String property, String defaultValue) {
        if ( ALLOW_DEFAULTS ) {
            String propertyValue = (String)getInstance().getProperty(property);
            
            if ( propertyValue == null || propertyValue.equalsIgnoreCase("") ) {
                getInstance().setProperty(property, defaultValue);
            }
        }
    }
    
    public static String getDiscPath() {
        // load the Discussion url
        if ( sDisc_servlet == null )
            sDisc_servlet = getServerRoot() + sProperties.getProperty(DISCUSSION_PATH).trim();
        return sDisc_servlet;
    }
    
    public static String getLoginPath() throws Exception {
        if ( sLoginPath == null ) {
            // load the Login url
            if ( sProperties.getProperty(LOGIN_PATH) == null ) {
                throw new Exception("cannot find property for login_path");
            }
            sLoginPath = getServerRoot()+sProperties.getProperty(LOGIN_PATH).trim();
        }
        return sLoginPath;
    }
    
    public static String getInitPath() {
        if ( sInitPath == null ) {
            // load the Initialization url
            sInitPath = getServerRoot()+sProperties.getProperty(INIT_PATH).trim();
        }
        return sInitPath;
    }
    
    public static String getGroupPath() {
        if ( sGroupPath == null ) {
            // load the group url
            sGroupPath = getServerRoot()+ sProperties.getProperty(GROUP_PATH).trim();
        }
        return sGroupPath;
    }
    
    public static String getUserPath() {
        if ( sUserPath == null ) {
            // load the user url
            sUserPath = getServerRoot()+ sProperties.getProperty(USER_PATH).trim();
        }
        return sUserPath;
    }
    
    public static String getFileRoot() {
        if ( sFilePath == null ) {
            // load the file url
            sFilePath = getServerRoot()+ sProperties.getProperty(FILE_PATH).trim();
        }
        return sFilePath;
    }
    
}
