/*
 * Adapts the GameInterface billing library to the SDK's payment, lifecycle and event interfaces
 * through one lazily created shared instance. Callers must set the activity with
 * setApplicationContext before configDeveloperInfo, pay, exit or moreGame, because each passes
 * that activity to GameInterface. They must also register a delegate with setPayDelegate before
 * paying. A billing call returns through payCallback, which turns the library's result code into a
 * code map, forwards it through onPayResult to the delegate and then shows a toast.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.qualetro.sdkInterface.InterfaceAppDelegate;
import com.qualetro.sdkInterface.InterfaceCallbackDelegate;
import com.qualetro.sdkInterface.InterfaceEventDelegate;
import com.qualetro.sdkInterface.InterfaceIAP;

import java.util.HashMap;
import java.util.Hashtable;

public class MobileBaseSDK implements InterfaceIAP, InterfaceAppDelegate,
      InterfaceEventDelegate {
   String TAG = "MobileBaseSDK";
   Activity activity;
   boolean isReady = false;
   private InterfaceCallbackDelegate payDelegate;

   private static MobileBaseSDK instance = null;

   public static MobileBaseSDK getInstance() {
      // Created on the first call; every later call returns the same object.
      if (instance == null) {
         instance = new MobileBaseSDK();
      }
      return instance;
   }

   public void setApplicationContext(Context context) {
      // The cast throws ClassCastException if given a context that is not an Activity, such as the
      // application context.
      activity = (Activity) context;
   }

   public void configDeveloperInfo(Hashtable<String, String> devInfo) {
      Log.i(TAG, "MobileBase init");
      // devInfo is not read. The method only initializes GameInterface with the stored activity
      // and sets the flag that isReady reports.
      GameInterface.initializeApp(activity);
      isReady = true;
   }

   public void setDebugMode(boolean debug) {
      Log.i(TAG, "setDebugMode");
   }

   public String getSDKVersion() {
      Log.i(TAG, "getSDKVersion");
      return null;
   }

   public String getPluginVersion() {
      Log.i(TAG, "getPluginVersion");
      return null;
   }

   public void pay(HashMap<String, String> payParams) {
      // Only the payCode entry is used, as the billing index. The outcome arrives later through
      // payCallback, not as a return value.
      String billingIndex = payParams.get("payCode");
      boolean bIsRepeated = true;

      GameInterface.doBilling(activity, true, bIsRepeated, billingIndex, null,
            payCallback);
   }

   final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
      @Override
      public void onResult(int resultCode, String billingIndex, Object obj) {
         String result = "";
         Hashtable<String, String> payResult = new Hashtable<String, String>();
         // Code 1 means success unless obj prints as "10", which maps to a timeout reported as
         // failure. Code 2 is failure, and any other code counts as cancellation. For example,
         // resultCode 2 with billingIndex "007" gives code "-1" and a failure toast naming 007.
         switch (resultCode) {
         case 1:
            if ("10".equals(obj.toString())) {
               result = "短信计费超时";
               payResult.put("code", "-1");
            } else {
               result = "购买道具：[" + billingIndex + "] 成功！";
               payResult.put("code", "1");
            }
            break;
         case 2:
            result = "购买道具：[" + billingIndex + "] 失败！";
            payResult.put("code", "-1");
            break;
         default:
            result = "购买道具：[" + billingIndex + "] 取消！";
            payResult.put("code", "0");
            break;
         }
         // The delegate hears the result before the toast is shown. This call throws if
         // setPayDelegate was never called.
         onPayResult(payResult);
         Log.i(TAG, "mobile pay : " + resultCode);
         Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();

      }
   };

   public void onPayCallback(int result) {
      switch (result) {
      case 1:
         break;
      case 2:
         break;
      }
   }
   @Override
   public void payForProduct(Hashtable<String, String> cpInfo) {
      // Makes the same billing call as pay, reading payCode from a Hashtable instead of a HashMap.
      String paycode=cpInfo.get("payCode");
      GameInterface.doBilling(activity, true, true, paycode, null, payCallback);
   }
   @Override
   public void onStart() {

   }

   @Override
   public void onDestroy() {

   }

   @Override
   public void onResume() {

   }

   @Override
   public void onPause() {

   }

   @Override
   public void onStop() {

   }

   @Override
   public void exit() {
      // Confirming finishes the activity and then ends the whole process with System.exit(0).
      // Cancelling only shows a toast and leaves the app running.
      GameInterface.exit(activity, new GameInterface.GameExitCallback() {
         @Override
         public void onConfirmExit() {
            activity.finish();
            System.exit(0);
         }

         @Override
         public void onCancelExit() {

            Toast.makeText(activity, "取消退出", Toast.LENGTH_SHORT).show();

         }
      });
   }

   @Override
   public void moreGame() {
      GameInterface.viewMoreGames(activity);
   }

   @Override
   public boolean isReady() {
      return isReady;
   }

   @Override
   public void onPayResult(Hashtable<String, String> result) {
      Log.i(TAG, result.toString());
      payDelegate.onPayCallback(result);
   }

   @Override
   public void setPayDelegate(InterfaceCallbackDelegate dele) {
      payDelegate = dele;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean isExit = false;
      // Only the back key is consumed, returning true after the exit flow starts. Other keys
      // return false so normal handling continues.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         exit();
         isExit = true;
      }

      return isExit;

   }

   public boolean isMusicEnabled() {
      return GameInterface.isMusicEnabled();
   }
}
