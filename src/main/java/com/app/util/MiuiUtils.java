/*
 * Detects MIUI by reading Android system properties through the getprop shell command. isMiui asks
 * getSystemProperty for the version-name property and treats a non-empty result as MIUI. Any
 * failure while running the command or reading its output is caught, and ends in null from
 * getSystemProperty or false from isMiui.
 */
package com.app.util;

import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MiuiUtils {
	
	private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
	private final static String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
	private final static String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
	
	
	/**
	 * Whether the device reports a MIUI version name.
	 */
	public static boolean isMiui() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		try {
			return StringUtils.isNotEmptyV2(getSystemProperty(MIUI_VERSION_NAME_PROP));
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			return false;
		}
	}

	public static String getSystemProperty(String propName) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String line;
		BufferedReader input = null;
		java.lang.Process p = null;
		try {
			// Each call starts a new getprop process for the one property name.
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			// Only the first line of output is kept as the property value.
			line = input.readLine();
			input.close();
		} catch (Exception ex) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			// On failure null is returned, but the finally block still runs first.
			return null;
		} finally {
			// The reader is closed again here, which also covers failures that occur after it was
			// created.
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
				}
			}
			// The error stream is closed and the process destroyed on both the success and failure
			// paths.
			if (p != null) {
				try {
					p.getErrorStream().close();
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
				}
				p.destroy();
			}
		}
		return line;
	}
}
