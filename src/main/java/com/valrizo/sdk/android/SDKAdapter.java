/*
 * Base class for per-network adapters, plus static entry points that pick an adapter by ration
 * type, build it by reflection, and forward handle, preload or play with the listener. getAdapter
 * maps NETWORK_TYPE_VALRIZO and NETWORK_TYPE_VUNGLE to adapter classes named by string, but only
 * when that network's SDK class loads. Any other type, a missing class or a failed construction
 * yields null, and the static wrappers then throw "Invalid adapter". Each static call builds a new
 * adapter instance.
 */
package com.valrizo.sdk.android;

import android.content.Context;

import com.uniplay.adsdk.utils.SDKLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class SDKAdapter {

    public abstract void handle(AdSDKPreloadListener listener);

    public abstract void preloadAd(AdSDKPreloadListener listener);

    public abstract void playVideoAd(AdSDKVideoPlayListener listener);

    /**
     * Class.forName throws ClassNotFoundException when the SDK class is absent; that case is
     * handled by the catch, giving null. A VerifyError from a class that fails verification is
     * logged and also gives null.
     */
    private static SDKAdapter getAdapter(Context context,Ration ration) {
        SDKAdapter adapter = null;
        try {
            switch (ration.type){
                case SDKUtil.NETWORK_TYPE_VALRIZO:
                    Class uniplayClass = Class.forName("com.uniplay.adsdk.VideoAd");
                    adapter = null;
                    if(uniplayClass != null)
                    {
                        adapter = getNetworkAdapter("com.valrizo.sdk.android.ValriZoAdapter", context, ration);
                    }
                    else
                    {
                        adapter = unknownAdNetwork( ration);
                    }
                    break;
                case SDKUtil.NETWORK_TYPE_VUNGLE:
                    Class vungleClass = Class.forName("com.vungle.publisher.VunglePub");
                    adapter = null;
                    if(vungleClass != null)
                    {
                        adapter = getNetworkAdapter("com.valrizo.sdk.android.VungleAdapter", context, ration);
                    }
                    else
                    {
                        adapter = unknownAdNetwork( ration);
                    }
                    break;
            }
        }catch (ClassNotFoundException e){
            adapter = unknownAdNetwork( ration);
        }catch (VerifyError e){
            SDKLog.e("SDKAdapter", "Caught VerifyError" + e.getMessage());
            adapter = unknownAdNetwork( ration);
        }

        return adapter;
    }
    /**
     * Needs a public constructor taking (Context, Ration). Every reflective failure it catches
     * returns null instead of throwing.
     */
    private static SDKAdapter getNetworkAdapter(String networkAdapter, Context context, Ration ration) {
        SDKAdapter sdkAdapter = null;
        try {
            Class<? extends SDKAdapter> adapterClass = (Class<? extends SDKAdapter>) Class.forName(networkAdapter);
            Class[] parameterTypes = { Context.class, Ration.class };
            Constructor<? extends SDKAdapter> constructor = adapterClass.getConstructor(parameterTypes);
            Object[] args = { context, ration };
            sdkAdapter = constructor.newInstance(args);
        }catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        return sdkAdapter;

    }
    private static SDKAdapter unknownAdNetwork(Ration ration) {
        return null;
    }

    /**
     * Does nothing itself, but each adapter subclass must expose a public constructor with these
     * parameters for getNetworkAdapter to build it.
     */
    public SDKAdapter(Context context, Ration ration) {
    }
    /**
     * Returns the adapter it used; throws when no adapter exists for the ration's type.
     */
    public static SDKAdapter handle(Context context, Ration ration,AdSDKPreloadListener listener) throws Throwable {
        SDKAdapter   adapter  = getAdapter(context,ration);
        if (adapter != null) {
            adapter.handle(listener);
            return adapter;
        }else{
            throw new Exception("Invalid adapter");
        }

    }
    public static SDKAdapter preloadAd(Context context, Ration ration,AdSDKPreloadListener listener) throws Throwable {
        SDKAdapter   adapter  = getAdapter(context,ration);
        if (adapter != null) {
            adapter.preloadAd(listener);
            return adapter;
        }else{
            throw new Exception("Invalid adapter");
        }

    }
    public static SDKAdapter playVideoAd(Context context, Ration ration,AdSDKVideoPlayListener listener) throws Throwable {
        SDKAdapter   adapter  = getAdapter(context,ration);
        if (adapter != null) {
            adapter.playVideoAd(listener);
            return adapter;
        }else{
            throw new Exception("Invalid adapter");
        }

    }
    /**
     * Only logs; subclasses may override.
     */
    public void willDestroy(){
        SDKLog.d("SDKAdapter", "Generic adapter will get destroyed");
    }
}
