package com.zalratec.model;

import android.os.Build;

import java.io.Serializable;

/**
 * Provides the target and the current SDK version.
 */
public class SdkVersion implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A fixed constant that does not depend on the device.
	 */
	public static final int TARGET_VERSION = 23;

	/**
	 * Read from the device at run time.
	 */
	public static int getCurrentSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
