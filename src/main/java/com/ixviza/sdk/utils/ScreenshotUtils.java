/*
 * Captures the current Activity's window as a PNG and saves it under an "ixviza" folder on
 * external storage, or in the app's files directory when none is mounted. It then registers the
 * file with the gallery and shows a toast if the file exists. A lazily created singleton keeps the
 * Activity in a field only while GetandSaveCurrentImage runs, because getSDCardPath reads it from
 * there; the field is set first and cleared at the end.
 */
package com.ixviza.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenshotUtils {
	private static ScreenshotUtils screenshot;

	public static ScreenshotUtils getInstance() {
		if (screenshot == null) {
			screenshot = new ScreenshotUtils();
		}
		return screenshot;
	}

	private Activity context;

	public void GetandSaveCurrentImage(Activity context) {
		this.context = context;
		int w;
		int h;
		WindowManager manager = context.getWindowManager();
		Display display = manager.getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();

		int[] arrayColor = new int[w * h];
		for (int i = 0; i < w * h; i++) {
			arrayColor[i] = 0x64;
		}

		Bitmap Bmp = Bitmap.createBitmap(arrayColor, w, h, Bitmap.Config.ARGB_8888);
		// 获取当前窗口的根视图
		View view = context.getWindow().getDecorView();
		// 打开图形缓存
		view.setDrawingCacheEnabled(true);
		// The saved image comes from the decor view's drawing cache, so it shows the window
		// content as currently drawn.
		Bmp = view.getDrawingCache();

		String SavePath = getSDCardPath() + "/ixviza";

		// 文件
		File path = new File(SavePath);
		long time = System.currentTimeMillis();
		// The millisecond timestamp keeps each capture's name distinct, giving names of the form
		// huowupwd<millis>.png.
		String filepath = SavePath + "/huowupwd" + time + ".png";
		File file = new File(filepath);

		try {
			// 如果路径不存在的话，就创建
			if (!path.exists()) {
				path.mkdirs();
			}
			// 如果文件不存在的话，就创建该文件
			if (!file.exists()) {
				file.createNewFile();
			}

			// 打开一个已存在文件的输出流
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// 写入图片数据
			try {
				// PNG is lossless, so the quality value 90 does not change the output.
				Bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
			} finally {
				bos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Also adds the image to the MediaStore images table with SavePath as its title; a
			// missing file is only logged and the broadcast below still goes out.
			MediaStore.Images.Media.insertImage(this.context
					.getContentResolver(), file.getAbsolutePath(), SavePath,
					null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 通知系统扫描该文件夹
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path)));

		// The toast depends only on the file existing afterwards, since failures in compress or
		// insertImage are logged and not rethrown.
		Boolean exist = new File(filepath).exists(); 
		if(exist){
			 Toast.makeText(context, "账号和密码已保存至系统相册",Toast.LENGTH_LONG).show();
		}
		Log.d("HWSDK", "截图地址" + filepath + exist);
		// 单例不再留着这个 Activity
		this.context = null;
	}

	/**
	 * 设置显示回调监听
	 *
	 */
	public interface ScreenShotListener {
		void screenShotSucess(boolean isSucess);
	}

	ScreenShotListener shotListener;

	public void setScreenShotListener(ScreenShotListener shotListener) {
		this.shotListener = shotListener;
	}

	// 获取SD卡的目录，如果SD卡不存在，则获取手机内部空间的目录
	private String getSDCardPath() {
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		File sdcardDir;
		if (sdcardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
		} else {
			// This branch reads the context field, so the method only works while
			// GetandSaveCurrentImage has it set.
			sdcardDir = context.getFilesDir();
		}
		return sdcardDir.toString();
	}
}
