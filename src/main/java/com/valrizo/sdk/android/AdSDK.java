/*
 * A singleton that chooses among video ad networks by weight, preloads them through SDKAdapter and
 * plays one when asked. init stores the context and a normalized appid, queues a config request,
 * and parses any config already cached in a file named after the appid. parseJSON fills the Ration
 * list once and sends MSG_INIT, whose handler preloads a weighted pick. Adapter callbacks keep
 * loadList (the preloaded rations) and isCanshow current. After a play result or a preload error,
 * getNextRation posts MSG_ROLL to preload again. Each play is reported to PLAY_URL under a play id
 * equal to its start timestamp.
 */
package com.valrizo.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.uniplay.adsdk.AdManager;
import com.uniplay.adsdk.AppInfo;
import com.uniplay.adsdk.ClickParser;
import com.uniplay.adsdk.DeviceInfo;
import com.uniplay.adsdk.GeoInfo;
import com.uniplay.adsdk.JsonParser;
import com.uniplay.adsdk.net.HttpUtil;
import com.uniplay.adsdk.net.TaskEntity;
import com.uniplay.adsdk.utils.SDKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSDK implements TaskEntity.OnResultListener,AdSDKPreloadListener,AdSDKVideoPlayListener {
    private Context context;
    /**
     * All configured rations in the order pingcoo, dianjoy, wanzhuan, vungle; getRation draws from
     * it, and it is filled only while empty.
     */
    private ArrayList<Ration> list = new ArrayList();
    /**
     * Rations whose preload completed. Ration equality and hash use type only, so it holds at most
     * one entry per type, and remove drops whatever entry shares the type.
     */
    private HashSet<Ration> loadList = new HashSet();
    private String appid;
    private ThreadPoolExecutor mThreadPool;
    /**
     * Preload error counts keyed by ration name. getNextRation stops re-rolling a name once its
     * count passes 20.
     */
    private HashMap<String, Integer> errorMap;
    /**
     * Start time in ms of the last play. It gates playVideoAd and also serves as the play id. It
     * is 0 initially and after a failed play, so the next call is not throttled.
     */
    private long lastTimeStamp = 0L;
    /**
     * Kept so the handler can also preload wanzhuan when nothing is preloaded yet.
     */
    private Ration wanzhuanRation = null;
    private static volatile AdSDK instance = null;
    /**
     * Maps ration type to the play id (start timestamp) used in that play's completion or failure
     * report.
     */
    private HashMap<Integer, Long> playIdMap = new HashMap();
    private AdSDKRewardListener rewardListener;
    /**
     * Ration chosen by the latest playVideoAd; its name goes into every report for that play.
     */
    private static volatile Ration lastRation = null;
    public static final String SDK_VERSION = "1.3.3";
    private static String adplaceId = "";
    /**
     * Set true by any preload completion; cleared when loadList is empty or no ration could be
     * picked.
     */
    private static boolean isCanshow = false;
    /**
     * Same value as SDKUtil.MSG_REQUEST_CONFIG. It is used both as a handler message and as the
     * HTTP task id, so onResult can recognise the config response.
     */
    private static final int MSG_INIT = 256;
    /**
     * Also the task id of play reports, whose results onResult ignores.
     */
    private static final int MSG_ROLL = MSG_INIT + 1;
    /**
     * Created with the no-argument Handler constructor when getInstance first builds the
     * singleton, so it binds to that thread's Looper, which must exist.
     */
    public final Handler handler = new Handler() {
       public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Ration temp;
            switch (msg.what) {
                // Preloads a weighted pick. If loadList is still empty after that call returns,
                // the flag is cleared and wanzhuan is preloaded as a backup. If preloadAd throws
                // (for example "Invalid adapter"), the backup step is skipped.
                case MSG_INIT:
                     temp = getRation();
                     if(temp != null){
                         try {
                             SDKAdapter.preloadAd(AdSDK.this.context, temp, AdSDK.this);
                             if(loadList.size() == 0){
                                 isCanshow = false;
                                 if (wanzhuanRation != null){
                                     SDKAdapter.preloadAd(AdSDK.this.context, wanzhuanRation, AdSDK.this);
                                 }
                             }
                         }catch (Throwable e){

                         }
                     }
                    break;
                // Same steps as MSG_INIT; it is posted again after each play attempt, preload
                // error or failed canShow.
                case MSG_ROLL:
                     temp = getRation();
                    if(temp != null){
                        try {
                            SDKAdapter.preloadAd(AdSDK.this.context, temp, AdSDK.this);
                            if(loadList.size() == 0){
                                isCanshow = false;
                                if (wanzhuanRation != null){
                                    SDKAdapter.preloadAd(AdSDK.this.context, wanzhuanRation, AdSDK.this);
                                }
                            }
                        }catch (Throwable e){

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Lazy creation guarded by both the method lock and a double check on the volatile field.
     */
    public static synchronized AdSDK getInstance(){
        if (instance == null){
            synchronized (AdSDK.class) {
                if (instance == null) {
                    instance = new AdSDK();
                }
            }
        }
        return instance;
    }
    private AdSDK(){

    }
    /**
     * Meant to be called on the singleton; it returns getInstance() so calls can be chained.
     */
    public AdSDK init(Context context, final String appid){
        initInner(context,appid);
        return getInstance();
    }


    private   void initInner(Context context, final String appid) {
        this.context = context;
        // Normalized appid, e.g. "Ab C1" becomes "abc1". It names the cache file and goes into
        // report URLs, while AdManager and the config request receive the raw value.
        this.appid = appid.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context,appid);
        // The pool and errorMap are created only once, so calling init again keeps earlier error
        // counts.
        if (this.mThreadPool == null) {
            this.mThreadPool = ((ThreadPoolExecutor)Executors.newFixedThreadPool(2));
        }
        if (this.errorMap == null) {
            this.errorMap = new HashMap();
        }
        try {

            // The request body is appid plus the device, app and geo objects from the uniplay SDK.
            // It is queued at the head of HttpUtil's queue with task id MSG_INIT, and the reply
            // arrives in onResult.
            JSONObject requestObj = new JSONObject();
            requestObj.put("appid", appid);
            requestObj.put("device", DeviceInfo.device);
            requestObj.put("app", AppInfo.app);
            requestObj.put("geo", GeoInfo.loc);

            SDKLog.e("Request", requestObj.toString());


            StringEntity stringEntity = new StringEntity(requestObj.toString(), "utf-8");
            HttpUtil.AddTaskToQueueHead(SDKUtil.CONFIG_URL, stringEntity, MSG_INIT, new ClickParser(), this);
        } catch(Exception e){
        }

        // Path is packageDataDir/normalizedAppid, the same file onResult writes. Parsing the
        // cached copy lets preloading start before the network reply. Because parseJSON fills the
        // list only while it is empty, whichever of the cache or the reply parses first sets the
        // rations for this process.
        File file = new File(new StringBuilder(String.valueOf(AppInfo.packageDataDir)).append(File.separator).append(this.appid).toString());
        String jsonStr = DeviceInfo.readStringFromFile(file);
        if (!TextUtils.isEmpty(jsonStr)) {
            parseJSON(jsonStr);
        }
    }

    // Weighted random pick; falls back to the last entry when the weights don't reach the drawn value
    public  Ration getRation() {
        Random random = new Random();
        // r is uniform in [0,100), so weights act as percentages. Example: with weights 0,0,60,40
        // and r=75, the running sums are 0,0,60,100, so vungle is picked. The result is null only
        // when the list is empty.
        double r = random.nextDouble() * 100.0D;

        double s = 0.0D;
        Ration ration = null;
        for (Iterator iterator = this.list.iterator(); iterator.hasNext(); ) {
            ration = (Ration)iterator.next();
            s += ration.weight;
            if (s >= r) break;
        }
        return  ration;
    }


    /**
     * Same draw over loadList. HashSet order follows the hash (type), not insertion order. The
     * weights of preloaded rations can sum below r; e.g. if only wanzhuan (60) is loaded and r=80,
     * the loop ends without a break and wanzhuan is returned anyway.
     */
    public  Ration getPlayRation() {
        Random random = new Random();
        // The result is null only when loadList is empty.
        double r = random.nextDouble() * 100.0D;

        double s = 0.0D;
        Ration ration = null;
        for (Iterator iterator = this.loadList.iterator(); iterator.hasNext(); ) {
            ration = (Ration)iterator.next();
            s += ration.weight;
            if (s >= r) break;
        }
        return  ration;
    }

    public void playVideoAd(String adPlaceID, AdSDKRewardListener rewardListener) {
        try {
            // Whole seconds of the gap must exceed 3: a gap of 3999 ms gives 3 and the call is
            // ignored, while 4000 ms gives 4 and the call proceeds. Because lastTimeStamp starts
            // at 0, the first call always passes.
            if ((System.currentTimeMillis() - lastTimeStamp)/1000 > 3){
                lastRation = getPlayRation();
                if (lastRation != null){
                    this.rewardListener = rewardListener;
                    // Set before building the URL so the play id in the "vs" start report matches
                    // the one stored in playIdMap for the later ve/vi report.
                    lastTimeStamp = System.currentTimeMillis();
                    adplaceId = adPlaceID;
                    String lastUrl = BuildUrl.buildParams(context, lastRation.name, appid, SDKUtil.vs, "", adplaceId, lastTimeStamp);
                    HttpUtil.AddTaskToQueueHead(SDKUtil.PLAY_URL + lastUrl, MSG_ROLL, new ClickParser(), this);
                    this.playIdMap.put(Integer.valueOf(lastRation.type), Long.valueOf(lastTimeStamp));
                    // The outcome comes back through onVideoPlaySuccess or onVideoPlayFailed.
                    SDKAdapter.playVideoAd(context, lastRation, AdSDK.this);
                }else{
                    isCanshow = false;
                }
            }
        }catch (Throwable e){

        }
            // Posted on every call, even when throttled, queueing another preload roll. Unlike
            // canShow, it does not remove pending rolls first.
            handler.sendEmptyMessage(MSG_ROLL);

    }
    /**
     * Returns the current flag. When the flag is false it starts a fresh roll, first removing any
     * pending MSG_ROLL so repeated polling keeps at most one queued.
     */
    public boolean canShow(String adPlaceID) {
        try {
            if (loadList.size() <= 0){
                isCanshow = false;
            }
            if (!isCanshow){
                handler.removeMessages(MSG_ROLL);
                handler.sendEmptyMessage(MSG_ROLL);
            }
        }catch (Exception e){

        }
        return isCanshow;
    }

    /**
     * Only the config reply (task MSG_INIT) is handled. Its body is cached to the appid file
     * before parsing so the next init can use it.
     */
    @Override
    public void onResult(Object resultObject) {
        TaskEntity entity = (TaskEntity)resultObject;
        if (entity.taskId == MSG_INIT) {
            String jsonStr = String.valueOf(entity.outObject);
            File file = new File(new StringBuilder(String.valueOf(AppInfo.packageDataDir)).append(File.separator).append(this.appid).toString());
            DeviceInfo.writeStringToFile(file, jsonStr);
            parseJSON(jsonStr);
        }
    }
    @Override
    public void onError(Object resultObject){
        TaskEntity entity = (TaskEntity)resultObject;
        int taskId = entity.taskId;

    }

    @Override
    public void onPreloadComplete(Ration ration) {
        // Adding the same type twice leaves a single entry.
        this.loadList.add(ration);
        isCanshow = true;
        SDKLog.e(AdSDK.class.getSimpleName(), "onPreloadComplete " + ration.toString());
    }

    @Override
    public void onPreloadError(Ration ration) {
        try {
            // Counts errors per name; a null ration is ignored in both steps.
            if (ration != null && errorMap.containsKey(ration.name)) {
                Integer errorInt = errorMap.get(ration.name);
                errorInt += 1;
                errorMap.put(ration.name, errorInt);
            } else if (ration != null) {
                errorMap.put(ration.name, 1);
            }
        }catch (Exception e){

        }
            try {
                if (ration != null){
                    // Removes the entry with the same type, then may roll for another preload.
                    loadList.remove(ration);
                    getNextRation(ration);
                }
            }catch (Exception e){

            }
    }
    /**
     * Rolls again unless this name has more than 20 recorded preload errors: a count of 20 rolls,
     * 21 does not. Names with no entry, such as after a play result with no preload error, always
     * roll. removeMessages collapses pending rolls into one.
     */
    private  void getNextRation(Ration ration) {

        if (this.errorMap.containsKey(ration.name)) {
            Integer errorCount = this.errorMap.get(ration.name);
            if (errorCount.intValue() <= 20) {
                handler.removeMessages(MSG_ROLL);
                handler.sendEmptyMessage(MSG_ROLL);
            }
        }else{
            handler.removeMessages(MSG_ROLL);
            handler.sendEmptyMessage(MSG_ROLL);
        }
    }


    @Override
    public void onVideoPlayFailed(Ration ration) {
        if (rewardListener != null){
            rewardListener.onRewardFailed();
        }
        try {
            // Whole seconds since the play started; it is sent as the time field of the "vi"
            // report.
            String time = (System.currentTimeMillis() - lastTimeStamp) / 1000L + "";
            if (playIdMap.containsKey(ration.type)) {

                String lastUrl = BuildUrl.buildParams(context, lastRation.name, appid, SDKUtil.vi, time, adplaceId, playIdMap.get(ration.type).longValue());
                HttpUtil.AddTaskToQueueHead(SDKUtil.PLAY_URL + lastUrl, MSG_ROLL, new ClickParser(), this);
                // Reset so the next playVideoAd is not throttled after a failure.
                lastTimeStamp = 0L;
            }
        }catch (Exception e){

        }
            try {
                // The played ration is no longer preloaded, so it is dropped and a new roll may
                // start.
                loadList.remove(ration);
                getNextRation(ration);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public void onVideoPlaySuccess(Ration ration) {
        if (rewardListener != null){
            rewardListener.onRewardSuccess();
        }
        try {
            if (playIdMap.containsKey(ration.type)) {
                // The "ve" report carries no time. lastTimeStamp is not reset here, so the
                // throttle still applies after a success.
                String lastUrl = BuildUrl.buildParams(context, lastRation.name, appid, SDKUtil.ve, "", adplaceId, playIdMap.get(ration.type).longValue());
                HttpUtil.AddTaskToQueueHead(SDKUtil.PLAY_URL + lastUrl, MSG_ROLL, new ClickParser(), this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            try {
                loadList.remove(ration);
                getNextRation(ration);
            }catch (Exception e){

            }
    }

    @Override
    public void onVideoClose(Ration ration) {
        if (rewardListener != null){
            rewardListener.onAdSDKClose();
        }

    }

    /**
     * Builds four rations. Nothing here sets pingcoo or dianjoy, so both keep type 0, weight 0 and
     * an empty name. Type 0 has no case in getAdapter, so their handle calls throw and are
     * swallowed.
     */
    private  void parseJSON(String jsonStr) {
        Ration pingcooR = new Ration();
        Ration dianjoyR = new Ration();
        Ration wanzhuanR = new Ration();
        Ration vungleR = new Ration();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JsonParser.getIntegerValue(jsonObject, "res");
            JsonParser.getStringValue(jsonObject, "msg");
            JSONObject bodyJSON;
            JSONObject adPlaceJSON;
            JSONObject adContentJSON;
            String keyStr;
            JSONObject sdkJSON;
            JSONObject paramsJSON;
            JSONObject keysJSON;
            if (jsonObject.has("body")) {
                try {
                    bodyJSON = jsonObject.getJSONObject("body");

                    // Each body key is a placement. Weights from later placements overwrite
                    // earlier ones, so the last placement parsed decides the wanzhuan and vungle
                    // weights. A JSONException skips only that placement.
                    for (Iterator iterator = bodyJSON.keys(); iterator.hasNext(); ) {
                        keyStr = String.valueOf(iterator.next());
                        try {
                            adPlaceJSON = bodyJSON.getJSONObject(keyStr);
                            JsonParser.getIntegerValue(adPlaceJSON, "disable");
                            adContentJSON = adPlaceJSON.getJSONObject("adcontent");

                            if (adContentJSON.has("wanzhuan")) {
                                wanzhuanR.type = SDKUtil.NETWORK_TYPE_VALRIZO;
                                wanzhuanR.weight = JsonParser.getIntegerValue(adContentJSON, "wanzhuan");
                                wanzhuanR.name = "wanzhuan";
                            }
                            if (adContentJSON.has("vungle")) {
                                vungleR.type = SDKUtil.NETWORK_TYPE_VUNGLE;
                                vungleR.weight = JsonParser.getIntegerValue(adContentJSON, "vungle");
                                vungleR.name = "vungle";
                            }
                        } catch (JSONException e) {
                        }
                    }
                } catch (Exception e) {

                }
            }
            // Supplies key1/key2 per network. A missing "params" object throws, and the outer
            // catch still installs the rations with whatever was filled so far.
            if (jsonObject.has("sdk")){
                sdkJSON = jsonObject.getJSONObject("sdk");
                if(sdkJSON.has("wanzhuan")){
                    keysJSON = sdkJSON.getJSONObject("wanzhuan");
                    paramsJSON = keysJSON.getJSONObject("params");
                    wanzhuanR.key = JsonParser.getStringValue(paramsJSON, "key1");
                    wanzhuanR.key2 = JsonParser.getStringValue(paramsJSON, "key2");
                }
                if(sdkJSON.has("vungle")){
                    keysJSON = sdkJSON.getJSONObject("vungle");
                    paramsJSON = keysJSON.getJSONObject("params");
                    vungleR.key = JsonParser.getStringValue(paramsJSON, "key1");
                    vungleR.key2 = JsonParser.getStringValue(paramsJSON, "key2");
                }




            }

        } catch (Exception e) {
            // Even when the config is malformed, an empty list still gets the four rations, so
            // setup and preloading go ahead.
            if (list.size() == 0) {
                list.clear();
                list.add(pingcooR);
                list.add(dianjoyR);
                list.add(wanzhuanR);
                list.add(vungleR);
                wanzhuanRation = wanzhuanR;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Ration ration = (Ration) iterator.next();
                    try {
                        // Errors are caught per ration so one network without an adapter does not
                        // stop the others.
                        SDKAdapter.handle(context, ration, AdSDK.this);
                    }catch (Throwable e1){

                    }
                }
                // Starts the first preload roll.
                handler.sendEmptyMessage(MSG_INIT);
            }
        } catch (Throwable e) {
            // Same setup as above; the Throwable is then rethrown to the caller.
            if (this.list.size() == 0) {
                this.list.clear();
                this.list.add(pingcooR);
                this.list.add(dianjoyR);
                this.list.add(wanzhuanR);
                this.list.add(vungleR);
                wanzhuanRation = wanzhuanR;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Ration ration = (Ration) iterator.next();
                    try {
                        SDKAdapter.handle(context, ration, AdSDK.this);
                    }catch (Throwable e1){

                    }
                }
                handler.sendEmptyMessage(MSG_INIT);
            }
            throw e;
        }
        // Normal path: runs only on the first successful parse, because a later parse finds the
        // list non-empty and changes nothing.
        if (this.list.size() == 0) {
            this.list.clear();
            this.list.add(pingcooR);
            this.list.add(dianjoyR);
            this.list.add(wanzhuanR);
            this.list.add(vungleR);
            wanzhuanRation = wanzhuanR;
            for (Ration ration : this.list) {
                try {
                    SDKAdapter.handle(context, ration, AdSDK.this);
                }catch (Throwable e){

                }
            }
            handler.sendEmptyMessage(MSG_INIT);
        }
       }

}
