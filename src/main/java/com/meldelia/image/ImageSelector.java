package com.meldelia.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

//图片选择与压缩类
public class ImageSelector {
	
	/**
	 * Lua callback handle and settings of the current selection; each call to selectImage
	 * overwrites them, so only one selection is tracked at a time.
	 */
	static int mLuaFunction = 0;
	static String mSavePath = null;
	static int mCropX = 0;
	static int mCropY = 0;
	
	final static int CODE_SELECT_IMAGE = 1;
	final static int CODE_CROP_IMAGE = CODE_SELECT_IMAGE + 1;
	
	/**
	 * Set by selectImage and cleared by finish; onActivityResult ignores results while it is
	 * false.
	 */
	static boolean mIsRunning = false;
	static File mFileTemp = null;

	/**
	 * Re-encodes as JPEG, lowering quality by 10 per pass until the data is at most 100 KB. The
	 * first pass already runs at 100, and the loop compresses at 100 once more before stepping
	 * down, so 100 is tried twice. A bitmap that never fits is kept at quality 0.
	 */
	private static Bitmap compressImage(Bitmap image) { 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
        int options = 100;  
        // Integer division, so up to 102399 bytes still counts as 100 KB and ends the loop.
        while ( baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
            baos.reset();//重置baos即清空baos  
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
            options -= 10;//每次都减少10  
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
        return bitmap;  
    }  
	private static void copyStream(InputStream input, OutputStream output) 
			throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
	//拷贝临时文件
	private static void copyTempFileAndDelete(String savePath) {
		try {
			File fileTemp = getFileTemp();
			File fileFinish = new File(savePath);
			InputStream in = new FileInputStream(fileTemp);        
			OutputStream out = new FileOutputStream(fileFinish);
			// Copy the bits from input stream to output stream
			copyStream(in, out);
			out.close();
			in.close();
			
			deleteFielTemp();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//裁剪图片，当前为空实现
	public static void cropImage(String savePath) {
	}
	
	/**
	 * Also clears the cached reference, so the next getFileTemp rebuilds the path.
	 */
	private static void deleteFielTemp()  {
		
		if (mFileTemp != null) {
			mFileTemp.delete();
			mFileTemp = null;
		}
	}
	
	
	//回调lua
	private static void finish(final boolean suc,final String path) {
		mIsRunning = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Wait until the activity is visible
				while (!Cocos2dxHelper.isActivityVisible()) {
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				try {
					JSONObject retObj = new JSONObject();
					retObj.put("suc", suc); 
					retObj.put("path", path);
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionOnGLThread(mLuaFunction,retObj, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}).start();
	}
	
	/**
	 * Cached after the first call. Uses external storage when it is mounted, otherwise app-private
	 * files; either way the name is temp_photo.jpg.
	 */
	private static File getFileTemp(){
		if (mFileTemp != null) return mFileTemp;
		
		Cocos2dxActivity activity=  ((Cocos2dxActivity)Cocos2dxActivity.getContext());
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    	mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
	    } else {
	    	mFileTemp = new File(activity.getFilesDir(), "temp_photo.jpg");
	    }
		
		return mFileTemp;
	}
	
	// 读取图片并按尺寸缩小
	private static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//先只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
		
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = mCropY;//目标高度
		float ww = mCropX;//目标宽度
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int inSampleSize = 1;
		// The scale comes from whichever side is longer (the width for a square), for example
		// 4000x3000 with a target width of 800 gives 4000/800 = 5. Images already within the target
		// keep 1. A target of 0 makes the division give infinity or NaN, which the int cast turns
		// into a very large value or 0.
		if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
			inSampleSize = (int) (newOpts.outWidth / ww);//设置宽度
		} else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
			inSampleSize = (int) (newOpts.outHeight / hh);//设置高度
		}
		// Catches ratios below 1 after truncation, and the 0 that comes from a NaN target.
		if (inSampleSize <= 0)
			inSampleSize = 1;//设置缩放比例
		newOpts.inSampleSize = inSampleSize;

		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		//压缩好比例大小后再进行质量压缩
		return compressImage(bitmap); 
	}
	/**
	 * Results arriving while no selection is running are dropped. Any result code other than OK
	 * reports failure with an empty path.
	 */
	public static void onActivityResult(Activity act,int requestCode, int resultCode, Intent data) {
		if (!mIsRunning) {
			return;
		}
		if (Activity.RESULT_OK != resultCode)
		{
			finish(false,"");
			return;
		}

		switch (requestCode)
		{
		case CODE_SELECT_IMAGE:
			onSelectImage(requestCode, resultCode, data);
			break;
		}
	}
	/**
	 * Copies the chosen content into the temp file, then scales and compresses it into mSavePath.
	 * A failed copy or save reports failure with an empty path.
	 */
	private static void onSelectImage(int requestCode, int resultCode, Intent data) {

		Cocos2dxActivity activity=  ((Cocos2dxActivity)Cocos2dxActivity.getContext());

		Uri sourceUri = data.getData();
		
		File fileTemp = getFileTemp();
		try (InputStream in = activity.getContentResolver().openInputStream(sourceUri);
			OutputStream out = new FileOutputStream(fileTemp)) {
			copyStream(in, out);
		} catch (IOException e) {
			e.printStackTrace();
			finish(false,"");
			return;
		}
		try {
			saveAndCompress(mSavePath);
		} catch (IOException e) {
			e.printStackTrace();
			finish(false,"");
			return;
		}
		
		finish(true,mSavePath);
	}
	/**
	 * The temp file is deleted only when no exception came first.
	 */
	private static void saveAndCompress(String savePath) throws IOException {
		File fileTemp = getFileTemp();
		Bitmap image = getimage(fileTemp.getPath());
		storeImage(image,savePath);
		
		deleteFielTemp();
	}
	//开始选择图片
	public static void selectImage(String savePath,int sizeX,int sizeY,int luaFunction) {
		mLuaFunction = luaFunction;
		mSavePath = savePath;
		mIsRunning = true;
		mCropX = sizeX;
		mCropY = sizeY;
	    
        final Cocos2dxActivity activity=  ((Cocos2dxActivity)Cocos2dxActivity.getContext());
        
        // The chooser has to be started from the UI thread. The result comes back through
        // onActivityResult with CODE_SELECT_IMAGE.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                
                Intent wrapperIntent = Intent.createChooser(intent, null);  
                
                activity.startActivityForResult(wrapperIntent, CODE_SELECT_IMAGE); 
            }
	    });

	}

    
	public static void storeImage(Bitmap image, String savePath) throws IOException {
        FileOutputStream outStream = new FileOutputStream(savePath);
        // Saves at quality 70, on top of the earlier quality pass.
        image.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
        outStream.close();
    }
	
}
