package com.skplanet.rol;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * The core class of ROL-sdk.<br/>
 * <br/>
 * You have to call {@link #init(Context, String, boolean)} method when you
 * want to use ROL-sdk.
 * If you don't call this method, exception will be occurred
 * because the context is not initialized.
 */
public class RoLContext {
    public final static String ROL_LIVE_SERVER = "images.example";
    public final static String ROL_DEBUG_SERVER = "images-dev.example";

    /**
     * Data-saving modes, also used as column indexes into QUALITY_TABLE. Mode 0 means battery low,
     * has no constant, and is set only by updateQualityMode.
     */
    public final static int HIGH_SAVING = 1;
    public final static int MID_SAVING = 2;
    public final static int LOW_SAVING = 3;

    // singleton
    private static RoLContext instance = null;
    /**
     * Guards only singleton creation in getInstance. The quality and network fields are read and
     * written without it.
     */
    private static Object lock = new Object();

    // android sdk version
    static int sdkInt = android.os.Build.VERSION.SDK_INT;

    // quality table, row by density (<= 2.0, > 2.0), column by quality mode
    private final static int QUALITY_TABLE[][] = {
            {40, 75, 85, 90},
            {40, 40, 50, 60}
    };

    // quality_mode
    private int qualityMode;

    // ROL server info
    private String serverDomain;
    private String serviceId;
    /**
     * The URL setters and getURLPrefix take urlLock for serverDomain, serviceId, urlPrefix and
     * urlDirty together.
     */
    private Object urlLock = new Object();
    private String urlPrefix;
    /**
     * Set by either URL setter. getURLPrefix rebuilds urlPrefix only while this is true. init
     * calls both setters, so the first call after init builds the prefix.
     */
    private boolean urlDirty;

    // ROL sdk user option
    private boolean externalStorage;
    private boolean debugMode;

    /**
     * Filled by checkNetworkType and checkRoaming. Either lowSpeedNetwork or roaming being true
     * drops the mode to HIGH_SAVING unless ignoreNetworkType is set.
     */
    private boolean ignoreNetworkType;
    private boolean lowSpeedNetwork;
    private boolean roaming;

    private boolean ignoreBatteryLow;

    /**
     * -1 until updateQuality first fills it from QUALITY_TABLE.
     */
    private int imageQuality = -1;
    /**
     * 0 makes the first refreshStatus run the device checks at once, because any current time is
     * more than 5 minutes after 0.
     */
    private long lastCheckTime = 0;

    private int dataSavingDefault;
    /**
     * -1 until getDensity reads it from the display. init calls getDensity, so scaleDensity has a
     * real value from then on.
     */
    private float density = -1;
    private boolean initialized;

    /**
     * Package-visible so BatteryReceiver can use the context and set lowBattery and needToUpdate.
     */
    Context context = null;
    boolean lowBattery;
    /**
     * Set whenever an input of the quality mode changes. updateQualityMode recomputes only while
     * it is true.
     */
    boolean needToUpdate;

    /**
     * Set when qualityMode is recomputed or an ignore flag changes. updateQuality re-reads
     * QUALITY_TABLE only while it is true.
     */
    private boolean qualityDirty = true;

    /**
     * Constructor
     */
    private RoLContext() {
        // Starts true so the first updateQualityMode derives qualityMode. Otherwise the int
        // default 0 would select the battery-low column.
        this.needToUpdate = true;
        this.externalStorage = true;
        this.serverDomain = ROL_LIVE_SERVER;
        this.serviceId = null;
    }

    /**
     * Gets the instance of ROL Sdk.
     *
     * @return The instance of ROL sdk.
     */
    public static RoLContext getInstance() {
        // The lock makes concurrent first calls share one instance.
        synchronized (lock) {
            if (instance == null)
                instance = new RoLContext();
        }
        return instance;
    }

    /**
     * sdkInt is read once, at class load. API 14 is the threshold for WebP output in general.
     */
    static boolean isSdkAtLeast14() {
        return sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * API 17 is the threshold for WebP output from PNG sources when transparency is kept.
     */
    static boolean isSdkAtLeast17() {
        return sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Reads the cached field directly. It is still -1 until getDensity has run, which init does.
     */
    float scaleDensity(float size) {
        return density * size;
    }

    /**
     * Returns pre-defined image quality.<br/>
     * <br/>
     * <b>Table:</b>
     * <pre>
     *                 | Battery low | High saving | Mid saving | Low saving
     *                 |  (idx : 0)  |  (idx : 1)  | (idx : 2)  | (idx : 3)
     * dpi <= 2.0      |    Q=40     |    Q=75     |    Q=85    |   Q=90
     * dpi >  2.0      |    Q=40     |    Q=40     |    Q=50    |   Q=60
     * </pre>
     *
     * @return The image quality for the current quality mode and screen density.
     */
    int getImageQuality() {
        updateQuality();
        if (imageQuality == -1) {
            throw new IllegalArgumentException("ImageQuality is invalid");
        }
        return imageQuality;
    }

    // scales a size by the screen density, capped by the current quality mode
    int computeSize(float sizeValue, boolean lossless) {
        // Refreshes qualityMode first, so the size cap follows the current battery and network
        // state.
        updateQualityMode();

        // Lossless targets get smaller multipliers than the real density at high densities.
        // Example: 100 at density 3.0 with HIGH_SAVING gives 175, not 300.
        if (lossless == true) {
            // Battery low uses the real density below 1.5 and a fixed 1.5x otherwise, so 100 at
            // density 2.0 gives 150.
            if (qualityMode == 0) { // battery low
                if (density < 1.5) {
                    return Math.round(scaleDensity(sizeValue));
                } else {
                    return (int) (sizeValue * 1.5);
                }
            } else if (density <= 2.0) {
                if (qualityMode == HIGH_SAVING) {
                    if (density <= 1.75) {
                        return Math.round(scaleDensity(sizeValue));
                    } else {
                        return (int) (sizeValue * 1.75);
                    }
                } else {
                    return Math.round(scaleDensity(sizeValue));
                }
            } else if (density <= 3.0) {
                if (qualityMode == HIGH_SAVING) {
                    return (int) (sizeValue * 1.75);
                } else if (qualityMode == MID_SAVING) {
                    return (int) (sizeValue * 2.0f);
                } else {
                    return (int) (sizeValue * 2.5);
                }
            } else {
                if (qualityMode == HIGH_SAVING) {
                    return (int) (sizeValue * 1.75);
                } else if (qualityMode == MID_SAVING) {
                    return (int) (sizeValue * 2.0f);
                } else {
                    return (int) (sizeValue * 2.5);
                }
            }
        } else {
            // For lossy targets, battery low caps at 2.0x. Otherwise the real density applies
            // below 4.0, and a fixed 3.0x applies from 4.0 up, so 100 at density 4.0 gives 300.
            if (qualityMode == 0) { // battery low
                if (density < 2.0f) {
                    return Math.round(scaleDensity(sizeValue));
                } else {
                    return (int) (sizeValue * 2.0f);
                }
            } else {
                if (density >= 4.0) {
                    return (int) (3.0f * sizeValue);
                }
                return Math.round(scaleDensity(sizeValue));
            }
        }
    }

    /**
     * The battery check comes after the network check, so battery low overrides HIGH_SAVING with
     * mode 0, the lowest-quality column.
     */
    protected void updateQualityMode() {
        Log.d("RoLContext", "calculateQualityMode, needToUpdate - " + needToUpdate);
        // check
        if (needToUpdate) {
            needToUpdate = false;
            qualityMode = dataSavingDefault;

            if (ignoreNetworkType == false && (lowSpeedNetwork || roaming)) {
                Log.d("RoLContext", "network speed(type or roaming) is slow -> set quality_mode_low");
                qualityMode = HIGH_SAVING;
            }
            if (ignoreBatteryLow == false && lowBattery) {
                Log.d("RoLContext", "battery is low -> set quality_mode_low ");
                qualityMode = 0;
            }
            // Forces updateQuality to re-read QUALITY_TABLE for the new mode.
            qualityDirty = true;
        }
    }

    protected void updateQuality() {
        updateQualityMode();

        Log.d("RoLContext", "calculateQuality, data saving mode is " + qualityMode);
        // check
        if (qualityDirty) {
            qualityDirty = false;

            // Row 0 covers density up to 2.0 and row 1 covers higher densities. Example:
            // MID_SAVING at density 3.0 gives 50.
            if (getDensity() <= 2.0) {
                imageQuality = QUALITY_TABLE[0][qualityMode];
            } else {
                imageQuality = QUALITY_TABLE[1][qualityMode];
            }
        }
    }

    float getDensity() {
        if (context == null) {
            throw new NullPointerException("mContext is null");
        }

        // Read once and cached. Later display changes are not picked up.
        if (density == -1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            Log.d("RoLContext", "density - " + density);
        }

        return density;
    }

    protected void checkBattery() {
        if (context == null) {
            throw new NullPointerException("mContext is null");
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state.
        // The receiver unregisters itself after that first delivery. The result arrives
        // asynchronously, so the URL being composed now may still use the previous lowBattery.
        BatteryReceiver br = new BatteryReceiver(this);
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(br, ifilter);
    }

    protected void checkNetworkType() {
        if (context == null) {
            throw new NullPointerException("mContext is null");
        }
        // Marks the mode for recomputation even when lowSpeedNetwork turns out unchanged.
        needToUpdate = true;

        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network is inspected. When mobile data is not connected, for example on
        // Wi-Fi only, lowSpeedNetwork is false.
        NetworkInfo netInfo = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // check only mobile network state
        if (netInfo != null && netInfo.isConnected()) {
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int network = tmgr.getNetworkType();
            // Only LTE counts as fast. Every listed older type, UNKNOWN and any unlisted type mark
            // the network as slow.
            switch (network) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE: // 2.5g
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_1xRTT: // 2.5g
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    Log.d("RoLContext", "Network type - 2g, 3g");
                    lowSpeedNetwork = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    Log.d("RoLContext", "Network type - lte");
                    lowSpeedNetwork = false;
                    break;
                default:
                    Log.d("RoLContext", "Network type - etc mobile network");
                    lowSpeedNetwork = true;
                    break;
            }
        } else {
            lowSpeedNetwork = false;
            Log.d("RoLContext", "mobile network(3g, lte,..) is not connected.");
        }
        Log.d("RoLContext", "isLowSpeedNetwork - " + lowSpeedNetwork);
    }

    protected void checkRoaming() {
        if (context == null) {
            throw new NullPointerException("mContext is null");
        }
        needToUpdate = true;

        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the active network of any type, unlike checkNetworkType. No active network counts
        // as not roaming.
        NetworkInfo netInfo = cmgr.getActiveNetworkInfo();

        if (netInfo != null) {
            roaming = netInfo.isRoaming();
            Log.d("RoLContext", "checkRoamingInfo - " + roaming);
        } else {
            roaming = false;
            Log.d("RoLContext", "checkRoamingInfo - network is not connected");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * <b>NOTE</b><br/>
     * Gets ROL sdk's default data saving option.<br/>
     * This Default option is used unless battery low or a slow or roaming
     * network lowers the quality mode.
     *
     * @return The option value of ROL sdk default data saving .
     */
    public int getDataSavingDefault() {
        return dataSavingDefault;
    }

    /**
     * <b>NOTE</b><br/>
     * Gets whether battery level will be ignored or not.<br/>
     * When battery level of user's device is 30% or lower,
     * the lowest quality mode is used.<br/>
     *
     * @see #checkBattery()
     *
     * @return The option value of battery low ignorance. If return value is <b>true</b>,
     *          battery level of user's device will be ignored
     */
    public boolean getIgnoreBatteryLow() {
        return ignoreBatteryLow;
    }

    /**
     * <b>NOTE</b><br/>
     * Gets whether network type will be ignored or not.<br/>
     * Network type of user's device is one of the criteria how much data saving is needed.<br/>
     *
     * @see #checkNetworkType()
     *
     * @return The option value of network type ignorance. If return value is <b>true</b>,
     *          network type of user's device will be ignored
     */
    public boolean getIgnoreNetworkType() {
        return ignoreNetworkType;
    }

    public String getServerDomain() {
        return serverDomain;
    }

    public String getServiceID() {
        return serviceId;
    }

    public String getURLPrefix() {
        synchronized (urlLock) {
            if (urlDirty) {
                if (serverDomain == null) {
                    throw new NullPointerException("server domain is null");
                }

                if (serviceId == null) {
                    throw new NullPointerException("service id is null");
                }

                StringBuffer sb = new StringBuffer("http://");
                sb.append(serverDomain);
                if (!sb.toString().endsWith("/"))
                    sb.append("/");
                sb.append(serviceId);
                if (!sb.toString().endsWith("/"))
                    sb.append("/");
                urlPrefix = sb.toString();
                urlDirty = false;
            }
        }

        Log.d("RoLContext", "url prefix - " + urlPrefix);
        return urlPrefix;
    }

    /**
     * Initialize the ROL sdk with the default data saving option ({@link #MID_SAVING}).
     * In order to use the {@link com.skplanet.rol.RoLURL}, you have to call this method.
     *
     * @param context The context of Android application using this library.
     * @param serviceID Service ID used as part of the composed URL.
     * @param isExternalStorage The server type of issuing the Url from this library.
     *
     * @see com.skplanet.rol.RoLURL#compose(String)
     * @see com.skplanet.rol.RoLURL#compose(String, int, TranscodeMethod)
     * @see com.skplanet.rol.RoLURL#compose(String, int, int, TranscodeMethod)
     * @see com.skplanet.rol.RoLURL#compose(String, int, int, CropMethod, TranscodeMethod)
     */
    public void init(Context context, String serviceID, boolean isExternalStorage) {
        init(context, serviceID, isExternalStorage, RoLContext.MID_SAVING);
    }

    /**
     * Initialize the ROL sdk.
     * In order to use the {@link com.skplanet.rol.RoLURL}, you have to call this method.
     *
     * @param context The context of Android application using this library.
     * @param serviceID Service ID used as part of the composed URL.
     * @param isExternalStorage The server type of issuing the Url from this library.
     * @param imageQualityMode 1 ~ 3 option for data saving. If set, it is used replace default option(2).<br/>
     * High saving(val 1)  < Middle saving(val 2) < Low saving(val 3).
     *
     * @see #getIgnoreBatteryLow()
     *
     * @see com.skplanet.rol.RoLURL#compose(String)
     * @see com.skplanet.rol.RoLURL#compose(String, int, TranscodeMethod)
     * @see com.skplanet.rol.RoLURL#compose(String, int, int, TranscodeMethod)
     * @see com.skplanet.rol.RoLURL#compose(String, int, int, CropMethod, TranscodeMethod)
     */
    public void init(Context context, String serviceID, boolean isExternalStorage, int imageQualityMode) {
        // Order matters: getDensity throws without a context, so setContext comes first. A mode
        // outside 1..3 throws after context, domain and service id are already set, and
        // initialized then stays false.
        setContext(context);
        // init always resets the domain to the server matching debugMode, replacing a domain
        // chosen before init.
        setServerDomain(debugMode ? ROL_DEBUG_SERVER : ROL_LIVE_SERVER);
        setServiceID(serviceID);
        getDensity(); // should be well initialized
        setDataSavingDefault(imageQualityMode);
        setExternalStorage(isExternalStorage);

        // lastCheckTime 0 makes the next getComposedUrl run the battery and network checks at
        // once.
        this.initialized = true;
        this.qualityDirty = true;
        this.needToUpdate = true;
        this.lastCheckTime = 0;

        Log.d("RoLContext", "serviceID - " + serviceID
                + ", isExternalStorage - " + isExternalStorage
                + ", nDataSaving - " + imageQualityMode);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public boolean isInit() {
        return initialized;
    }

    /**
     * Runs the device checks at most once per 5 minutes, and not at all when both ignore flags are
     * true.
     */
    void refreshStatus() {
        if (ignoreBatteryLow == false || ignoreNetworkType == false) {
            // check cycle; 5min
            if (System.currentTimeMillis() - lastCheckTime > 300000) { // (300 * 1000 = 5min)
                Log.d("RoLContext", "check status -> execute");

                if (ignoreBatteryLow == false) {
                    checkBattery();
                }
                if (ignoreNetworkType == false) {
                    checkNetworkType();
                    checkRoaming();
                }

                lastCheckTime = System.currentTimeMillis();
                Log.d("RoLContext", "lastcheckingtime - " + lastCheckTime);
            } else {
                Log.d("RoLContext", "check status -> pass");
            }
        }
    }

    public void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
    }

    /**
     * Sets ROL sdk's default data saving option.(1~3).<br/>
     * <b>Options:</b>
     *
     * <pre>
     * {@link #HIGH_SAVING}  < {@link #MID_SAVING} < {@link #LOW_SAVING}
     * </pre>
     *
     * This Default option is used unless battery low or a slow or roaming
     * network lowers the quality mode.
     *
     * @param dataSaving The option value of ROL sdk default data saving .
     */
    public void setDataSavingDefault(int dataSaving) {
        // 0 is rejected here. Only updateQualityMode sets mode 0, for battery low.
        if (dataSaving < HIGH_SAVING || dataSaving > LOW_SAVING) {
            throw new IllegalArgumentException("imageQualityMode is invalid");
        }
        this.dataSavingDefault = dataSaving;
        needToUpdate = true;
    }

    public void setDebugMode(boolean debugMode) {
        // Only an actual change switches the server, so repeated calls keep a domain set by
        // setServerDomain.
        if (this.debugMode != debugMode)  {
            this.debugMode = debugMode;
            if (true == debugMode) {
                setServerDomain(ROL_DEBUG_SERVER);
            } else {
                setServerDomain(ROL_LIVE_SERVER);
            }
        }
    }

    /**
     * Decides whether the composed URL passes the source image url as a query parameter
     * (<b>true</b>) or appends its path to the prefix (<b>false</b>).
     * Default option of this value is <b>true</b>.
     *
     * @param isExternalStorage
     */
    public void setExternalStorage(boolean isExternalStorage) {
        this.externalStorage = isExternalStorage;
    }

    /**
     * Sets whether battery level will be ignored or not.<br/>
     * When battery level of user's device is 30% or lower,
     * the lowest quality mode is used.<br/>
     *
     * @see #checkBattery()
     *
     * @param ignore Whether you ignore the battery low or not.
     * If you want to ignore battery level of user's device option, put value as <b>true</b>
     */
    public void setIgnoreBatteryLow(boolean ignore) {
        if (this.ignoreBatteryLow != ignore) {
            this.ignoreBatteryLow = ignore;
            // Marks both the mode and the quality, so the next URL recomputes both.
            qualityDirty = true;
            needToUpdate = true;
        }
    }

    /**
     * Sets whether network type will be ignored or not.<br/>
     * Network type of user's device is one of the criteria how much data saving is needed.<br/>
     *
     * @see #checkNetworkType()
     *
     * @param ignore Whether you ignore the network type or not.
     * If you want to ignore network type of user's device option, put value as <b>true</b>
     */
    public void setIgnoreNetworkType(boolean ignore) {
        if (this.ignoreNetworkType != ignore) {
            this.ignoreNetworkType = ignore;
            qualityDirty = true;
            needToUpdate = true;
        }
    }

    public void setServerDomain(String serverDomain) {
        if (serverDomain == null) {
            throw new IllegalArgumentException("server domain is null");
        }
        // Domain and dirty flag change together under urlLock, so getURLPrefix never sees one
        // without the other.
        synchronized (urlLock) {
            this.serverDomain = serverDomain;
            this.urlDirty = true;
        }
    }

    public void setServiceID(String serviceID) {
        if (serviceID == null) {
            throw new IllegalArgumentException("service ID is null ");
        }

        synchronized (urlLock) {
            this.serviceId = serviceID;
            this.urlDirty = true;
        }
    }
}
