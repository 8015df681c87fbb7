/*
 * Gathers device, SIM, network, display and app facts for the SDK through one shared instance
 * bound to an Activity. Init must run first, because it stores the Activity and its
 * TelephonyManager, and the Activity- and telephony-based methods read these fields without null
 * checks. getDeviceInfo fills a DeviceInfo from the helper methods once and then reuses it.
 * getAppInfo builds a new AppInfo on each call. The device id is kept in private SharedPreferences
 * so that it stays the same across launches, while the static helpers (operator lookup, local IP,
 * hex conversion) use no instance state.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class SystemUtils {
    /**
     * Created lazily by getInstance; this one object holds the activity, telephonyManager and
     * cached deviceInfo for every caller.
     */
    private static SystemUtils instance;

    private Activity activity;

    private SystemUtils() {}

    public Activity getActivity() {
		return activity;
	}

	/**
	 * Log tag shared by the instance methods and by the static helpers below.
	 */
	static  String TAG="DeviceInfo";
    public DeviceInfo getDeviceInfo() {
    	
        // After the first build the same DeviceInfo is returned and only its connection type is
        // recomputed, because the network can change while the app runs; every other field keeps
        // its first-call value.
        if (deviceInfo != null) {
            deviceInfo.setConnectionType("" + getConnectionType() );

            return deviceInfo;
        }
        // The first call reaches here and fills every field; later calls return at the early exit
        // above.
        deviceInfo = new DeviceInfo();

        deviceInfo.setAndroidId(getAndroidId());

        // Device type is "1" when the screen diagonal exceeds 6.8 inches and "0" otherwise; see
        // getDeviceType.
        deviceInfo.setDeviceType(""+getDeviceType());

        // getDeviceId may return a persisted random id rather than a hardware identifier, so this
        // field is not always an IMEI.
        deviceInfo.setImei(getDeviceId());
        deviceInfo.setImsi(getIMSI());
        // Provider is the numeric ProviderEnum code from getOperatorByMnc, or "0" when the SIM is
        // not ready or its code matches no case.
        deviceInfo.setProvider("" + getProviders());


        deviceInfo.setMac(getMacAddress());
        deviceInfo.setModel(getDeviceModel());
        deviceInfo.setOs("android");
        deviceInfo.setOsVersion(getOSVersion());
        // Both sizes come from getRealSize, which is the full physical display in pixels, not the
        // app window.
        deviceInfo.setScreenHeight("" + getScreenHeight());
        deviceInfo.setScreenWidth("" + getScreenWidth());
        deviceInfo.setVendor(getDeviceBrand());


        deviceInfo.setConnectionType("" + getConnectionType());
        return deviceInfo;
    }
    
    public AppInfo getAppInfo(){
    	AppInfo appInfo=new AppInfo();
    	// Each call reads from the bound Activity, so Init must have run or this throws
    	// NullPointerException.
    	appInfo.setPackageName(activity.getPackageName());
    	appInfo.setAppChannel(getChannel());
    	
        PackageManager pm = activity.getPackageManager();
        PackageInfo packInfo;
		try {
			// versionName comes from the manifest; if the lookup fails the version stays unset and
			// the partly filled AppInfo is still returned.
			packInfo = pm.getPackageInfo(activity.getPackageName(),0);
			String version = packInfo.versionName;
			appInfo.setAppVersion(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}
		return appInfo;
    }
    
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // The label is looked up for this app's own package through the application context's
            // PackageManager.
            packageManager = activity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Only creates the object; Init must still be called on it before the Activity-based methods
     * work.
     */
    public static SystemUtils getInstance() {
        if (instance == null)
            instance = new SystemUtils();
        return instance;
    }

    private TelephonyManager telephonyManager;
    DeviceInfo deviceInfo;

    /**
     * The context must be an Activity or the cast throws ClassCastException; calling again rebinds
     * to the new Activity, but a DeviceInfo that is already cached keeps its old values.
     */
    public void Init(Context context) {
        activity = ((Activity) context);
        telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
    }



    /**
     * Logs a multi-line dump of telephony and helper values under TAG; the telephony getters here
     * are not wrapped in try/catch, so a SecurityException from a missing phone permission
     * propagates to the caller.
     */
    public String printMobileInfo() {
        Log.i(TAG,"printMobileInfo");
        String result = "";
        StringBuilder sb = new StringBuilder();
        sb.append("\nDeviceId(IMEI) = " + telephonyManager.getDeviceId());
        sb.append("\nDeviceSoftwareVersion = "+ telephonyManager.getDeviceSoftwareVersion());
        sb.append("\nLine1Number = " + telephonyManager.getLine1Number());
        sb.append("\nNetworkCountryIso = " + telephonyManager.getNetworkCountryIso());
        sb.append("\nNetworkOperator = " + telephonyManager.getNetworkOperator());
        sb.append("\nNetworkOperatorName = " + telephonyManager.getNetworkOperatorName());
        sb.append("\nNetworkType = " + telephonyManager.getNetworkType());
        sb.append("\nPhoneType = " + telephonyManager.getPhoneType());
        sb.append("\nSimCountryIso = " + telephonyManager.getSimCountryIso());
        sb.append("\nSimOperator = " + telephonyManager.getSimOperator());
        sb.append("\nSimOperatorName = " + telephonyManager.getSimOperatorName());
        sb.append("\nSimSerialNumber = " + telephonyManager.getSimSerialNumber());
        sb.append("\nSimState = " + telephonyManager.getSimState());
        sb.append("\nSubscriberId(IMSI) = " + telephonyManager.getSubscriberId());
        sb.append("\nVoiceMailNumber = " + telephonyManager.getVoiceMailNumber());
        sb.append("\n DeviceModel = "+getDeviceModel());
        sb.append("\n GetDeviceId = "+getDeviceId());
        sb.append("\n getOSVersion = "+getOSVersion());
        sb.append("\n getScreenSizeOfDeviceInches = "+getScreenSizeOfDeviceInches());
        sb.append("\n getDeviceBrand = "+getDeviceBrand());
        sb.append("\n getConnectionType = "+getConnectionType());
        sb.append("\n ANDROID_ID  = "+getAndroidId());
        sb.append("\n Mac = "+ getMacAddress());
        sb.append("\n Height = "+ getWindowHeight());
        sb.append("\n Width = "+ getWindowWidth());
        sb.append("\n Channel = "+ getChannel());

        Log.i(TAG,sb.toString());
        return result;
    }

    public String getAndroidId(){
        // Reads the ANDROID_ID setting through the content resolver; Settings getString returns
        // null when the setting is absent.
        return Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * Reads the channel from the application's manifest meta-data; a missing Game_Channel key
     * makes msg null rather than empty.
     */
    public  String  getChannel(){
        String msg="";
        int egameChannel=0;
        try {
            String packageName=activity.getPackageName();
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the channel then stays empty.
            if (appInfo.metaData != null) {
                msg = appInfo.metaData
                        .getString("Game_Channel");
                // Bundle.getInt gives 0 when the key is absent or not an int; this value is only
                // logged, never returned.
                egameChannel=appInfo.metaData.getInt("EGAME_CHANNEL");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG," Game_Channel == " + msg);
        Log.i(TAG,"EGAME_CHANNEL == " + egameChannel);
        return msg;
    }

    private static boolean isSimReady(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts as ready; absent, locked or PIN-required SIMs report other
        // states and make getOperator return "".
        int simState = telephonyManager.getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    // 返回sim卡的类型
    public static String getOperator(Context ctx) {
        // Returns the MCC+MNC digits from getSimOperator, or "" when the SIM is not ready or the
        // operator string is null.
        String type = "";
        boolean simReady = isSimReady(ctx);
        if (simReady) {
            TelephonyManager telephonyManager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                type = operator;
            }
        }
        Log.i(TAG, "getOperator type "  + type);
        return type;
    }

    // 通过得到的sim卡类型转换为运营商编号：1 移动，2 联通，3 电信，0 其他
    public static int getOperatorByMnc(String mccmnc) {
        // Null or empty input returns 0 without logging.
        int ret = 0;
        if (TextUtils.isEmpty(mccmnc)) {
            ret = 0;
        } else {
            int code = 0;
            try {
                // A non-numeric string throws here, leaves code at 0 and so falls to the default
                // case.
                code = Integer.parseInt(mccmnc);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Matches the whole parsed number exactly. For example, "46003" parses to 46003 and
            // hits the second group, while "46099" parses but matches no case and gives 0.
            switch (code) {
                case 46000:
                case 46002:
                case 46007:
                case 46020:
                    ret = ProviderEnum.CHINA_MOBILE;
                    break;
                case 46003:
                case 46005:
                case 46011:
                    ret = ProviderEnum.CHINA_TELECOM;
                    break;
                case 46001:
                case 46006:
                    ret = ProviderEnum.CHINA_UNICOM;
                    break;
                default:
                    ret = 0;
                    break;
            }
            Log.i(TAG,"getOperatorByMnc ret "  + ret);
        }
        return ret;
    }
 
    /**
     * Chains getOperator and getOperatorByMnc for the bound Activity.
     */
    public int getProviders() {
        return getOperatorByMnc(getOperator(activity));
    }

    /**
     * Returns a per-install id: the cached preference value if one exists, else the telephony
     * device id, else a random UUID; the chosen value is saved so that later calls and launches
     * return it until app data is cleared.
     */
    public String getDeviceId() {
            // 获取手机唯一标识
            SharedPreferences settings = activity.getSharedPreferences("deviceId", Context.MODE_PRIVATE);  
    		String deviceId = settings.getString("deviceId",null);
    		// The TextUtils check treats a stored empty string like a missing one, so an empty id
    		// is never returned.
    		if(TextUtils.isEmpty(deviceId)){
    			try {
    		        // Any exception here, such as a SecurityException without the phone-state
    		        // permission, is swallowed, and the UUID fallback is used instead.
    		        deviceId = telephonyManager.getDeviceId();
    		    } catch (Exception ex) {
    		        ex.printStackTrace();
    		    }
    			if(TextUtils.isEmpty(deviceId)){
    				
    		         // Removing the four dashes turns the 36-character UUID into 32 hex
    		         // characters.
    		         deviceId = UUID.randomUUID().toString().replace("-", "");
    		    }
    			SharedPreferences.Editor editor = settings.edit();  
                editor.putString("deviceId", deviceId);  
                // commit writes synchronously before returning, so the id is on disk before it is
                // handed out.
                editor.commit();
            }
            Log.i(TAG," deviceId : "+deviceId);
            return deviceId;

    }


    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The checks run in order: Wi-Fi first, then no network, then anything that is not mobile,
     * then known mobile subtypes. Reordering them changes the result for Wi-Fi.
     */
    public int getConnectionType() {
        // Any exception, such as a null service or a SecurityException from getNetworkType, is
        // caught and yields UNKNOWN.
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            // Read before every check, so a failure here turns even a Wi-Fi or no-network case
            // into UNKNOWN.
            int networkType = telephonyManager.getNetworkType();
            if (info != null && info.getType() == (ConnectivityManager.TYPE_WIFI))
                return ConnectionType.WIFI;

            else if (info == null)
                return ConnectionType.NOT_FOUND;
            else if (info.getType() != (ConnectivityManager.TYPE_MOBILE))
                return ConnectionType.ETHERNET;

            else if ((networkType == TelephonyManager.NETWORK_TYPE_UMTS)
                    || (networkType == TelephonyManager.NETWORK_TYPE_HSUPA)
                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)
                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_B))
                return ConnectionType.N3G;
            else if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS)
                    || (networkType == TelephonyManager.NETWORK_TYPE_EDGE))
                return ConnectionType.N2G;

            else if ((networkType == TelephonyManager.NETWORK_TYPE_LTE))
                return ConnectionType.N4G;
            else
                Log.i(TAG,"ConnectionType : " + networkType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached for mobile subtypes not listed above, such as HSDPA, HSPA or NR, and after any
        // caught exception.
        return ConnectionType.UNKNOWN;

    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getIMSI() {
        // Stays null when the subscriber id is unavailable or the call throws.
        String subId = null;
        // Throws SecurityException without the phone-state permission or on newer Android versions.
        try {
            subId = telephonyManager.getSubscriberId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subId;
    }

    /**
     * Tries the Wi-Fi MAC first; if that is null or empty, it uses the hardware address of the
     * interface that owns getLocalIpAddress.
     */
    public String getMacAddress() {
        WifiManager wifiManager = (WifiManager) activity
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String macAddress = wInfo.getMacAddress();

        if (macAddress == null || macAddress.isEmpty()) {
            String mac_s = "";
            byte[] mac;
            try {
                // Any exception in this fallback, such as no matching interface or a null hardware
                // address reaching byte2hex, is caught and leaves the result as "".
                NetworkInterface networkInterface = NetworkInterface
                        .getByInetAddress(InetAddress
                                .getByName(getLocalIpAddress()));
                mac = networkInterface.getHardwareAddress();
                mac_s = byte2hex(mac);

            } catch (Exception e) {
                e.printStackTrace();
            }
            macAddress = mac_s;
        }
        return macAddress;
    }

    /**
     * Walks every interface and address and keeps the last one that is neither loopback nor
     * link-local, so with several networks up the enumeration order decides which wins; returns ""
     * when none qualifies and null when the interface list cannot be read.
     */
    public static String getLocalIpAddress() {
        String ipAddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        Log.i(TAG,"local Ip : " + ipAddress);
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
            ipAddress = null;
        }
        return ipAddress;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first, with & 15 dropping sign
     * extension. For example, 0xA3 (-93) shifted by 4 masks to 10, giving 'a', and -93 & 15 is 3,
     * giving "a3"; a null array throws NullPointerException.
     */
    public static String byte2hex(byte[] b) { // 二进制转字符串
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
        	sb.append("0123456789abcdef".charAt((aB >> 4) & 15));
        	sb.append("0123456789abcdef".charAt(aB & 15));
        }
        return sb.toString();
    }

    
    /**
     * Uses the deprecated Display.getWidth, which reports the app's usable area and can exclude
     * system bars, unlike getScreenWidth's getRealSize.
     */
    public int getWindowWidth() {
        WindowManager wm =
                (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public int getScreenWidth() {
        Point point = new Point();
        // getRealSize reports the full display, including system decorations.
        this.activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public int getScreenHeight(){
        Point point = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }
    
    /**
     * Returns 1 only when the diagonal is strictly above 6.8 inches; exactly 6.8 gives 0.
     */
    int getDeviceType(){
    	int t=0;
    	if(getScreenSizeOfDeviceInches()>6.8){
    		t=1;
    	}
    	return t;
    }
	/**
	 * Computes the diagonal in inches from the real pixel size over each axis's physical dpi. For
	 * example, 1080x1920 at 401 dpi both ways gives 2.69 and 4.79 inches, squares 7.25 and 22.93,
	 * a sum of 30.18 and a root of about 5.49.
	 */
	private double getScreenSizeOfDeviceInches() {
		Point point = new Point();
		this.activity.getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
		
		// Dividing the int pixel count by the float dpi gives a float, so fractional inches are
		// kept.
		double x = Math.pow(point.x/dm.xdpi,2);
		double y = Math.pow(point.y/dm.ydpi,2);
		
		double screenInches= Math.sqrt(x+y);
		Log.d(TAG, "Screen inches : " + screenInches);
		return screenInches;
	}
    
    /**
     * Height counterpart of getWindowWidth, using the same deprecated Display API.
     */
    public int getWindowHeight() {
        WindowManager wm =
                (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

}
