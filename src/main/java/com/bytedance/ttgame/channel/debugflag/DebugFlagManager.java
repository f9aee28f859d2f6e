/*
 * Keeps one process-wide set of debug switches as atomic flags on a lazily created instance, and
 * applies the side effects of turning each one on or off. init seeds the debug, Boe and sandbox
 * flags from the values DebugSwitchInfo has persisted, so those three survive a restart. The other
 * four flags live only in memory and start from their field defaults. The start and stop pairs
 * update a flag and often persist it; the debug and app log pairs also write the event send host
 * into the "tt_game" preferences, and the debug pair swaps the planted Timber trees. Callers read
 * the state through the static is...Active methods.
 */
package com.bytedance.ttgame.channel.debugflag;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.channel.utils.DataCleanCustomUtil;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;

import sdk.main.LogCallbackRegistry;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class DebugFlagManager {

    /**
     * Holding the instance in a nested class delays its creation until something first touches
     * Holder, and JVM class initialization makes that creation happen once even when first calls
     * run concurrently.
     */
    static class Holder{
        private Holder(){
        }

        private static DebugFlagManager INSTANCE = new DebugFlagManager();
    }

    /**
     * Must run before startBoe or stopBoe, because they read mContext and it is only set here; the
     * application context is kept so the singleton holds no Activity.
     */
    public void init(Context context){
        mContext = context.getApplicationContext();
        mIsDebugActive.set(DebugSwitchInfo.isDebugFlagOpen(context));
        mIsBoeActive.set(DebugSwitchInfo.isBoeFlagOpen(context));
        mIsSandBoxActive.set(DebugSwitchInfo.isSandBoxFlagOpen(context));
    }

    private Context mContext;

    private AtomicBoolean mIsDebugActive = new AtomicBoolean(false);
    private AtomicBoolean mIsBoeActive = new AtomicBoolean(false);
    private AtomicBoolean mIsAppLogActive = new AtomicBoolean(false);
    private AtomicBoolean mIsAdjustActive = new AtomicBoolean(false);
    private AtomicBoolean mIsSandBoxActive = new AtomicBoolean(false);
    private AtomicBoolean mIsRnDebugActive = new AtomicBoolean(false);
    /**
     * The only flag that starts true, so phone number checking is on until stopPhoneNumCheck runs.
     */
    private AtomicBoolean mIsPhoneNumCheckActive = new AtomicBoolean(true);

    public static DebugFlagManager get(){
        return Holder.INSTANCE;
    }

    /**
     *
     * debug 日志打印出来，同时debug代码开启
     */
    public void startDebug(Context context){
        if(context == null){
            return;
        }
        mIsDebugActive.set(true);
        DebugSwitchInfo.setDebugFlagOpen(context,true);
        DebugSwitchInfo.setAppLogFlagOpen(context,true);

        // Uprooting first leaves exactly one tree planted afterwards, so repeated startDebug calls
        // do not print each log line more than once.
        if(Timber.treeCount() > 0){
            Timber.uprootAll();
        }
        SharedPreferences sp = context.getSharedPreferences("tt_game",Context.MODE_MULTI_PROCESS);
        sp.edit().putString("event_send_host","https://log.vendor.example").apply();
        Timber.plant(new ThreadAwareDebugTree());
    }

    public void stopDebug(Context context){
        if(context == null){
            return;
        }

        if(Timber.treeCount() > 0){
            Timber.uprootAll();
        }

        mIsDebugActive.set(false);
        DebugSwitchInfo.setDebugFlagOpen(context,false);
        DebugSwitchInfo.setAppLogFlagOpen(context,false);
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("tt_game",Context.MODE_MULTI_PROCESS);
        sp.edit().putString("event_send_host","").apply();

        // Turning debug off does not leave Timber without a tree, because the LogCallbackRegistry
        // tree replaces whatever was planted.
        Timber.plant(new LogCallbackRegistry());
    }

    /**
     * Sets the in-memory flag once; a later start call returns early until stopAppLogSend clears
     * it.
     */
    public  void startAppLogSend(Context context) {

        // 已激活时忽略
        if (mIsAppLogActive.get()) {
            return;
        }

        mIsAppLogActive.set(true);
        // With a null context the in-memory flag is still set but no host is written, and any
        // later call returns early, so the host is not written then either.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("tt_game",Context.MODE_MULTI_PROCESS);
            sp.edit().putString("event_send_host","https://log.vendor.example").apply();
        }
    }

    public void stopAppLogSend(Context context) {
        mIsAppLogActive.set(false);
        if (context != null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS);
            sp.edit().putString("event_send_host", "").apply();
        }
    }

    public  void setBoeflag(Context context, boolean flag, String header) {
        // A null context changes nothing; a false flag clears the Boe switch but leaves any
        // previously stored header in place.
        if (context != null) {
            mIsBoeActive.set(flag);
            DebugSwitchInfo.setBoeFlagOpen(context, flag);
            if (flag) {
                DebugSwitchInfo.setBoeHeader(context, header);
            }
        }
    }


    public void startBoe() {
        try {
            // The static isBoe field is set by reflection; any failure, such as the class or field
            // not existing, is only printed, and the stats file below is still cleaned.
            Class clazz = Class.forName("g.cronet.asm.CronetUtil");
            Field boeField = clazz.getDeclaredField("isBoe");
            boeField.setAccessible(true);
            boeField.set(null, true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The app's own data directory, whichever user or profile it runs in.
        String appLogStatPath = mContext.getApplicationInfo().dataDir+"/shared_prefs/applog_stats.xml";
        // The applog_stats.xml preferences file is cleaned on every switch, whichever way it goes,
        // the same as in stopBoe.
        DataCleanCustomUtil.cleanApplicationData(mContext,appLogStatPath);
    }

    public void stopBoe() {
        try {
            Class clazz = Class.forName("g.cronet.asm.CronetUtil");
            Field boeField = clazz.getDeclaredField("isBoe");
            boeField.setAccessible(true);
            boeField.set(null, false);
        }catch (Exception e){
            e.printStackTrace();
        }

        String appLogStatPath = mContext.getApplicationInfo().dataDir+"/shared_prefs/applog_stats.xml";
        DataCleanCustomUtil.cleanApplicationData(mContext,appLogStatPath);
    }

    public void startSandBox(Context context) {
        // Both sandbox methods do nothing on a null context or when the flag already has the
        // requested value; otherwise they persist the new value along with the in-memory one.
        if(mIsSandBoxActive.get() || context == null){
            return;
        }
        mIsSandBoxActive.set(true);
        DebugSwitchInfo.setSandBoxFlagOpen(context,true);
    }

    public void stopSandBox(Context context) {
        if(!mIsSandBoxActive.get() || context == null){
            return;
        }
        mIsSandBoxActive.set(false);
        DebugSwitchInfo.setSandBoxFlagOpen(context,false);
    }

    /**
     * The Adjust, RN debug and phone number check switches are memory only: they are never
     * persisted and go back to their field defaults in a new process.
     */
    public void startAdjust() {
        if(mIsAdjustActive.get()){
            return;
        }

        mIsAdjustActive.set(true);
    }

    public void stopAdjust(){
        if(!mIsAdjustActive.get()){
            return;
        }

        mIsAdjustActive.set(false);
    }


    public void startRnDebug(Context context){
        if(mIsRnDebugActive.get()){
            return;
        }

        mIsRnDebugActive.set(true);
    }

    public void stopRnDebug(Context context){
        if(!mIsRnDebugActive.get()){
            return;
        }

        mIsRnDebugActive.set(false);
    }

    public void startPhoneNumCheck(Context context){
        if(mIsPhoneNumCheckActive.get()){
            return;
        }

        mIsPhoneNumCheckActive.set(true);
    }

    /**
     * 关闭手机号校验功能
     */
    public void stopPhoneNumCheck(Context context){
        if(!mIsPhoneNumCheckActive.get()){
            return;
        }

        mIsPhoneNumCheckActive.set(false);
    }

    /**
     * Each static reader goes through Holder.INSTANCE, so a first read creates the instance with
     * default flags even if get has not been called.
     */
    public static boolean isDebugActive(){
        return Holder.INSTANCE.mIsDebugActive.get();
    }

    public static boolean isBoeActive(){
        return Holder.INSTANCE.mIsBoeActive.get();
    }

    public static boolean isAppLogActive(){
        return Holder.INSTANCE.mIsAppLogActive.get();
    }

    public static boolean isAdjustActive(){return Holder.INSTANCE.mIsAdjustActive.get();}

    public static boolean isSandBoxActive(){return Holder.INSTANCE.mIsSandBoxActive.get();}

    public static boolean isRnDebugActive(){return Holder.INSTANCE.mIsRnDebugActive.get();}

    public static boolean isPhoneNumCheckActive(){return Holder.INSTANCE.mIsPhoneNumCheckActive.get();}
}
