/*
 * Asks the server whether a newer package version exists and, if so, downloads the APK into the
 * app's external FDSDK files directory and opens the installer; in every other case the flow ends
 * in goToLogin. init resets state, builds the dialogs and sends a signed check whose reply is
 * handled on the main thread by onUpdateCheckResult. Download progress is saved as Gson JSON in
 * the downlaodFlag preferences, so a finished download of the same version and URL is installed
 * without downloading again. An activity callback registered in the constructor shows an
 * install-failure dialog when onStop arrives after installApk has run.
 */
package com.bridevan.sdk.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IActivityCallback;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.SDKTools;
import com.bridevan.sdk.download.DownloadListener;
import com.bridevan.sdk.download.DownloadStatus;
import com.bridevan.sdk.download.FileDownload;
import com.bridevan.sdk.download.FileDownloadManager;
import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.utils.FDJsonUtils;
import com.bridevan.sdk.utils.ReqResult;
import com.bridevan.sdk.utils.RequestParams;
import com.bridevan.sdk.utils.RequestTask;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdata {
	public static final int HANDLE_DOWNLOAD = 1;

	/**
	 * Created on the first getInstance call; its constructor registers the activity callback, so
	 * that happens once for the singleton.
	 */
	private static ApkUpdata instance;

	private Activity mContext;

	/**
	 * Set by installApk and cleared by init; onStop offers the install-failure dialog only while
	 * it is true.
	 */
	private boolean isInstallAPK;
	/**
	 * Non-null once onStop has built the failure dialog, so that dialog appears at most once until
	 * init resets it.
	 */
	private AlertDialog.Builder builder;
	/* 下载信息 */
	private FileDownload download;
	/**
	 * Progress record of the current download, created by init, so download needs init to have run
	 * first.
	 */
	private DownLoadInfor loadInfor;

	// 更新版本要用到的一些信息
	private int packetVersion;
	public String downloadUrl;
	/**
	 * Largest progress jump, in percentage points, between two onProgress calls of the current
	 * download; reset on finish or failure.
	 */
	private int maxDowSpeed;
	/**
	 * True when the server sent forceStatus 1; declining or a failed download then leads to
	 * exiting rather than to login.
	 */
	public boolean forceStatus;

	private Dialog mDialog;
	private ProgressDialog mProgressDlg;

	public static ApkUpdata getInstance() {
		if (instance == null) {
			instance = new ApkUpdata();
		}
		return instance;
	}

	private ApkUpdata() {
		FDSDK.getInstance().setActivityCallback(new IActivityCallback() {

			@Override
			public void onStop() {
				FDSDK.log("FDSDK", "ApkUpdata onStop");
				// Acts only after installApk has run and only while no dialog has been built yet;
				// its button finishes the activity held by FDSDK.
				if (isInstallAPK && builder == null) {
					FDSDK.log("FDSDK", "ApkUpdata builder");
					builder = new AlertDialog.Builder(mContext);
					builder.setTitle("安装失败");
					builder.setMessage("新版本安装失败");
					builder.setCancelable(true);
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FDSDK.getInstance().getContext().finish();
						}
					});
					builder.show();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onNewIntent(Intent newIntent) {
			}

			@Override
			public void onDestroy() {

			}

			@Override
			public void onCreate() {
			}

			@Override
			public void onBackPressed() {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}
		});
	}

	/**
	 * Must precede every other instance method, because the dialogs and loadInfor built here
	 * depend on this activity; initDialog runs before checkUpdata since the check result may show
	 * mDialog.
	 */
	public void init(Activity context) {
		maxDowSpeed = 0;
		mContext = context;
		isInstallAPK = false;
		builder = null;
		loadInfor = new DownLoadInfor();

		initDialog();
		checkUpdata();
	}

	private void checkUpdata() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("appID", FDSDK.getInstance().getAppID() + "");
		params.put("channelID", FDSDK.getInstance().getCurrChannel() + "");
		params.put("subID", FDSDK.getInstance().getSubId() + "");
		params.put("logicChannelID", FDSDK.getInstance().getLogicChannel() + "");
		params.put("packetVersion", FDSDK.getInstance().getPacketVersion());
		params.put("imei", SDKTools.getIMEI(FDSDK.getInstance().getContext()));
		params.put("time", System.currentTimeMillis() + "");

		// Params are reordered before signing, and sign is added afterwards so it is not part of
		// its own input.
		params = FDJsonUtils.sortMapByKey(params);
		String sign = FDJsonUtils.reqDataMD5(params);
		params.put("sign", sign);
		FDSDK.log("FDSDK","the params is:" + params);
		RequestParams reqParams = new RequestParams(params, FDSDK.getInstance().getURL("FD_UPDATE_URL"));

		RequestTask requestTask = new RequestTask(new ReqResult() {
			@Override
			public void requestResult(final String result) {
				// Posted to the main thread because onUpdateCheckResult shows toasts and dialogs.
				FDSDK.getInstance().runOnMainThread(new Runnable() {

					@Override
					public void run() {
						onUpdateCheckResult(result);
					}
				});
			}
		});
		requestTask.execute(reqParams);
	}

	/**
	 * A null reply (with a toast), a non-zero errorCode or malformed JSON each end in goToLogin.
	 * On success the server packetVersion is compared with the local one: with local 5, server 6
	 * leads to setDownLoadPath, while server 5 or lower deletes old downloads and their record,
	 * then goes to login.
	 */
	private void onUpdateCheckResult(String result) {
		if (result == null) {
			Toast.makeText(mContext, "版本验证失败！", Toast.LENGTH_SHORT).show();
			goToLogin();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				int state = jsonObj.getInt("errorCode");
				if (state != 0) {
					FDSDK.log("FDSDK","auth failed. the state is " + state);
					goToLogin();
				} else {
					JSONObject jsonData = jsonObj.getJSONObject("data");
					FDSDK.log("FDSDK","jsonData"+jsonData.toString());
					// sdkUserName is read only for logging, with "test" kept when the key is
					// absent.
					String sdkUserName = "test";
					if(jsonData.toString().contains("sdkUserName")){
						sdkUserName = jsonData.getString("sdkUserName");
					}
					FDSDK.log("FDSDK","sdkUsername:"+sdkUserName);
					packetVersion = jsonData.getInt("packetVersion");
					downloadUrl = jsonData.getString("downloadUrl");
					// Any forceStatus value other than 1 makes the update optional.
					forceStatus = jsonData.getInt("forceStatus") == 1;
					// 获取本地版本信息
					int currentVersionCode = Integer.valueOf(FDSDK.getInstance().getPacketVersion());
					if (packetVersion > currentVersionCode) {

						FDSDK.getInstance().runOnMainThread(new Runnable() {

							@Override
							public void run() {
								setDownLoadPath(downloadUrl);
							}
						});
					} else {
						fileDelete();
						goToLogin();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				goToLogin();
			}

		}

	}

	/**
	 * Dialog 的初始化设置
	 */
	private void initDialog() {
		// The progress dialog is horizontal and determinate on a 0 to 100 scale and cannot be
		// dismissed by the user. The prompt's update button starts download; declining exits the
		// activity when forceStatus is set, otherwise continues to login.
		mProgressDlg = new ProgressDialog(mContext,
				ProgressDialog.THEME_HOLO_DARK);
		mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDlg.setIndeterminate(false);
		mProgressDlg.setCancelable(false);
		mProgressDlg.setCanceledOnTouchOutside(false);

		mDialog = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_DARK).setTitle("版本更新").setMessage("当前版本过低，是否更新？")
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						if (forceStatus) {
							mContext.finish();
						} else {
							goToLogin();
						}
					}
				}).create();

	}

	/**
	 * Targets the file name plus .apk in the external FDSDK directory. If that file exists and the
	 * saved record matches this version and URL at 100, it is installed at once: a record of
	 * version "6", URL U and 100, with server version 6 and URL U, skips downloading. A record
	 * finished at 100 for anything else is deleted with its files first, while a partial record is
	 * kept; then the update prompt is shown.
	 */
	private void setDownLoadPath(String downLoadUrl) {

		String path = mContext.getExternalFilesDir("FDSDK").getAbsolutePath();
		download = new FileDownload(downloadUrl);
		download.setDownloadDir(path);
		download.setSuffix(".apk");

		File file = new File(download.getDownloadDir(),
				download.getFileName() + download.getSuffix());

		DownLoadInfor downLoadInfor = getDownloadFlagValue();

		if (file.exists()
				&& downLoadInfor != null
				&& downLoadInfor.same(packetVersion + "", downLoadUrl, 100)) {
			installApk(mContext, Uri.fromFile(file.getAbsoluteFile()));
		} else {
			if (downLoadInfor != null && downLoadInfor.value == 100) {
				FDSDK.log("FDSDK", "删掉已下载的上版本信息");
				fileDelete();
			}
			doNewVersionUpdate();
		}
	}

	/**
	 * Reuses the FileDownload built by setDownLoadPath or builds the same target itself, then
	 * resets the in-memory record to value 0 for this version and URL before registering the
	 * listener and starting; the retry button calls it again.
	 */
	protected void download() {
		if (download == null) {
			download = new FileDownload(downloadUrl);
			download.setDownloadDir(mContext.getExternalFilesDir("FDSDK")
					.getAbsolutePath());
			download.setSuffix(".apk");
		}

		loadInfor.downloadUrl = downloadUrl;
		loadInfor.path = new StringBuilder().append(download.getDownloadDir())
				.append(File.separator).append(download.getFileName())
				.append(download.getSuffix()).toString();
		loadInfor.versionCode = String.valueOf(packetVersion);
		loadInfor.value = 0;

		FileDownloadManager.getInstance().registerListener(
				new DownloadListener() {

					@Override
					public void onProgress(DownloadStatus status) {
						// speed is the jump since the last call: 40 then 52 gives 12, so from 88
						// on (100 minus 12) the dialog shows the unpacking text at 100 instead of
						// sizes. Every call also saves the record.
						int speed = status.getProgress() - loadInfor.value;
						maxDowSpeed = speed > maxDowSpeed ? speed : maxDowSpeed;

						loadInfor.value = status.getProgress();
						setDownloadFlagValue(loadInfor);

						if (status.getProgress() >= 100 - maxDowSpeed) {
							mProgressDlg.setTitle("正在解压");
							mProgressDlg.setMessage("请稍候...");
							mProgressDlg.setProgress(100);
						} else {
							// Sizes are shown in units of 1048576: a file size of 10485760 at 30
							// percent shows 3.00M/10.00M.
							float size = (float) (status.getFileSize() / 1048576.0);
							float downSize = (float) (size * (status
									.getProgress() / 100.0));
							String sizeStr = String.format("%.2f", size);
							String downStr = String.format("%.2f", downSize);

							mProgressDlg.setMessage("已经下载：" + downStr + "M/"
									+ sizeStr + "M");
							mProgressDlg.setProgress(status.getProgress());
						}

					}

					@Override
					public void onPrepare() {

						// The stored record still holds the previous run's progress, because
						// download reset only the in-memory copy and nothing is saved before the
						// first onProgress; at 98 or more the unpacking text shows and the bar
						// jumps to 100 after 250 ms.
						DownLoadInfor downLoadInfor = getDownloadFlagValue();
						if (downLoadInfor != null && downLoadInfor.value >= 98) {
							mProgressDlg.setTitle("正在解压");
							mProgressDlg.setMessage("请稍候...");
							mProgressDlg.show();

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mProgressDlg.setProgress(100);
								}
							}, 250);
						} else {
							mProgressDlg.setTitle("正在更新");
							mProgressDlg.setMessage("请稍候...");
							mProgressDlg.show();
						}

					}

					@Override
					public void onFinish(final DownloadStatus status) {
						FDSDK.log("FDSDK", "下载完成");
						maxDowSpeed = 0;
						// Saving this value is what lets setDownLoadPath install the file directly
						// next time when it equals 100.
						loadInfor.value = status.getProgress();

						FDSDK.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								mProgressDlg.dismiss();

								setDownloadFlagValue(loadInfor);

								installApk(mContext, Uri.fromFile(new File(status.getSavePath())));
							}
						});
					}

					@Override
					public void onFail(final String errorInfo) {
						// Reset so a retry measures progress jumps from zero.
						maxDowSpeed = 0;

						FDSDK.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								mProgressDlg.dismiss();
								// Forced updates offer retry or exit; optional ones continue to
								// login.
								if (forceStatus) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mContext);
									builder.setTitle("下载失败");
									builder.setMessage(errorInfo);
									builder.setCancelable(true);
									builder.setPositiveButton(
											"重新下载",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													download();
												}
											});
									builder.setNeutralButton("退出游戏",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													FDSDK.getInstance()
															.getContext()
															.finish();
												}
											});
									builder.show();
								} else {
									goToLogin();
								}
							}
						});
					}
				});
		FileDownloadManager.getInstance().start(download);
	}

	/**
	 * 弹出新版本版的通知框
	 */
	private void doNewVersionUpdate() {
		FDSDK.log("FDSDK", "进入更新界面");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.show();
			}
		});
	}

	/**
	 * 这里一次获取到版本名称,和版本代码
	 */
	public static int getAPPVersionCode(Context ctx) {
		// Stays 0 when the package manager cannot find this package.
		int versionCode = 0;
		PackageManager manager = ctx.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			String appVersionName = info.versionName; // 版本名
			versionCode = info.versionCode; // 版本号
			FDSDK.log("FDSDK", versionCode + " " + appVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void installApk(Context context, Uri apkPath) {
		// Set before the installer starts so the onStop that follows can show the failure dialog.
		isInstallAPK = true;
		Intent intent = new Intent(
				"android.intent.action.INSTALL_PACKAGE");  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setAction replaces the action passed to the constructor, so the intent goes out as
		// ACTION_VIEW with the package-archive MIME type; NEW_TASK allows starting it from any
		// Context.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(apkPath, "application/vnd.android.package-archive");

		context.startActivity(intent);
	}

	/**
	 * 获取当前版本文件下载进度
	 */
	private DownLoadInfor getDownloadFlagValue() {
		// A single entry keyed by the package name; any parse exception is swallowed and yields
		// null.
		SharedPreferences sp = mContext.getSharedPreferences("downlaodFlag",
				Context.MODE_PRIVATE);
		DownLoadInfor infor = null;
		try {
			String dataStr = sp.getString(mContext.getPackageName(), "");

			if (dataStr == null) {
				infor = null;
			} else {
				FDSDK.log("FDSDK", "获取本地下载信息：" + dataStr);
				Gson gson = new Gson();
				infor = gson.fromJson(dataStr, DownLoadInfor.class);
			}
		} catch (Exception e) {
		}
		return infor;
	}

	/**
	 * 记录下载进度
	 */
	private void setDownloadFlagValue(DownLoadInfor downLoadInfor) {
		// Overwrites that single entry; apply writes asynchronously, which suits being called on
		// every progress tick.
		SharedPreferences sp = mContext.getSharedPreferences("downlaodFlag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Gson gson = new Gson();
		String infoJson = gson.toJson(downLoadInfor);

		editor.putString(mContext.getPackageName(), infoJson);
		editor.apply();
		FDSDK.log("FDSDK", "进度：" + downLoadInfor.value);
	}

	public void goToLogin() {
		// Clears the update flag and reports the init result before login, which starts only when
		// isLogin is set.
		FDSDK.getInstance().isUpdate = false;
		FDSDK.getInstance().onInitResult(new InitResult(false));
		if (FDSDK.getInstance().isLogin) {
			FDUser.getInstance().login();
		}
	}

	private void fileDelete() {
		// Deletes only regular files directly inside the FDSDK directory, then the directory
		// itself, which File.delete leaves in place if subdirectories remain. An empty or
		// unlistable directory returns early, skipping the clearing of the saved record below;
		// otherwise commit clears the whole preferences file synchronously.
		File file = new File(mContext.getExternalFilesDir("FDSDK")
				.getAbsolutePath());
		if (file.isDirectory()) {
			File files[] = file.listFiles();

			// Delete empty folder
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}

			int count = files.length;
			for (int i = 0; i < count; i++) {
				delete(files[i]);
			}
			file.delete();
		}

		// 清空记录
		SharedPreferences sp = mContext.getSharedPreferences("downlaodFlag",
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	private void delete(File file) {
		if (file.isFile()) {
			file.delete();
		}
	}
}
