/*
 * Reports facts about the default JVM locale's language. getLanguageCode reads its trimmed
 * language code, and isChineseLanguage compares that code, ignoring case, with Locale.CHINA's.
 * isTraditionalChineseRegion also requires the country code MO, TW or HK.
 */
package com.app.util;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isChineseLanguage() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        // Starts as true, so if the comparison throws, the method reports a Chinese language.
        Boolean result = true;
        try {
            result = Locale.CHINA.getLanguage().trim()
                    .equalsIgnoreCase(getLanguageCode());
        } catch (Exception exception) {
        	if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
        }
        return result;
    }

    public static String getLanguageCode() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        // Preset to the Chinese language code, so a failure while reading the default locale
        // returns that code.
        String languageCode = Locale.CHINA.getLanguage().trim();
        try {
            languageCode = Locale.getDefault().getLanguage().trim();
        } catch (Exception exception) {
        	if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
        }
        return languageCode;
    }

    public static boolean isTraditionalChineseRegion() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        Locale local = Locale.getDefault();
        boolean isChinese = local.getLanguage().trim()
                .equalsIgnoreCase(Locale.CHINA.getLanguage().trim());
        if (!isChinese) {
            return false;
        }

        String regionCode = local.getCountry().trim();
        // The country code must match exactly and with case: a Chinese locale with country CN, or
        // with no country, returns false.
        return regionCode.equals("MO") || regionCode.equals("TW") || regionCode.equals("HK");
    }
}
