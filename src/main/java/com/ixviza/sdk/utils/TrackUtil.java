/*
 * Collects analytics events into batches. Each startTrack call fills the shared TrackBean with
 * game, channel and device fields and turns it into a JSON string signed with an MD5 digest. It
 * appends that entry to a JSON array and stores the whole array in the "HWTrack" preferences so it
 * survives a restart. At ten events the array is posted to HWConstant.TrackUrl and both the stored
 * copy and the batch are cleared. All state is static, and getInstance must run before startTrack
 * because it sets the context and preferences.
 */
package com.ixviza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.ixviza.sdk.Bean.TrackBean;
import com.ixviza.sdk.HWConstant;
import com.ixviza.sdk.IxvizaSdk;
import com.ixviza.sdk.Interface.HwHttpListener;
import com.ixviza.sdk.net.HwHttpManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackUtil {
    private static TrackUtil Instance;
    private static Context mContext;
    // 數據存储
    private static SharedPreferences mSharedPreferences;
    private static List<TrackBean> trackBeanList;
    private static JSONArray jsonArray;

    private TrackUtil() {
    }

    /**
     * Every call, not only the first, replaces the context and preferences and starts an empty
     * list and array. The next startTrack therefore sees size 0 and first posts any batch left in
     * storage.
     */
    public static TrackUtil getInstance(Context context) {
        Log.d("HWTRACK", "本地埋点成功：");
        if (Instance == null) {
            Instance = new TrackUtil();
        }
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("HWTrack",
                Context.MODE_PRIVATE);
        trackBeanList = new ArrayList<TrackBean>();
        jsonArray = new JSONArray();
        return Instance;

    }

    /**
     * 读取本地存储信息
     */
    private void readTrackData() {
        String trackData = mSharedPreferences.getString("trackData", null);
        if (trackData != null) {
            if (trackBeanList == null) {
                trackBeanList = new ArrayList<TrackBean>();
            }
            Log.d("HWTRACK", "获取本地的埋点数据为：" + trackData);
            // The post is asynchronous, and storage is cleared right after it starts rather than
            // in its success callback.
            trackHttpPost(HWConstant.TrackUrl, trackData);
            mSharedPreferences.edit().clear().commit();
            trackBeanList.clear();
            // Set to null rather than emptied; startTrack builds a new array when it finds null.
            jsonArray = null;
        }

    }

    /**
     * 开始提交
     */
    public void startTrack() {
        // An empty list marks a new batch, so a batch stored earlier is sent before this event is
        // added.
        if (trackBeanList.size() == 0) {
            readTrackData();
        }

        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        // Game, channel and CP ids come from the SDK init parameters and device ids from
        // DeviceIdUtils. User, event, times and url keep whatever the caller set on the bean
        // beforehand.
        TrackBean.getInstance(mContext).setGameId(
                IxvizaSdk.getInstance().getInitParam().getGameId());
        TrackBean.getInstance(mContext).setUserId(
                TrackBean.getInstance(mContext).getUserId());

        TrackBean.getInstance(mContext).setImei(
                DeviceIdUtils.getIMEI(mContext));
        TrackBean.getInstance(mContext).setMac(
                DeviceIdUtils.getMacAddress(mContext));

        TrackBean.getInstance(mContext).setChannelId(
                IxvizaSdk.getInstance().getInitParam().getChannelId());
        TrackBean.getInstance(mContext).setCpId(
                IxvizaSdk.getInstance().getInitParam().getCpId());
        TrackBean.getInstance(mContext).setEventName(
                TrackBean.getInstance(mContext).getEventName());
        TrackBean.getInstance(mContext).setLoadTime(
                TrackBean.getInstance(mContext).getLoadTime());

        TrackBean.getInstance(mContext).setClickTime(
                TrackBean.getInstance(mContext).getClickTime());
        TrackBean.getInstance(mContext).setUrl(
                TrackBean.getInstance(mContext).getUrl());

        // Brand and model are joined by an underscore, e.g. brand "abc" and model "X1" give
        // "abc_X1".
        TrackBean.getInstance(mContext).setDevice(Build.BRAND + "_" + Build.MODEL);

        // The list size counts events in the current batch, and listToString reads its newest
        // entry.
        trackBeanList.add(TrackBean.getInstance(mContext));
        Log.d("HWTRACK", "eventName:"
                + TrackBean.getInstance(mContext).getEventName());
        

        JSONObject trackInfor = new JSONObject();

        String data = listToString();
        // MD5 is taken over the event JSON with a fixed suffix appended; each array element pairs
        // that JSON string with its sign.
        String sign = MD5.getMD5(data + "YOUR_TRACK_SIGN_KEY");
        try {
            trackInfor.put("data", data);
            trackInfor.put("sign", sign);
            jsonArray.put(trackInfor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole array is rewritten after each event, so storage holds the batch collected so
        // far.
        saveString("trackData", jsonArray.toString());

        // 累计满10条后提交
        if (trackBeanList.size() == 10) {
            Log.d("HWTRACK", "提交的数据为：" + jsonArray.toString()
                    + "trackCounts :" + trackBeanList.size());
            trackHttpPost(HWConstant.TrackUrl, jsonArray.toString());
            mSharedPreferences.edit().clear().commit();
            trackBeanList.clear();
            jsonArray = null;
        } else {
            Log.d("HWTRACK", jsonArray.toString() + "trackCounts :"
                    + trackBeanList.size());

        }

    }

    /**
     * Serializes only the newest bean by direct field access; a failing put is swallowed and
     * leaves the keys added before it.
     */
    private String listToString() {
        TrackBean trackBean = trackBeanList.get(trackBeanList.size() - 1);
        JSONObject trackObject = new JSONObject();

        try {
            trackObject.put("gameId", trackBean.gameId);
            trackObject.put("userId", trackBean.userId);
            trackObject.put("imei", trackBean.imei);
            trackObject.put("mac", trackBean.mac);
            trackObject.put("channelId", trackBean.channelId);
            trackObject.put("cpId", trackBean.cpId);
            trackObject.put("eventName", trackBean.eventName);
            trackObject.put("loadTime", trackBean.loadTime);
            trackObject.put("clickTime", trackBean.clickTime);
            trackObject.put("url", trackBean.url);
            trackObject.put("device", trackBean.device);
        } catch (Exception e) {
        }
        Log.d("HWTRACK", "listToString" + trackObject.toString());
        return trackObject.toString();
    }

    /**
     * 提交服务器
     *
     * @param url
     * @param datas
     */
    private void trackHttpPost(String url, String datas) {
        // Results are only logged; neither callback touches the stored batch.
        HwHttpManage.getInstance().post(url, datas, new HwHttpListener() {

            @Override
            public void succeed(String response) {
                Log.e("HWTRACK", "埋点提交成功");
            }

            @Override
            public void fail(String message) {
                Log.e("HWTRACK", "埋点提交失败");
            }
        });
    }

    /**
     * 存储String类型字符串
     */
    private void saveString(String key, String value) {
        // commit writes synchronously, blocking the calling thread until the preferences file is
        // saved.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
