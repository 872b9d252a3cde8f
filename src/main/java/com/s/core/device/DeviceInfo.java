/*
 * Looks up this app's PackageInfo once in the constructor and serves the version code, version
 * name, package name and label from it. When the lookup fails, these getters return 0 or null.
 * getChannel scans the installed APK as a zip for the first entry whose name starts with
 * "META-INF/channel" and strips the name's prefix.
 */
package com.s.core.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备信息
 */
public final class DeviceInfo {

	private Context context;
	/**
	 * Stays null when the package lookup fails; each getter checks it.
	 */
	private PackageInfo packageInfo;
	
	public DeviceInfo(Context context) {
		this.context = context;
		try {
			// Flag 0 asks for no optional package details.
			packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 版本号
	 */
	public int getVersionCode() {
		return null != packageInfo? packageInfo.versionCode : 0;
	}
	
	/**
	 * 版本名
	 */
	public String getVersionName() {
		return null != packageInfo? packageInfo.versionName : null;
	}
	
	/**
	 * 包名
	 */
	public String getPackageName() {
		return null != packageInfo? packageInfo.packageName : null;
	}
	
	/**
	 * 应用名称
	 */
	public String getAppName() {
		return null != packageInfo? packageInfo.applicationInfo.loadLabel(this.context.getPackageManager()).toString() : null;
	}
	
	/**
	 * 获取当前渠道
	 */
	public String getChannel() {
		String channel = null;
	    ZipFile zipFile = null;
	    
	    try {
	        // sourceDir is the installed APK's path, opened as a zip only to read its entry names.
	        zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
	        for(Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
	        	ZipEntry entry = entries.nextElement();
	            if(entry.getName().startsWith("META-INF/channel")){
	            	channel = entry.getName();
	            	// The first match in the zip's entry order wins.
	            	break;
	            }
	        }
		} catch (Exception e) {
			// Any failure to open or read leaves channel null; the finally block still closes the
			// zip.
			e.printStackTrace();
		} finally{
	        if (zipFile != null) {
	            try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    }
	    
	    if (null != channel) {
	    	// 去掉前两段"-"分隔的前缀
	    	String[] split = channel.split("-");
	    	// Keeps what follows the second "-"; "META-INF" holds the first, so "META-INF/channel-a-b-c"
	    	// gives "a-b-c". Names with fewer than three parts are returned whole.
	    	if (split.length >= 3) {
	    		channel = channel.substring(split[0].length() + split[1].length() + 2);
	    	}
	    }
	    
	    // Null when no entry matches or the APK cannot be read.
	    return channel;
	}
}
