package com.app.util;

import android.content.Context;

/**
 * Implementations supply the primary and secondary StorageUtil volumes for a given context.
 */
public interface ServiceProvider {
	StorageUtil.Volume getPrimaryLoader(Context context);
	StorageUtil.Volume getSecondaryLoader(Context context);
}
