/*
 * Computes the file paths used for updating the web pages and the URL the web view loads from. The
 * temporary directory defaults lazily unless setTemporaryPath runs first, and the html directory
 * and zip paths are built from it and cached.
 */
package com.xr0085.near2.browse.downloadhtml;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.utils.Version;

public class ConfigTool {
	
	//文件临时保存地址
	private static String temporaryPath = null;
	//web文件夹路径
	private static String htmlPath = null;
	//zip文件临时保存位置
	private static String htmlZipTemp = null;

	
	
	/**
	 * @return 返回文件临时存放路径
	 */
	public static String getTemporaryPath() {
		if(temporaryPath == null){
			temporaryPath = "/data/data/com.velnelia.nearapp2/files";
		}
		
		return temporaryPath;
	}

	public static void setTemporaryPath(String tmp) {
		temporaryPath = tmp;
	}

	public static String getHtmlPath() {
		if(htmlPath==null){
			// Cached on first call, so setTemporaryPath must run before this or getHtmlZipTemp is
			// first called, or they keep the old base.
			htmlPath = getTemporaryPath()+"/html";
		}
		return htmlPath;
	}
	
	/**
	 * @return 返回 解压 zip 的临时路径
	 */
	public static String getUnZipHtmlTmpPath(){
		// Sibling directory, e.g. <files>/html_, where a zip is extracted before being renamed
		// onto <files>/html.
		return getHtmlPath()+"_";
	}
	
	public static String getHtmlZipTemp() {
		if(htmlZipTemp==null){
			htmlZipTemp = getTemporaryPath()+"/html.zip";
		}
		return htmlZipTemp;
	}

	public static String getUrlPath(Context context){
		
		SharedPreferences mySharedPreferences =context.getSharedPreferences("urlsetting",
				Activity.MODE_PRIVATE);
		boolean urlModel = mySharedPreferences.getBoolean("urlmodel", false);
		// When the "urlmodel" preference is false or missing, pages load from the local html
		// directory; when true, a fixed http base is used instead.
		String urlPath = "file://"+getHtmlPath();
		if(urlModel){
			urlPath = "http://192.168.253.1:8080/simple4/near2-module-html";
		}
		return urlPath;
	}

	
	/**
	 * 获取assets目录下的html的版本
	 */
	public static Version getAssetHtmlVer() {
		return new Version(SysInfoRegistor.sysinfo(Cache.context).getHtmlVersion());
	}

	
}
