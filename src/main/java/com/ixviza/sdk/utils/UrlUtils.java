package com.ixviza.sdk.utils;

import com.ixviza.sdk.HWConstant;

import java.io.File;

public class UrlUtils {
    /**
     * 获取URL一
     * 
     * @param url 传入.html的名称
     * @return
     */
    public static String getOnelevelUrl(String url){
        return "file:///"+HWConstant.DIST_PATH+File.separator+HWConstant.DIST_NAME+File.separator+url;
    }
    
    /**
     * 获取URL二
     * 
     * @param url 传入.html的名称
     * @return
     */
    public static String getTwolevelUrl(String url){
        // Same as getOnelevelUrl, with an extra "html" directory before the page name.
        return "file:///"+HWConstant.DIST_PATH+File.separator+HWConstant.DIST_NAME+File.separator+"html"+File.separator+url;
    }
}
