package com.alsania.xdyc.common;

/**
 * App-wide constants: the preferences file, the request timeout and the keys under which
 * util.PrefUtil keeps values (a few of them also serve as Bundle extra keys).
 */
public class AppConstants {

    /** Name of the app's private SharedPreferences file. */
    public static final String sharedPrefsName = "xdyc_prefs";

    /** Timeout of one HTTP attempt, in milliseconds (Volley DefaultRetryPolicy). */
    public static final int requestTimeout = 10000;

    /** Token issued by the server with its last successful reply (String). */
    public static final String tokenKey = "tokenKey";

    // --- login ---------------------------------------------------------------------------
    /** Saved login phone (String); SocketUtil sends it as the socket phone. */
    public static final String userNameKey = "userName";
    /** Saved password as MD5 hex (String), re-sent by the auto-login. */
    public static final String userPwdKey = "userPwd";
    /** The driver's id (String). */
    public static final String driverIdKey = "driverId";
    /** The driver's name (String). */
    public static final String driverNameKey = "driverName";
    /** The driver's photo path relative to ServerConfig.baseUrl (String). */
    public static final String driverPicUrlKey = "driverPicUrl";
    /** DriverInfo as JSON (String). */
    public static final String driverInfoKey = "driverInfo";
    /** JSON array of VehicleInfo (String). */
    public static final String vehicleInfoKey = "vehicleInfo";
    /** Today's VehicleRunRecord as JSON (String). */
    public static final String vehicleRunRecordKey = "vehicleRunRecord";

    // --- work state ----------------------------------------------------------------------
    /** true while the driver is on duty (boolean). */
    public static final String isChucheKey = "isChuche";
    /** true while location trail uploads are on (boolean). */
    public static final String sendGuiJiKey = "sendGuiJi";

    // --- current order -------------------------------------------------------------------
    /**
     * Id of the order in progress (String, "" when none). Also the Bundle extra key of the
     * order id handed to MapOrderActivity.
     */
    public static final String orderIdKey = "orderId";
    /** OrderInfo of the order in progress as JSON (String). */
    public static final String orderInfoKey = "orderInfo";
    /** CustomeInfo of the order in progress as JSON (String). */
    public static final String customerInfoKey = "customerInfo";

    // --- last location fix ---------------------------------------------------------------
    /** Latitude of the last fix, as text (String). */
    public static final String currentLatKey = "currentLat";
    /** Longitude of the last fix, as text (String). */
    public static final String currentLngKey = "currentLng";
    /** Address of the last fix (String). */
    public static final String currentAddressKey = "currentAddress";

    /**
     * Private, because the class holds only constants and is never instantiated. The key strings
     * name values stored in the preferences file, so renaming a key leaves the values saved under
     * the old name unreadable.
     */
    private AppConstants() {
    }
}
