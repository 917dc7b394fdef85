/*
 * Opens a SecuritySharedPreference whose file sits in a folder on external storage rather than the
 * app's usual preference directory. By reflection it reads the context's mBase, then that object's
 * mPreferencesDir field. It points the field at the external folder only while the preference is
 * constructed, then puts the saved value back, so other preference files keep their directory.
 */
package com.bridevan.sp.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.bridevan.sp.SecuritySharedPreference;
import com.bridevan.sp.config.BridevanConfig;

import java.io.File;
import java.lang.reflect.Field;

public class SharedPreferenceHelper {

    private SharedPreferenceHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * SharedPreference access .首先需要判断是否存在sd卡，存在时把偏好文件目录
     * 指向sd卡上的自定义路径，打开该文件后再指回原目录；没有sd卡或出错时返回 null
     *
     * @param context
     */
    public static SecuritySharedPreference getFromsdcard(
            Context context, String userfileName) {
        try {
            SecuritySharedPreference preferences = null;
            Field field = ContextWrapper.class.getDeclaredField("mBase");
            field.setAccessible(true);
            Object obj = field.get(context);
            field = obj.getClass().getDeclaredField("mPreferencesDir");
            field.setAccessible(true);
            // 创建自定义路径 判断是否存在sd卡
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);

            // The external folder is the storage root followed by BridevanConfig.SAVE_PATH.
            String dir = Environment.getExternalStorageDirectory() + BridevanConfig.SAVE_PATH;
            if (sdCardExist) {
                // 如果sd卡存在
                File file = new File(dir);
                Object appDir = field.get(obj);
                field.set(obj, file);
                // 此处设置文件名。
                preferences = new SecuritySharedPreference(context, userfileName, Context.MODE_PRIVATE);
                // 只有账号文件在sd卡上，应用其余的偏好文件仍在原目录
                field.set(obj, appDir);
            } else {
                System.err.print("sd卡不存在");
            }
            // Null when no card is mounted; any exception in the reflection or the construction
            // also ends in null below, e.g. when context is not a ContextWrapper.
            return preferences;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
