/*
 * Tests SystemUtils, the singleton that builds the device and app descriptions as JSON. It also
 * covers the connection-type and operator rules and the hex helper, all against Robolectric's
 * shadow telephony, connectivity and package managers. setUp grants phone-state access, binds the
 * singleton to a fresh activity and clears its cached deviceInfo. The singleton outlives each test
 * and would otherwise return a device read earlier. The network helper sets both the active
 * network and the telephony network type, since the connection type depends on both.
 */
package com.qualetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.grantNormalPermissions;
import static support.TestSupport.setSimOperator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device and app description sent with each API ad request, and the rules it is built from. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private Activity activity;
    private SystemUtils utils;

    @Before
    public void setUp() {
        grantNormalPermissions();
        // Phone-state is granted on top of the normal permissions so the IMEI and IMSI can be
        // read. The second test withdraws it again through the telephony shadow.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        utils = SystemUtils.getInstance();
        utils.Init(activity);
        // Clearing the cache makes getDeviceInfo read the shadows that each test sets.
        utils.deviceInfo = null;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Active network of the given type (null: none) and, for mobile, the telephony network type. */
    private void network(Integer type, int networkType) {
        // A null type leaves no active network at all, which getConnectionType reports as
        // NOT_FOUND.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        shadowOf(telephony()).setNetworkType(networkType);
    }

    @Test
    public void deviceInfoIsReadOnceButItsConnectionTypeIsRefreshed() throws Exception {
        // Operator 46001 appears as provider "2" in the JSON.
        setSimOperator("46001");
        shadowOf(telephony()).setDeviceId("860000000000001");
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        DeviceInfo device = utils.getDeviceInfo();
        JSONObject info = new JSONObject(device.toJsonString());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertEquals("2", info.getString("provider"));
        assertEquals("860000000000001", info.getString("imei"));
        // A mobile network on LTE is written as connection_type "4".
        assertEquals("4", info.getString("connection_type"));
        assertEquals("" + size.x, info.getString("screen_width"));
        assertEquals("" + size.y, info.getString("screen_height"));
        assertEquals("0", info.getString("device_type"));
        assertEquals("android", info.getString("os"));

        // After the operator and network change, the same object comes back. provider keeps the
        // "2" read first, but connection_type is refreshed to "5" for Wi-Fi.
        setSimOperator("46003");
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertSame(device, utils.getDeviceInfo());
        info = new JSONObject(device.toJsonString());
        assertEquals("2", info.getString("provider"));
        assertEquals("5", info.getString("connection_type"));

        // the stored id wins over the telephony id; without either, a random id is stored
        shadowOf(telephony()).setDeviceId("860000000000002");
        // The id stored at the first read is returned even though telephony now reports a
        // different one.
        assertEquals("860000000000001", utils.getDeviceId());
        // With the "deviceId" preferences cleared and no telephony id, a random id of 32 lowercase
        // hex digits is made and stored, so the next call returns it unchanged.
        activity.getSharedPreferences("deviceId", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(telephony()).setDeviceId(null);
        String random = utils.getDeviceId();
        assertTrue(random, random.matches("[0-9a-f]{32}"));
        assertEquals(random, utils.getDeviceId());

        // app_channel comes from manifest meta-data, "example" here.
        JSONObject app = new JSONObject(utils.getAppInfo().toJsonString());
        assertEquals("com.qualetro.example", app.getString("package_name"));
        assertEquals("example", app.getString("app_channel"));
        assertEquals("1.0", app.getString("app_version"));
    }

    @Test
    public void infoWithoutManifestMetaDataOrPhoneStatePermission() throws Exception {
        // With metaData removed, app_channel falls back to the empty string while app_version is
        // still "1.0".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        // Without phone-state access, imsi is written as JSON null.
        shadowOf(telephony()).setReadPhoneStatePermission(false);
        JSONObject app = new JSONObject(utils.getAppInfo().toJsonString());
        assertEquals("", app.getString("app_channel"));
        assertEquals("1.0", app.getString("app_version"));
        assertTrue(new JSONObject(utils.getDeviceInfo().toJsonString()).isNull("imsi"));
    }

    @Test
    public void connectionTypeByNetworkAndMobileSubtype() {
        // Wi-Fi wins: the LTE subtype is ignored when the active network is not mobile.
        network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(ConnectionType.WIFI, utils.getConnectionType());
        network(null, 0);
        assertEquals(ConnectionType.NOT_FOUND, utils.getConnectionType());
        network(ConnectivityManager.TYPE_ETHERNET, 0);
        assertEquals(ConnectionType.ETHERNET, utils.getConnectionType());
        // Only mobile networks consult the subtype. UMTS maps to 3G, EDGE to 2G and LTE to 4G,
        // while NR, outside the mapping, gives UNKNOWN.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals(ConnectionType.N3G, utils.getConnectionType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(ConnectionType.N2G, utils.getConnectionType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(ConnectionType.N4G, utils.getConnectionType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals(ConnectionType.UNKNOWN, utils.getConnectionType());
    }

    @Test
    public void operatorByMccMnc() {
        // Null or empty gives 0. 46000 and 46020 map to 1, 46006 to 2 and 46011 to 3. 46004 and
        // the non-numeric 4600x fall back to 0.
        assertEquals(0, SystemUtils.getOperatorByMnc(null));
        assertEquals(0, SystemUtils.getOperatorByMnc(""));
        assertEquals(1, SystemUtils.getOperatorByMnc("46000"));
        assertEquals(1, SystemUtils.getOperatorByMnc("46020"));
        assertEquals(2, SystemUtils.getOperatorByMnc("46006"));
        assertEquals(3, SystemUtils.getOperatorByMnc("46011"));
        assertEquals(0, SystemUtils.getOperatorByMnc("46004"));
        assertEquals(0, SystemUtils.getOperatorByMnc("4600x"));
    }

    @Test
    public void byte2hexIsTwoLowerCaseDigitsPerByte() {
        // Each byte becomes two lowercase digits: 0x0A is zero-padded to "0a", and -1 is read
        // unsigned as "ff". An empty array gives the empty string.
        assertEquals("0af300ff", SystemUtils.byte2hex(new byte[] {0x0A, (byte) 0xF3, 0, -1}));
        assertEquals("", SystemUtils.byte2hex(new byte[0]));
    }
}
