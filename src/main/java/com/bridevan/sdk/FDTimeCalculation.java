/*
 * Counts, per user and per day, the seconds a player spends with the game in the foreground, and
 * opens an anti-addiction page when that count reaches reminder points read from identifyInfo. The
 * constructor loads the user's saved count from SharedPreferences, fetches today's date on a
 * background thread so that a count from an earlier day is reset, and hooks activity resume and
 * pause. Resume starts a one-second Timer when token and identity info exist and the switch is on;
 * pause cancels it and saves. The count is also saved every 30 ticks, stored under the user ID as
 * the key.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridevan.sdk.identify.FDIDActivity;
import com.google.gson.Gson;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每天游戏时长统计（按秒计）
*/
public class FDTimeCalculation {
	//记录统计数据的时间
	SharedPreferences sharedPreferences;
	/**
	 * Created lazily on the first getInstance call, so the constructor's loading, date fetch and
	 * callback registration run once.
	 */
	private static FDTimeCalculation instance = null;
	//当前日期
	private String currentDate;
	//上次记录日期
	private String lastDate;
	//已统计的秒数
	private int times = 0;
	//用户ID
	private int userId = 0;
	// 防沉迷提醒的时间点
	private JSONArray jsonArray;
	
	/**
	 * The count value at which the first reminder fires; it stays 0 until setTimerTask reads the
	 * reminder array.
	 */
	private int firstReminder = 0;
	
	private int secondReminder = 0;
	//时间定时器
	private Timer mTimer;
	
	/**
	 * Set on each startTimer and used later by startActivity to open the reminder page.
	 */
	private Activity mActivity;
	
	public FDTimeCalculation(){
		// Preferences are opened first because getCacheData reads them, and getCacheData runs
		// before getCurrentDate so that lastDate is loaded for the day comparison.
		sharedPreferences = FDSDK.getInstance().getContext().getSharedPreferences("UserTime", Activity.MODE_PRIVATE);
		getCacheData();
		getCurrentDate();
		setActivityCallback();
	}
	
	public static FDTimeCalculation getInstance(){
		if(instance == null){
			instance = new FDTimeCalculation();
		}
		return instance;
	}
	/**
	 * 获取时间
	 */
	private void getCacheData(){
		// With no token, the count starts empty and userId keeps its previous value, which is 0 at
		// first.
		if(FDSDK.getInstance().getUToken() == null){
			times = 0;
			lastDate = null;
		}else{
			userId = FDSDK.getInstance().getUToken().getUserID();
			// The value is JSON text keyed by the decimal user ID, e.g. user 1234 uses key "1234"
			// with a value like {"times":"90","date":"yyyy-MM-dd"}.
			String dateData = sharedPreferences.getString( userId + "", null);
			if(dateData != null){
				try {
					JSONObject dateJson = new JSONObject(dateData);
					// times is saved as a string, hence parseInt; a malformed value or a missing
					// key falls to the catch block and resets the count.
					times = Integer.parseInt(dateJson.getString("times"));
					lastDate = dateJson.getString("date");
				} catch (Exception e) {
					times = 0;
					lastDate = null;
				}
			}else{
				times = 0;
				lastDate = null;
			}
		}
		
	}
	/**
	 * 设置生命周期回调
	 */
	private void setActivityCallback(){
		FDSDK.getInstance().setActivityCallback(new IActivityCallback(){
			@Override
			public void onStart() {
						
			}
			@Override
			public void onResume() {
				// startTimer and the timer task dereference identifyInfo, so counting waits until
				// both objects exist.
				if(FDSDK.getInstance().tokenData != null && FDSDK.getInstance().identifyInfo != null ){
					startTimer();
				}
			}
			@Override
			public void onPause() {
				// In the background no play time is counted; onResume starts the timer again.
				stopTimer();
			}
			@Override
			public void onStop() {
			}
			@Override
			public void onDestroy() {
			}

			@Override
			public void onBackPressed() {
				
			}
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				
			}
			@Override
			public void onNewIntent(Intent intent) {
				
			}
			@Override
			public void onRestart() {
				
			}
			@Override
			public void onCreate() {

			}
		});
	}
	/**
	 * 获取当前日期，优先使用服务端下发的日期，否则从http请求中获取
	 */
	private void getCurrentDate(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A server-supplied date wins. The HTTP Date header is only the fallback.
					currentDate = FDSDK.getInstance().identifyInfo.getDateString();
					// An empty server date is treated like a missing one and also triggers the
					// HTTP fallback.
					if (currentDate == null || TextUtils.isEmpty(currentDate)) {
					URL url = new URL("http://www.baidu.com");//取得资源对象 
					URLConnection connection = url.openConnection();//生成连接对象
					connection.connect(); //发出连接
					// getDate returns the response's Date header in milliseconds, or 0 when the
					// header is absent.
					long millis = connection.getDate(); //取得网站日期时间 
					Date date = new Date(millis); //转换为标准时间对象
					// Formats in the device's default time zone.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//得到日期
						currentDate = dateFormat.format(date);
					}
					FDSDK.log("currentDate", "\u65e5\u671f\uff1a"+currentDate);
					FDSDK.log("lastDate", "\u65e5\u671f\uff1a"+lastDate);
					// String comparison works because yyyy-MM-dd is zero-padded, so "…-09" sorts
					// before "…-10". A later day resets the count, while an equal day keeps it.
					if(lastDate == null || currentDate.compareTo(lastDate) > 0){
						times = 0;
					}
					
				} catch (Exception e) {
					// Any failure, including missing identifyInfo, leaves currentDate and times
					// unchanged.
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 启動計時器
	 */
	public void startTimer(){
		// Captured on every start so the reminder page opens from the activity that is current
		// now.
		mActivity = FDSDK.getInstance().getContext();
		FDSDK.log("FDTimeCalculation", "startTimer");
		int curUserId = FDSDK.getInstance().getUToken().getUserID();
		// Counting runs only when the switch is on. A different user reloads that user's saved
		// count, reset as at the start when it is from an earlier day.
		if(FDSDK.getInstance().identifyInfo.isSwitch()){
            if (userId != curUserId) {
                userId = curUserId;
                getCacheData();
                getCurrentDate();
            }

			setTimerTask();
		}
	}
	/**
	 * 计时开始,1S一次
	 */
	private void setTimerTask() {
		// 获取防沉迷提醒的时间点
		jsonArray = FDSDK.getInstance().identifyInfo.getJsonArray();
		try {
			// An array shorter than two throws JSONException, which is caught below, so the
			// earlier values stay (0 at first). A 0 never matches, because times is incremented
			// before the check.
			firstReminder = jsonArray.getInt(0);
			secondReminder = jsonArray.getInt(1);
			FDSDK.log("FDTimeCalculation","time1:"+firstReminder);
			FDSDK.log("FDTimeCalculation","time2:"+secondReminder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FDSDK.log("FDTimeCalculation", "setTimerTask");
		// Only one timer exists at a time, so a resume while it is running only refreshes the
		// reminder points.
		if (mTimer == null) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {

					// Checked on every tick; an adult result cancels the timer from inside its own
					// task and saves through stopTimer.
					if (FDSDK.getInstance().identifyInfo.getIsAdult()) {
						//已成年，停止计时
						stopTimer();

					} else {
						times++;
						FDSDK.log("FDTimeCalculation", "\u6570\u636e\u7edf\u8ba1:" + times);
						// 每30秒记录一次
						if (times % 30 == 0) {
							saveTime();
						}
						// Matching is by equality, so each reminder fires on one tick only, and a
						// count loaded already past a reminder (say 3600 against 1800) never fires
						// it.
						if (times == firstReminder || times == secondReminder && !FDSDK.getInstance().identifyInfo.getIsAdult()) {
								boolean createTime = FDSDK.getInstance().identifyInfo.getCreateTime();
								boolean isSwitch = FDSDK.getInstance().identifyInfo.getIsSwitch();
								boolean isAuth = FDSDK.getInstance().identifyInfo.getIsAuth();
								boolean isAdult = FDSDK.getInstance().identifyInfo.getIsAdult();
								boolean forceAuth = FDSDK.getInstance().identifyInfo.getForceAuth();
								// Each flag is written as a quoted string, "true" or "false", not
								// as a JSON boolean.
								String onlineTime = "{\"createTime\":\"" + createTime + "\","
										+ "\"isSwitch\":\"" + isSwitch + "\","
										+ "\"isAuth\":\"" + isAuth + "\","
										+ "\"isAdult\":\"" + isAdult + "\","
										+ "\"forceAuth\":\"" + forceAuth + "\"}";
								FDSDK.log("FDSDK", "JSON:" + isAdult);
								// Gson encodes a String as a JSON string literal, so the extra
								// holds the object text wrapped in quotes with its inner quotes
								// escaped.
								String onlineTimeExtra = new Gson().toJson(onlineTime);
								startActivity(FDSDK.getInstance().getURL("FD_ANTIADDTION_URL"), onlineTimeExtra);
							
						}
					}
				}
			};

			// Fixed-delay scheduling: the first tick comes after 1000 ms and each later one 1000
			// ms after the previous run, on the Timer's own thread; late ticks are not caught up.
			mTimer.schedule(task, 1000, 1000); // 以毫秒为单位，每1S执行一次。
		}
	}
	/**
	 * 持久化统計時間
	 */
	private void saveTime(){
		JSONObject jsonObject = new JSONObject();
		try {
			// Stored as a string to match the parseInt in getCacheData.
			jsonObject.put("times", times+"");
			// With a null currentDate, org.json drops the "date" key, so the next getCacheData
			// fails on getString("date") and resets the count.
			jsonObject.put("date", currentDate);
		} catch (Exception e) {
		}
		String timeJson = jsonObject.toString();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(""+userId, timeJson);
		// commit writes synchronously on the calling thread, which is either the timer thread or
		// the main thread.
		editor.commit();
	}

	public void stopTimer(){
		// Saves only when a timer was running, so a pause with no timer writes nothing.
		if (mTimer != null){
			mTimer.cancel();
			mTimer = null;
			saveTime();
		}
	}

	private void startActivity(final String url, final String params){
		// The timer thread cannot start an activity's UI directly, so the launch is posted to the
		// main thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run(){
				FDSDK.log("FDTimeCalculation", "\u672a\u8ba4\u8bc1\u9632\u6c89\u8ff7\u63d0\u9192:" + times);
				Intent intent = new Intent(mActivity, FDIDActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("fcm2", 2);
				intent.putExtra("json", params);
				mActivity.startActivity(intent);
			}
		});
	}
	
}
