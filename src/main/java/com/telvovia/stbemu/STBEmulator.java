/*
 * Holds the application-wide state and build configuration for the app. A static initializer takes
 * one flavor id (Options.APP_MOD_VERSION) and, by a switch over the Flavors ids, overwrites the
 * mutable Options flags that other code reads; it also flags devices whose model name starts with
 * "AFT". On startup, onCreate stores the singleton references first, because later steps such as
 * the analytics tracker setup and the cache-directory lookup read them through getAppInstance. It
 * then reads the package version, configures Google Analytics, starts Crashlytics through Fabric
 * and resolves a cache directory. While the app runs, updateLocale applies the language chosen in
 * preferences, setupDebugOptions loads debug flags, and getTracker lazily creates and caches
 * analytics trackers.
 */
package com.telvovia.stbemu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.libcommon.MainApplication;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.lannoren.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

/**
 * Represents STB_Emulator application instance and its configuration
 * 
 */
public class STBEmulator extends Application {
	
	public static final String SLEEP_INTENT = "org.videolan.vlc.SleepIntent";

	/**
	 * Tracker for APP_TRACKER, assigned in onCreate; it is null until then.
	 */
	public Tracker analyticsTracker;
	/**
	 * Built in onCreate from this application; getInstance returns null before that.
	 */
	private static MainApplication instance;
    /**
     * Set as the first step of onCreate so that later steps and static helpers such as
     * getAppResources can reach this object.
     */
    private static STBEmulator appInstance;
	private static final AbstractLogger logger = AbstractLogger.createLogger(STBEmulator.class);

	private static final String BUG_SENSE_KEY = "YOUR_BUGSENSE_KEY";
	public static final String CHROMECAST_APP_ID = "YOUR_CHROMECAST_APP_ID";

	/**
	 * Absolute path chosen by initHttpCacheDirectory: the external cache, else the internal cache,
	 * else the download cache directory; it stays null if every lookup fails.
	 */
	public static String APP_CACHE_DIR = null;

	/**
	 * These defaults are kept if the package lookup in onCreate throws NameNotFoundException.
	 */
	private String appVersionName = "0.0";
	private int appVersionCode = 0;
	
    /**
     * Maps a module class name to its activity URL; addModule replaces the URL when a class name
     * is repeated.
     */
    private final HashMap<String, String> modules = new HashMap<String, String>();

    /**
     * Lazily filled cache used by getTracker, with one entry per requested name.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private AppCompatActivity mainActivity;

	/**
	 * Build switches read across the app. The final fields are compile-time constants. The
	 * non-final ones start at these defaults and may be overwritten once by the static initializer
	 * below, according to APP_MOD_VERSION; four of the debug flags can also be overwritten by
	 * setupDebugOptions.
	 */
	public static final class Options {

		public static final boolean CHROMECAST_ENABLED = true;

		public static final boolean API_DEBUG_ENABLED = true;

		

		/**
		 * Checks video playback
		 */
		public static final boolean DEBUG_VIDEO = false;
		public static final boolean DEBUG_SCREEN_ENABLED = false;
		public static final boolean CHECK_SETTINGS_ONLINE = false;
		public static final boolean HTTP_CACHE_ENABLED = false;

		public static final boolean DEBUG_URL_SIMPLIFY = false;
		public static final boolean SCREEN_MODAL_ENABLED = false;
		public static final boolean HARDWARE_ACCELERATION_ENABLED = false;

		public static final boolean SETTINGS_ARCHIVING_ENABLED = true;

		public static final String PRESET_PROFILE = "";
		public static final boolean TEST_FIRST_RUN = false;

		public static final boolean UPNP_CLIENT_DEBUG = false;

		public static final boolean DEBUG_ENABLED = false;
		
		public static final boolean UPNP_CLIENT_ENABLED = false;
		public static final boolean SAMBA_CLIENT_ENABLED = true;
		public static final boolean DRAWING_CACHE_ENABLED = false;
		public static final boolean DRAW_GRID = false;

		public static final boolean KEYBOARD_POLLING = false;

		public static final boolean GENERATE_RANDOM_MAC_FOR_PROFILE = false;

		/**
		 * Write logs to internal file
		 */
		public static final boolean WRITE_LOGS = false;

		/**
		 * Selects the flavor branch in the static initializer. With NFPS, that branch turns on
		 * REMOTE_CONTROL_APP_ENABLED, IS_NFPS_BASED and CHECK_MAC_FORMAT and turns off
		 * USER_CAN_ADD_PROFILES.
		 */
		public static final String APP_MOD_VERSION = Flavors.NFPS;

		/**
		 * At most one of these four family flags becomes true, set by the flavor's branch in the
		 * static initializer.
		 */
		public static boolean IS_ADMINIPTV_BASED = false;
		public static boolean IS_IPTVPANEL_BASED = false;
		public static boolean IS_TOPAL_BASED = false;
		public static boolean IS_NFPS_BASED = false;

		/**
		 * Set in the static initializer when the device model string starts with "AFT", whatever
		 * the flavor.
		 */
		public static boolean IS_AMAZON_FIRE_TV = false;

		public static boolean CHECK_MAC_FORMAT = false;

		public static boolean SETTINGS_PASSWORD_PROTECTION = false;
		public static boolean NEED_SERVER_CHECKING = false;
		public static boolean ACTION_BAR_ENABLED = true;
		public static boolean ACTION_BAR_TEXT_ENABLED = true;
		/**
		 * The TREN_TV branch sets both this and DEFAULT_TOUCH_MODE to 1; every other flavor keeps
		 * 0.
		 */
		public static int DEFAULT_CONTROL_MODE = 0;
		public static int DEFAULT_TOUCH_MODE = 0;
		public static boolean USER_CAN_SWITCH_CONTROL_MODE = true;
		public static boolean USER_CAN_CHANGE_AUDIO_LANGUAGE = true;
		public static boolean USER_CAN_CHANGE_SUBTITLES_LANGUAGE = true;
		public static boolean USER_CAN_CHANGE_PROFILE = true;
		public static boolean USER_CAN_CHANGE_MEDIA_PLAYER = true;
		public static boolean USE_CHANNELS_BLACKLIST = false;
		public static boolean ALLOW_CHANGE_PORTAL_IF_AUTH_FAILED = false;
		public static boolean SHOW_TOUCH_BUTTONS = true;
        public static boolean SHOW_FLAVOR_IN_TITLE = false;
		public static boolean RETURN_ANDROID_ID_INSTEAD_OF_MAG_ID = false;
		public static boolean USE_NEW_MAG_HASH_METHOD = true;
		public static boolean SHOW_ADMOB_BANNERS = false;
		public static boolean ENABLE_LIBAV = false;
		public static boolean EXTERNAL_PLAYER_ENABLED = true;
		public static boolean LOAD_PROFILES_FROM_EXTERNAL_SERVER = false;
        public static boolean VLC_PLAYER_ENABLED = true;
        public static boolean EXO_PLAYER_ENABLED = false;
		public static boolean USER_CAN_ADD_PROFILES = true;
		public static String APP_DEFAULT_LANGUAGE = "default";
		public static boolean LONG_PRESS_RED_TO_RELOAD_PORTAL = false;
		public static boolean LONG_PRESS_GREEN_TO_SHOW_SERIAL_NUMBER = false;
		public static boolean INSTALL_SHORTCUT_ON_START = false;
		public static boolean BACKUP_ENABLED = true;
		public static boolean REMOTE_CONTROL_APP_ENABLED = false;
        public static boolean DONATE_ENABLED = false;
		public static boolean PROFILES_PAGE_ENABLED = true;
		public static boolean KEY_CONFIGURATION_ENABLED = true;
		public static boolean APP_ABOUT_SCREEN_ENABLED = true;
        public static boolean SPLASH_SCREEN_ENABLED = false;
        /**
         * Only the TREN_TV branch enables the splash screen, with a timeout of 5000 and the
         * loading drawable as its image.
         */
        public static int SPLASH_SCREEN_TIMEOUT = 0;
        public static int SPLASH_SCREEN_IMAGE_ID = 0;

		/**
		 * Only the TREN_TV branch enables this, with TIME_LIMIT_DAYS set to 30.
		 */
		public static boolean TIME_LIMIT_ENABLED = false;
		public static int TIME_LIMIT_DAYS = 0;

		/**
		 * Detect blocking calls in the activity main thread
		 */
		public static boolean DEBUG_THREADS = false;
		
		public static boolean DEBUG_AJAX = false;
		
		/**
		 * Put more logs on STUBbed functions
		 */
		public static boolean DEBUG_STUB = false;

		
		/**
		 * Put more logs relative to injections
		 */
		public static boolean DEBUG_INJECTIONS = false;
		public static boolean DEBUG_RESOURCES = false;
}
	

	static {

		// A switch on a String compares with equals, and each label must be a distinct constant,
		// so ids that share a value, such as MYGICA_NONE and MYGICA_BASE, can have only one case.
		// Flavors without a case, and any unmatched value, keep every Options default.
		switch (Options.APP_MOD_VERSION) {
		case Flavors.MYGICA_BASE:
		{
			Options.DONATE_ENABLED = false;
			Options.SETTINGS_PASSWORD_PROTECTION = true;
			Options.KEY_CONFIGURATION_ENABLED = false;
			Options.APP_ABOUT_SCREEN_ENABLED = false;
			Options.USE_CHANNELS_BLACKLIST = false;
			Options.SHOW_TOUCH_BUTTONS = false;
			Options.VLC_PLAYER_ENABLED = false;
			Options.USER_CAN_CHANGE_AUDIO_LANGUAGE = false;
			Options.USER_CAN_CHANGE_SUBTITLES_LANGUAGE = false;
			Options.APP_DEFAULT_LANGUAGE = "en";
			break;
		}

		// Every flavor in this group gets server checking, portal change after failed
		// authentication, RETURN_ANDROID_ID_INSTEAD_OF_MAG_ID, and the IS_ADMINIPTV_BASED family
		// flag.
		case Flavors.DESIWORLD:
		case Flavors.Dream_IPTV:
		case Flavors.Esoips_TV:
		case Flavors.FOUR_FUL:
		case Flavors.FourStream2st:
		case Flavors.IPPLUS_TV:
		case Flavors.IPTV_SMRTNIK:
		case Flavors.IPTV_WORLD:
		case Flavors.PRIZMA_TV:
		case Flavors.Satxtreme:
		case Flavors.TVHD:
		case Flavors.SATLOVER:
		case Flavors.FRIPTV:
		case Flavors.EONWAVEIPTV:
		case Flavors.FAST_IPTV:
		case Flavors.GENIETV:
		case Flavors.SMART_IPTV:
		case Flavors.istreamfaith:
		case Flavors.iptvland:
		case Flavors.nuvidio:
		case Flavors.FULLIPTV:
		case Flavors.IPTV_FRANCE:
		case Flavors.SMILEYIPTV:
		case Flavors.ISMART:
		case Flavors.BLACKTEAM:
		case Flavors.PLANETTV:
		case Flavors.BOSNACAFE:
		case Flavors.MAKIPTV:
		case Flavors.MAGIC_TV_SUPER:
		{
			Options.NEED_SERVER_CHECKING = true;
			Options.ALLOW_CHANGE_PORTAL_IF_AUTH_FAILED = true;
			Options.RETURN_ANDROID_ID_INSTEAD_OF_MAG_ID = true;
			Options.IS_ADMINIPTV_BASED = true;
			break;
		}

		// Same settings as the group above, except that the family flag is IS_IPTVPANEL_BASED.
		case Flavors.IPTVPANEL_DEMO:
		case Flavors.IPSATTV:
		case Flavors.ZONE4TV:
		case Flavors.IPTVPANEL:
		{
			Options.NEED_SERVER_CHECKING = true;
			Options.ALLOW_CHANGE_PORTAL_IF_AUTH_FAILED = true;
			Options.RETURN_ANDROID_ID_INSTEAD_OF_MAG_ID = true;
			Options.IS_IPTVPANEL_BASED = true;
			break;
		}
			
		case Flavors.ROCKET:
		case Flavors.NFPS:
		case Flavors.IPTV66: {
			Options.REMOTE_CONTROL_APP_ENABLED = true;
			Options.USER_CAN_ADD_PROFILES = false;
			Options.IS_NFPS_BASED = true;
			Options.CHECK_MAC_FORMAT = true;
			break;
		}
		
		// Turns off the external player and loads profiles from an external server instead.
		case Flavors.EASYTRADING : {
			Options.EXTERNAL_PLAYER_ENABLED = false;
			Options.LOAD_PROFILES_FROM_EXTERNAL_SERVER = true;
			break;
		}
			
		case Flavors.JUBOX_TV:
		case Flavors.TOPAL:
		case Flavors.TV_BALKAN:
		{
			Options.IS_TOPAL_BASED = true;
			break;
		}

		
		case Flavors.GOOGLE_PLAY_PRO: {
			Options.REMOTE_CONTROL_APP_ENABLED = true;
			break;
		}
		
			case Flavors.XTREAMCODES: {
				Options.REMOTE_CONTROL_APP_ENABLED = true;
				Options.PROFILES_PAGE_ENABLED = false;
				break;
			}
			case Flavors.XSTREAMER:
				Options.USER_CAN_ADD_PROFILES = false;
				break;
			case Flavors.XTREM_IPTV:
				Options.USER_CAN_ADD_PROFILES = false;
				Options.NEED_SERVER_CHECKING = true;
				break;
			// The most restrictive branch: it locks the language, profile, player and control-mode
			// choices, forces the language "bs", and enables the splash screen and the time limit.
			case Flavors.TREN_TV: {
				Options.USE_CHANNELS_BLACKLIST = false;
				Options.USER_CAN_ADD_PROFILES = false;
				Options.ACTION_BAR_TEXT_ENABLED = false;
				Options.USER_CAN_SWITCH_CONTROL_MODE = false;
				Options.DEFAULT_CONTROL_MODE = 1;
				Options.SPLASH_SCREEN_ENABLED = true;
				Options.SPLASH_SCREEN_TIMEOUT = 5000;
				Options.SPLASH_SCREEN_IMAGE_ID = R.drawable.loading;
				Options.APP_DEFAULT_LANGUAGE = "bs";
				Options.USER_CAN_CHANGE_AUDIO_LANGUAGE = false;
				Options.USER_CAN_CHANGE_SUBTITLES_LANGUAGE = false;
				Options.USER_CAN_CHANGE_PROFILE = false;
				Options.USER_CAN_CHANGE_MEDIA_PLAYER = false;
				Options.DEFAULT_TOUCH_MODE = 1;
				Options.LONG_PRESS_RED_TO_RELOAD_PORTAL = true;
				Options.LONG_PRESS_GREEN_TO_SHOW_SERIAL_NUMBER = true;

				Options.TIME_LIMIT_ENABLED = true;
				Options.TIME_LIMIT_DAYS = 30;
				break;
			}
			// GOOGLE_PLAY has the same value as DEFAULT_FLAVOR, so this branch also covers that
			// id.
			case Flavors.GOOGLE_PLAY :
				Options.SHOW_ADMOB_BANNERS = true;
				Options.BACKUP_ENABLED = false;
				Options.USE_CHANNELS_BLACKLIST = true;
				break;

			case Flavors.LIBAV:
				Options.ENABLE_LIBAV = true;
				break;
		}

		// Runs after the switch and independently of the flavor, using the device model name.
		if (android.os.Build.MODEL.startsWith("AFT")) {
			Options.IS_AMAZON_FIRE_TV = true;
		}
	}

	@Override
	public void onCreate() {
        // Must come first, because setAppVersion below and initHttpCacheDirectory read this object
        // through getAppInstance.
        appInstance = this;
        // Installed before the remaining startup steps, so uncaught failures on later threads and
        // in the main thread go through handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);
		instance = new MainApplication(this);
        // Reads DEBUG_THREADS as it stands at this point; setupDebugOptions is what fills it from
        // preferences.
        initThreadPolicy();

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionName = pi.versionName;
			appVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Set the log level to VERBOSE to see debug log messages.
		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(0);

		// Creates and caches the tracker built from R.xml.global_tracker.
		analyticsTracker = getTracker(TrackerName.APP_TRACKER);
		analyticsTracker.setAppName(getString(R.string.app_name));
		analyticsTracker.setAppVersion(getAppInstance().getAppVersionName());
		analyticsTracker.enableAutoActivityTracking(true);
		analyticsTracker.enableExceptionReporting(true);
		analyticsTracker.enableAdvertisingIdCollection(true);

		super.onCreate();

			//Crashlytics SDK
		Fabric.with(this, new Crashlytics());

 		initHttpCacheDirectory();

        // The status code is only logged; nothing here acts on it.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        logger.debug("Google Play Services result: " + result);
        logger.debug("Device name:" + android.os.Build.MODEL);

	}

	/**
	 * Reads "lang" from preferences, falling back to APP_DEFAULT_LANGUAGE, maps it to a Locale,
	 * and applies it to both the JVM default and this application's Resources.
	 */
	public void updateLocale() {
		String requestedLocale = AppConfig.getInstance().getPreferences()
				.getString("lang", Options.APP_DEFAULT_LANGUAGE);
		logger.debug("[LOCALE]: Requested locale: " + requestedLocale);
		// A null or empty value leaves all locale settings untouched.
		if (requestedLocale == null || requestedLocale.equals(""))	{
			return;
		}
		Locale newLocale;
		// "zh-TW" is tested before the general "zh" prefix, which would otherwise map it to
		// Locale.CHINA (simplified Chinese).
		if (requestedLocale.equals("zh-TW")) {
			newLocale = Locale.TRADITIONAL_CHINESE;
		}
		else if (requestedLocale.startsWith("zh")) {
			newLocale = Locale.CHINA;
		}
		else if (requestedLocale.equals("pt-BR")) {
			newLocale = new Locale("pt", "BR");
		}
		else if (requestedLocale.equals("bn-IN") || requestedLocale.startsWith("bn")) {
			newLocale = new Locale("bn", "IN");
		}
		else {
			// Keeps only the part before the first hyphen: "de-AT" becomes the language de with no
			// country.
			String localeCode = requestedLocale;
			if (requestedLocale.contains("-")) {
				localeCode = requestedLocale.substring(0, requestedLocale.indexOf('-'));
			}
			newLocale = new Locale(localeCode);
		}
		// The stored value "default" passes through new Locale("default") unchanged, so it is
		// caught here and replaced by the current JVM default locale.
		if (newLocale.getLanguage().equals("default")) {
			newLocale = Locale.getDefault();
		}
		logger.debug("[LOCALE]: Changed locale -> " + newLocale + " " + newLocale.getLanguage());

		// Sets the process default locale, then pushes a new Configuration holding only this
		// locale to the app Resources, keeping the current display metrics.
		Locale.setDefault(newLocale);
		Configuration conf = new Configuration();
		conf.locale = newLocale;
		getResources().updateConfiguration(conf,
				getResources().getDisplayMetrics());
	}

	/**
	 * Fill debug variables from preferences
	 */
	public static void setupDebugOptions() {
		// Each flag becomes false when its preference key is absent.
		SharedPreferences sp = AppConfig.getInstance().getPreferences();
		Options.DEBUG_THREADS = sp.getBoolean("debug_threads", false);
        Options.DEBUG_STUB = sp.getBoolean("debug_stub", false);
		Options.DEBUG_INJECTIONS = sp.getBoolean("debug_injections", false);
		Options.DEBUG_RESOURCES = sp.getBoolean("debug_resources", false);
	}

	void initThreadPolicy() {
		// StrictMode only logs violations here; when DEBUG_THREADS is false, no policy is changed.
		if (Options.DEBUG_THREADS) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectCustomSlowCalls()
                    .detectNetwork()
					.penaltyLog()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll()
                    .penaltyLog()
					.build());
		}
	}

	void initHttpCacheDirectory() {

		// getExternalCacheDir can return null, for example when external storage is unavailable;
		// the resulting NullPointerException is caught and treated as no result.
		try {
			APP_CACHE_DIR = getAppInstance().getExternalCacheDir()
					.getAbsolutePath();
		} catch (Exception e) {
			APP_CACHE_DIR = null;
		}
		if (APP_CACHE_DIR == null) {

			logger.info("Cannot get external cache directory. Trying to get internal one.");

			try {
				APP_CACHE_DIR = getAppInstance().getCacheDir()
						.getAbsolutePath();
			} catch (Exception e) {
				// Reached only when the internal lookup throws; the download cache directory is
				// the last fallback.
				try {
					APP_CACHE_DIR = Environment
							.getDownloadCacheDirectory().getAbsolutePath();
				} catch (Exception e2) {
					APP_CACHE_DIR = null;
				}
			}

		}
			logger.debug("App cache directory: " + APP_CACHE_DIR);
		}

	/**
	 * Synchronized so that concurrent callers cannot build two trackers for one name. Only
	 * APP_TRACKER gets a tracker, built from R.xml.global_tracker; other names are stored as null,
	 * and because containsKey is then true, later calls return that cached null without retrying.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
            	t = analytics.newTracker(R.xml.global_tracker);
            }

			mTrackers.put(trackerId, t);
		}

		return mTrackers.get(trackerId);
	}

	public static MainApplication getInstance() {
		return instance;
	}

    public static STBEmulator getAppInstance() {
        return appInstance;
    }

    /**
     * String ids compared against Options.APP_MOD_VERSION in the static initializer.
     * DEFAULT_FLAVOR and GOOGLE_PLAY share one value, as do MYGICA_NONE and MYGICA_BASE.
     */
    public static final class Flavors {
		public static final String NFPS = "nfps";
		public static final String ROCKET = "rocket";
		public static final String DEFAULT_FLAVOR = "googleplay";
		public static final String GOOGLE_PLAY = "googleplay";
		public static final String GOOGLE_PLAY_PRO = "googleplay_pro";
		public static final String BOSNACAFE = "bosnacafe";
		public static final String MAGIC_TV_SUPER = "magictvsuper";
		public static final String MYGICA_NONE = "mygica";
		public static final String MYGICA_BASE = "mygica";
		public static final String IPTV_FRANCE = "iptvfrance";
		public static final String SMILEYIPTV = "smileyiptv";
		public static final String LIBAV = "libav";
		public static final String EXOPLAYER = "exoplayer";
		public static final String CHROMECAST = "chromecast";
		public static final String FULLIPTV = "fulliptv";
		public static final String XTREM_IPTV = "xtremiptv";
		public static final String IPTV66 = "iptv66";
		public static final String IPSATTV = "ipsattv";
		public static final String ZONE4TV = "zone4tv";
		public static final String IPTVPANEL = "iptvpanel";
		public static final String IPTVPANEL_DEMO = "iptvpanel_demo";
		public static final String EASYTRADING = "easytrading";
		public static final String SMART_IPTV = "smartiptv";
		public static final String FRIPTV = "friptv";
		public static final String EONWAVEIPTV = "eonwaveiptv";
		public static final String TOPAL = "topal";
		public static final String JUBOX_TV = "jubox_tv";
		public static final String TV_BALKAN = "tv_balkan";
		public static final String GENIETV = "genietv";
		public static final String XSTREAMER = "xstreamer";
		public static final String XTREAMCODES = "xtreamcodes";
		public static final String FAST_IPTV = "fastiptv";
		public static final String PLANETTV = "planettv";
		public static final String BLACKTEAM = "blackteam";
		public static final String DESIWORLD = "desiworld";
		public static final String PRIZMA_TV = "prizmatv";
		public static final String MAKIPTV = "makiptv";
        public static final String Satxtreme = "satxtreme";
        public static final String TVHD= "tvhd";
        public static final String IPPLUS_TV ="ipplus_tv";
        public static final String FourStream2st = "four_stream2st";
        public static final String FOUR_FUL = "fourful";
        public static final String Dream_IPTV ="dream_iptv";
        public static final String Esoips_TV ="esoips_tv";
        public static final String SATLOVER ="satlover";
        public static final String IPTV_SMRTNIK = "iptvsmrtnik";
        public static final String IPTV_WORLD = "iptvworld";
		public static final String TREN_TV = "trentv";
		public static final String ISMART = "ismart";
		public static final String istreamfaith = "istreamfaith";
		public static final String iptvland = "iptvland";
		public static final String nuvidio = "nuvidio";
		public static final String LIUBIMOETV = "liubimoetv";
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs the event; nothing is released here.
        logger.error("System is running low on memory");
    }

	/**
	 * Stores the URL under className in the shared map, replacing any earlier entry.
	 */
	public void addModule(String className, String activityUrl) {
        logger.info("Adding global module " + className + " as " + activityUrl);
        modules.put(className, activityUrl);
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers show up in later reads.
     */
    public HashMap<String, String> getModules() {
        return modules;
    }

    public String getAppVersionName() {
		return appVersionName;
	}

    public int getAppVersionCode() {
        return appVersionCode;
    }

	/**
	 * Returns the compile-time flavor id that selected the Options branch.
	 */
	public String getAppModVersion() {
		return Options.APP_MOD_VERSION;
	}

    /**
     * Only APP_TRACKER produces a real tracker in getTracker.
     */
    public enum TrackerName {
        APP_TRACKER,        // Tracker used only in this app.
        GLOBAL_TRACKER,     // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER
    }

    /**
     * Null until setMainActivity is called; this class never clears it.
     */
    public AppCompatActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(AppCompatActivity instance) {
        mainActivity = instance;
    }

	/**
	 * Depends on onCreate having set appInstance; a call made earlier throws a
	 * NullPointerException.
	 */
	public static Resources getAppResources() {
		return appInstance.getResources();
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed before classes from secondary dex files are loaded, which
        // is why this runs in attachBaseContext rather than in onCreate.
        MultiDex.install(this); //don't forget this line
    }

    /**
     * Logs the throwable's string form, then prints its stack trace; the catch covers a failure
     * while printing.
     */
    private void handleUncaughtException(Thread thread, Throwable e) {
        logger.error(String.valueOf(e));

        try {
            e.printStackTrace();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

}
