/*
 * Holds a serializable set of app and device facts as plain string properties with getters and
 * setters. getDefault builds a filled instance by reading the channel from SupperApplication, the
 * device id from SettingService and the OS release, model and brand from android.os.Build, while
 * the app version and platform are fixed literals. An instance made with the constructor has every
 * field null until its setters are called.
 */
package app.event;

import android.os.Build;

import com.kk.base.SupperApplication;
import com.kk.service.SettingService;

import java.io.Serializable;

public class AppInfo implements Serializable{

	/**
	 * Kept fixed so that stored serialized instances stay readable while the field set stays
	 * compatible; changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * app版本号
	 */
	private String appVersion;
	
	/**
	 * Filled by getDefault from SupperApplication.getChannel().
	 */
	private String channel;
	
	/**
	 * getDefault always sets this to the literal "Android".
	 */
	private String platform;
	
	/**
	 * android 版本号 ,非app版本号
	 */
	private String sysVersion;
	
	/**
	 * 设备ID号
	 */
	private String deviceId;
	
	/**
	 * 手机型号
	 */
	private String deviceType;
	
	/**
	 * 手机厂商信息
	 */
	private String manufacturer;
	

	public String getAppVersion() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.appVersion = appVersion;
	}

	public String getChannel() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return channel;
	}

	public void setChannel(String channel) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.channel = channel;
	}

	public String getPlatform() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return platform;
	}

	public void setPlatform(String platform) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.platform = platform;
	}

	public String getSysVersion() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.sysVersion = sysVersion;
	}

	public String getDeviceId() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.deviceType = deviceType;
	}

	public String getManufacturer() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		this.manufacturer = manufacturer;
	}

	/**
	 * Builds a new instance on each call with nothing cached, so the channel and device id are
	 * read again every time.
	 */
	public static AppInfo getDefault(){
		AppInfo ai = new AppInfo();
		// A hard-coded literal, so it does not follow the installed package version and has to be
		// edited here when that version changes.
		ai.setAppVersion("1.1.3");
		ai.setChannel(SupperApplication.getChannel());
		ai.setPlatform("Android");
		// VERSION.RELEASE is the user-visible release string, not the integer SDK level.
		ai.setSysVersion(android.os.Build.VERSION.RELEASE);
		ai.setDeviceId( SettingService.getAppDeviceId());
		ai.setDeviceType(android.os.Build.MODEL);
		// The manufacturer field receives Build.BRAND rather than Build.MANUFACTURER, so it holds
		// the consumer brand string.
		ai.setManufacturer(android.os.Build.BRAND);
		return ai;
	}
	
}
