/*
 * Builds one ad request, sends it on a background task, and passes the outcome to an
 * AdRequestCallback. The constructor asks the callback for an AdConfig and copies per-request
 * values into fields: placement, slot size, location, device, carrier, network and OS version.
 * Carrier name and MCC/MNC are cached on the shared AdSettings instance, so later tasks reuse
 * them. doInBackground checks connectivity, and postRequest then builds the JSON body with
 * buildRequestJson and POSTs it; most failures end as the shared EMPTY_RESPONSE. onPostExecute
 * reports a null result as CODE_UNKNOWN_ERROR and a cache-only result as CODE_HTTP_ERROR, and
 * passes any other result to onResponse.
 */
package com.zenvelio.sdk.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.core.AdRequestCallback;
import com.zenvelio.sdk.core.AdType;
import com.zenvelio.sdk.core.SDKSettings;
import com.zenvelio.sdk.util.AdSettings;
import com.zenvelio.sdk.util.BaseTask;
import com.zenvelio.sdk.util.HashUtil;
import com.zenvelio.sdk.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestTask extends BaseTask<Void,Integer,AdResponse>{

    /**
     * Filled on the first call to getReservedKeys and reused after that.
     */
    static HashSet<String> RESERVED_KEYS = null;
    /**
     * One shared instance returned for every failure in postRequest: a malformed URL, a non-200
     * status, and any exception.
     */
    private static final AdResponse EMPTY_RESPONSE = new AdResponse(true);
    /**
     * Placement id from the AdConfig, sent as ad_block_key and stamped on a successful response
     * through setPosition.
     */
    private final int blockKey;
    private Context appContext;
    private AdType adType = null;
    private AdRequestCallback listener;
    /**
     * Screen size is only the starting value; the constructor overwrites width and height with the
     * AdConfig slot size.
     */
    private int width = Util.screenWidth;
    private int height = Util.screenHeight;


    /**
     * Set by the constructor from the chosen location fix, or to empty strings when there is none.
     */
    private  String locationAge;
    private  String accuracy;

    /**
     * Returns AdSettings.REQUEST_URL as a new String through buildUrl.
     */
    String getUrl() {
        return buildUrl();
    }

    private String buildUrl() {
        StringBuilder s = new StringBuilder(AdSettings.REQUEST_URL);
        return s.toString();
    }

    /**
     * Returns AdSettings.ENDPOINT_URL as a new String.
     */
    String getEndpoint() {
        StringBuilder s = new StringBuilder(AdSettings.ENDPOINT_URL);
        return s.toString();
    }

    /**
     * Runs off the main thread. A null return here reaches onPostExecute and becomes
     * CODE_UNKNOWN_ERROR.
     */
    @Override
    protected AdResponse doInBackground(Void ...params) {


        if (!isNetworkAvailable()) {
            Util.logInfo("getString(RR.string.no_connectivity)");
            return null;
        }

        return executeRequest();
    }

    /**
     * Maps the format to the adslot_type code the server expects. Any other AdType, or null,
     * sends 0.
     */
    private int getAdSlotType(){

        // For example, AdType.BANNER gives adslot_type 16 in the request JSON.
        int type = 0;
        if (adType == AdType.INTERSTITIAL)
        {
            type = 14;
        }
        else if(adType == AdType.SPLASH)
        {
            type = 15;
        }
        else if(adType == AdType.BANNER)
        {
            type = 16;
        }
        else if(adType == AdType.NATIVEAD)
        {
            type = 17;
        }

        return type;
    }


    /**
     * Both stay -1 when the constructor stops early at the ACCESS_NETWORK_STATE check; otherwise
     * they come from the AdConfig.
     */
    private  int maxPrice = -1;
    private int minPrice = -1;


    /**
     * A ratio of 0 or less lets testFlag follow AdConfig.isLoaded; a positive ratio forces
     * testFlag to "0".
     */
    private float sampleRate = 0;
    /**
     * Only its initializer assigns this field, so the constructor reads the Alt getters.
     */
    private boolean useAltConfig = false;

    /**
     * Collects every value the request needs at construction time, so doInBackground only has to
     * build and send. The listener must be non-null, because createRequestParams is called on it
     * directly.
     */
    public AdRequestTask(
            AdRequestCallback listener
    ) {

            this.listener = listener;
            // One AdConfig supplies every per-request value read below.
            final AdConfig currentAdConfig = this.listener.createRequestParams();
            this.blockKey = currentAdConfig.getPlacementId();
            this.adType = currentAdConfig.getAdType();
            Context context = currentAdConfig.getContext();
            this.width = currentAdConfig.getSlotWidth();
            this.height = currentAdConfig.getSlotHeight();
            this.appContext = currentAdConfig.getContext();

            // When location is enabled, a location already stored in SDKSettings wins. With
            // neither location permission granted, the step is skipped with a log. Otherwise the
            // enabled providers' last known fixes are scanned.
            Location lastLocation = null;
            Location newLocation = SDKSettings.getLocation();
            if (SDKSettings.getLocationEnabled()) {
                if (newLocation != null) {
                    lastLocation = newLocation;
                }
                else if (context.checkCallingOrSelfPermission("android.permission" +
                        ".ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && context
                        .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") !=
                        PackageManager.PERMISSION_GRANTED) {
                    Util.logInfo("RR.string.permissions_missing_location");
                }
                else {

                    LocationManager locationManager =
                            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // keep the most recent fix among all enabled providers
                    for (String provider : locationManager.getProviders(true)) {
                        Location providerLocation = locationManager.getLastKnownLocation(provider);
                        if (providerLocation == null) {
                            continue;
                        }

                        if (lastLocation != null) {
                            long providerTime = providerLocation.getTime();
                            long lastTime = lastLocation.getTime();
                            // A provider fix replaces the current one only when both timestamps
                            // are positive and it is strictly newer. For example, a current time
                            // of 1000 and a provider time of 2000 replaces it, while a provider
                            // time of 0 is skipped.
                            if (providerTime <= 0L || lastTime <= 0L || providerTime <= lastTime) {
                                continue;
                            }
                        }

                        lastLocation = providerLocation;
                    }
                }
            }
            // Stores the chosen fix back into SDKSettings when it differs by reference. With
            // location disabled, lastLocation is null, so any stored location is cleared.
            if (newLocation != lastLocation) {
                SDKSettings.setLocation(lastLocation);
            }

            if (lastLocation != null) {
                // Coordinates are copied only when the decimal-digits setting is -1; otherwise
                // latitude and longitude stay 0 and the geo object sends 0.
                if (SDKSettings.getLocationDecimalDigits() == -1) {

                    this.latitude = (float) lastLocation.getLatitude();
                    this.longitude = (float) lastLocation.getLongitude();
                }

                this.accuracy = lastLocation.getAccuracy() + "";
                // Clamped at 0, so a fix stamped later than now gives "0" and never a negative
                // age. For example, now 10000 and a fix at 7000 give "3000".
                long age = Math.max(0L, System.currentTimeMillis() - lastLocation.getTime());
                this.locationAge = age + "";
            }
            else
            {
                this.locationAge = "";
                this.accuracy = "";
            }

            // Without this permission the listener gets CODE_BAD_NETWORK synchronously from the
            // constructor, the task is cancelled, and the fields below stay unset.
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
                Util.logInfo("RR.string.permissions_missing_network_state)");
                this.notifyError(AdService.CODE_BAD_NETWORK);
                this.cancel(true);
            }
            else {

                // Everything below reads the shared AdSettings and may write lookups back into it
                // for later requests.
                AdSettings settingsInstance = AdSettings.getInstance();

                Resources resources = context.getResources();
                this.orientation =
                        resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "h" : "v";
                this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                this.deviceId = settingsInstance.deviceId;
                this.deviceModel = settingsInstance.deviceModel;
                this.deviceBrand = settingsInstance.deviceBrand;
                this.platformType = settingsInstance.platformType;

                // Looked up once and cached on AdSettings. A SecurityException caches "", which is
                // not null, so the lookup is not retried.
                if (settingsInstance.carrierName == null) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                            .TELEPHONY_SERVICE);

                    try {
                        settingsInstance.carrierName = telephonyManager.getNetworkOperatorName();
                    }
                    catch (SecurityException e) {
                        settingsInstance.carrierName = "";
                    }
                }

                this.carrierName = settingsInstance.carrierName;
                this.firstLaunch = settingsInstance.firstLaunch;
                this.userAgent = settingsInstance.userAgent;
                if (this.useAltConfig) {
                    this.minPrice = currentAdConfig.getRetryCount();
                    this.maxPrice = currentAdConfig.getTimeout();
                }
                else {
                    this.minPrice = currentAdConfig.getRetryCountAlt();
                    this.maxPrice = currentAdConfig.getTimeoutAlt();
                }
                // The operator string is split as its first three characters and the rest, so
                // "310260" gives "310" and "260". A value shorter than 6 leaves both null, and the
                // next request tries again.
                if (settingsInstance.mobileCountryCode == null || settingsInstance.mobileNetworkCode == null) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                            .TELEPHONY_SERVICE);

                    String operator = telephonyManager.getNetworkOperator();
                    // On a CDMA phone with a ready SIM the SIM operator is read instead of the
                    // network operator.
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        operator = telephonyManager.getSimOperator();
                    }

                    if (operator != null && operator.length() >= 6) {
                        settingsInstance.mobileCountryCode = operator.substring(0, 3);
                        settingsInstance.mobileNetworkCode = operator.substring(3);
                    }
                }

                this.mobileCountryCode = settingsInstance.mobileCountryCode;
                this.mobileNetworkCode = settingsInstance.mobileNetworkCode;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);

                NetworkInfo wifiInfo;
                // A connected Wi-Fi interface gives 1 and a disconnected one gives 3. A device with
                // no Wi-Fi interface leaves 0.
                if ((wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null) {
                    if (wifiInfo.isConnected()) {
                        this.networkType = 1;
                    }
                    else {
                        this.networkType = 3;
                    }
                }

                // Prefix, underscore and millisecond time; for example, prefix "abc" at time 12345
                // gives "abc_12345". Because it is never empty, buildRequestJson always adds
                // detected_time.
                this.requestId = AdSettings.getInstance().requestPrefix + "_" + System.currentTimeMillis();
                this.interstitialFlag = currentAdConfig.isEnabled() ? "1" : "0";
                this.sampleRate = currentAdConfig.getRatio();
                if (this.sampleRate <= 0.0F) {
                    this.testFlag = currentAdConfig.isLoaded() ? "1" : "0";
                }
                else {
                    this.testFlag = "0";
                }

                this.extras = currentAdConfig.getExtras();

                this.mobileCountryCode = settingsInstance.mobileCountryCode;
                this.mobileNetworkCode = settingsInstance.mobileNetworkCode;

                this.detectedLanguage = settingsInstance.detectedLanguage;

                StringBuilder builder = new StringBuilder();

                // Joins the categories with commas, for example ["a","b"] gives "a,b"; an empty
                // list gives "".
                for (String categroy : settingsInstance.categories) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }

                    builder.append(categroy);
                }
                this.categoriesString = builder.toString();

                this.isTablet = Util.isTablet(context);

                try {
                    // "7.1.2" sets 7, 1 and 2, and "8.0" sets 8 and 0 but leaves micro at 1. A
                    // single part such as "9" keeps all the defaults. A non-numeric part throws
                    // inside the try, and the values parsed before it stay, so "7.1.x" gives major
                    // 7 and minor 1.
                    String[] versionParts = Build.VERSION.RELEASE.split("\\.");
                    if (versionParts.length >= 3) {
                        this.osMajor = Integer.valueOf(versionParts[0]);
                        this.osMinor = Integer.valueOf(versionParts[1]);
                        this.osMicro = Integer.valueOf(versionParts[2]);
                    }
                    else if (versionParts.length >= 2) {
                        this.osMajor = Integer.valueOf(versionParts[0]);
                        this.osMinor = Integer.valueOf(versionParts[1]);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    private boolean isTablet;
    /**
     * Defaults sent when the release string has fewer than two parts or does not parse.
     */
    private int osMajor = 5;
    private int osMinor = 0;
    private int osMicro = 1;

    private String androidId;

    private String interstitialFlag;
    private float longitude;
    private float latitude;
    private String orientation;
    private ArrayList<Pair<String, String>> extras;
    private String requestId;


    /**
     * Builds the set on the first call and returns the same set afterwards.
     */
    private static HashSet<String> getReservedKeys() {
        if (RESERVED_KEYS == null) {
            RESERVED_KEYS = new HashSet<>();
            RESERVED_KEYS.add("ad_block_key");
            RESERVED_KEYS.add("aaid");
            RESERVED_KEYS.add("android_id");
            RESERVED_KEYS.add("brand");
            RESERVED_KEYS.add("model");
            RESERVED_KEYS.add("carrier");
            RESERVED_KEYS.add("appid");
            RESERVED_KEYS.add("firstlaunch");
            RESERVED_KEYS.add("latitude");
            RESERVED_KEYS.add("longitude");
            RESERVED_KEYS.add("is_test");
            RESERVED_KEYS.add("user_agent");
            RESERVED_KEYS.add("orientation");
            RESERVED_KEYS.add("size");
            RESERVED_KEYS.add("max_size");
            RESERVED_KEYS.add("promo_sizes");
            RESERVED_KEYS.add("carrier_id");
            RESERVED_KEYS.add("detected_language");
            RESERVED_KEYS.add("detected_time");
            RESERVED_KEYS.add("wireless_network_type");
            RESERVED_KEYS.add("native_browser");
            RESERVED_KEYS.add("psa");
            RESERVED_KEYS.add("reserve");
            RESERVED_KEYS.add("format");
            RESERVED_KEYS.add("st");
            RESERVED_KEYS.add("sdk_version");
        }

        return RESERVED_KEYS;
    }

    private String userAgent;
    private String mobileCountryCode;
    private String mobileNetworkCode;
    private int networkType;
    private String detectedLanguage;

    private boolean platformType;

    private String categoriesString;


    /**
     * Reports a failure code to the listener with this task as the source, and does nothing when
     * the listener is null.
     */
    private void notifyError(int code) {
        if (listener != null) {
            listener.onRequestFailed(this, code);
        }
    }

    /**
     * Holds the last JSON built by buildRequestJson; it stays null until postRequest gets that
     * far.
     */
    private JSONObject requestJson = null;

    /**
     * Builds the POST body: a root with sdk_version and the optional is_test, user_agent,
     * detected_language and detected_time; a geo object; a one-element adslot array; and a mobile
     * object holding os_version and mobile_app. It also stores the root in requestJson as a side
     * effect.
     */
    private String buildRequestJson() throws JSONException {

        JSONObject root = new JSONObject();
        root.put("sdk_version", "2.0.4");

        if (AdSettings.getInstance().testMode) {
            root.put("is_test", true);
        }

        if (!TextUtils.isEmpty(this.userAgent)) {
            root.put("user_agent", this.userAgent);
        }

        if (!TextUtils.isEmpty(detectedLanguage)) {
            root.put("detected_language", this.detectedLanguage);
        }

        if (!TextUtils.isEmpty(this.requestId)) {
            // Sent in seconds, not milliseconds.
            root.put("detected_time", System.currentTimeMillis() / 1000);
        }

        JSONObject geoObject = new JSONObject();
        root.put("geo", geoObject);

        geoObject.put("latitude", this.latitude);
        geoObject.put("longitude", this.longitude);

        JSONArray adsolts = new JSONArray();

        JSONObject adsolt = new JSONObject();
        adsolt.put("ad_block_key", this.blockKey);
        adsolt.put("adslot_type", this.getAdSlotType());
        adsolt.put("width", this.width);
        adsolt.put("height", this.height);

        adsolts.put(adsolt);

        root.put("adslot",adsolts);

        JSONObject moblie = new JSONObject();
        if(!TextUtils.isEmpty(androidId)) {
            moblie.put("android_id", this.androidId);
        }
        // Sends 2 for a tablet and 1 otherwise.
        moblie.put("device_type",this.isTablet? 2 : 1);
        moblie.put("platform",2);
        JSONObject osVersion = new JSONObject();

        osVersion.put("os_version_major",this.osMajor);
        osVersion.put("os_version_minor",this.osMinor);
        osVersion.put("os_version_micro",this.osMicro);

        moblie.put("os_version",osVersion);
        moblie.put("brand",this.deviceBrand);
        moblie.put("model",this.deviceModel);
        // These are the device screen size from Util, unlike the slot width and height sent in
        // adslot.
        moblie.put("screen_width",Util.screenWidth);
        moblie.put("screen_height",Util.screenHeight);

        // MCC and MNC are joined and parsed, so "310" and "260" give 310260. When either is empty
        // or the parse fails, 0 is sent.
        int carrier_id = 0;
        if(!TextUtils.isEmpty(mobileCountryCode) &&
                !TextUtils.isEmpty(mobileNetworkCode)) {
            String cmi = mobileCountryCode + mobileNetworkCode;
            try {
                carrier_id = Integer.parseInt(cmi);
            } catch (Exception e) {
                Util.logInfo("parseInt " + e.toString());
            }
        }
        moblie.put("carrier_id",carrier_id);
        moblie.put("wireless_network_type", this.networkType);
        moblie.put("for_advertising_id", Util.advertisingId);

        JSONObject appObj = new JSONObject();
        appObj.put("app_bundle_id", AdSettings.getInstance().appBundleId);
        appObj.put("first_launch", this.firstLaunch);
        appObj.put("sign",buildSign());
        // An empty appId is only logged here. Integer.valueOf then throws NumberFormatException,
        // which escapes to postRequest's catch and yields EMPTY_RESPONSE.
        if(TextUtils.isEmpty(AdSettings.getInstance().appId))
        {
            Util.logInfo("app_id is null !");
        }
        appObj.put("app_id",Integer.valueOf(AdSettings.getInstance().appId));

        moblie.put("mobile_app", appObj);
        root.put("mobile", moblie);

        requestJson = root;

        return root.toString();
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    /**
     * Hashes appKey + appSecret + current epoch seconds with HashUtil, so two requests built in
     * the same second get the same sign.
     */
    private String buildSign() {
        StringBuffer sb = new StringBuffer();
        sb.append(AdSettings.getInstance().appKey).append(AdSettings.getInstance().appSecret).append(System.currentTimeMillis() / 1000);
        return HashUtil.hash(sb.toString());
    }

    private boolean firstLaunch;

    /**
     * Sends one POST with a 60 s connect timeout and a 30 s read timeout. The body is built inside
     * the try, so JSON or number errors from buildRequestJson become EMPTY_RESPONSE like any I/O
     * failure.
     */
    private AdResponse postRequest() {
        URL url = null;
        try {
            url = new URL(AdSettings.REQUEST_URL);
        } catch (MalformedURLException e) {
            Util.logInfo("String convert to URL exception");
            return EMPTY_RESPONSE;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            String PostContent = buildRequestJson();
            Util.logInfo("PostContent " + PostContent);

            // Content-Length counts UTF-8 bytes, not characters, so non-ASCII text is measured
            // correctly.
            connection.setRequestProperty(
                    "Content-Length", String.valueOf(PostContent.getBytes("UTF-8").length));
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("User-Agent", AdSettings.getInstance().userAgent);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
            writer.write(PostContent);
            writer.flush();
            writer.close();
            os.close();

            // For any status other than 200, the error body is read only for the log, and the
            // caller gets EMPTY_RESPONSE.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Util.logInfo("errorResponseCode = " + connection.getResponseCode());
                String error = null;
                if (connection.getErrorStream() != null) // error stream
                {
                    error = Util.readStream(connection.getErrorStream(), "UTF-8");
                    Util.logInfo("errorResponseCode = " + error);
                }
                return EMPTY_RESPONSE;

            } else {

                // Headers and body go to AdResponse together.
                Map<String, List<String>> responseHeaders = connection.getHeaderFields();
                //읽어들이기

                InputStream is = connection.getInputStream(); //获得输入流
                BufferedReader in = new BufferedReader(new InputStreamReader(is)); //取得字符输入流

                StringBuffer responseStr = new StringBuffer();//存储从服务器端获取的字符串
                String line;
                // readLine drops line breaks, so a body of "a\nb" reaches AdResponse as "ab".
                while ((line = in.readLine()) != null) {
                    responseStr.append(line);			//将每一行字符串写入到responseStr中
                }

                is.close();
                in.close();

                String responseContent = responseStr.toString();

                AdResponse result = new AdResponse(responseContent, responseHeaders);
                // Stamps the response with the placement and the time it arrived.
                result.setPosition(blockKey);
                result.requestTime = System.currentTimeMillis();

                return result;
            }
        } catch (IOException e) {
            Util.logInfo("doPostRequest " + e.toString());
            return EMPTY_RESPONSE;
        }
        catch (Exception e) {
            Util.logInfo("doPostRequest " + e.toString());
            return EMPTY_RESPONSE;
        }
        finally {
            // Runs on every path, including the early returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    private AdResponse executeRequest() {

        return postRequest();
    }

    /**
     * Returns false when appContext is null or there is no active network; a connection still
     * connecting counts as available.
     */
    private boolean isNetworkAvailable() {
        if (appContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Runs on the main thread after doInBackground. Null means no connectivity and is reported as
     * CODE_UNKNOWN_ERROR; a cache-only result is reported as CODE_HTTP_ERROR; any other result
     * goes to onResponse.
     */
    @Override
    protected void onPostExecute(AdResponse result) {

        if (result != null) {
            if (result.isCacheOnly()) {
                Util.logInfo("result.isHttpError()");
                notifyError(AdService.CODE_HTTP_ERROR);
                return;
            }
        }
        else  {
            Util.logInfo("check for invalid responses");
            notifyError(AdService.CODE_UNKNOWN_ERROR);
            return;
        }

        if (listener != null) {
            listener.onResponse(result);
        }
    }

    private String testFlag;
    private String carrierName;
    private String deviceId;
    private String deviceModel;
    private String deviceBrand;
}
