package com.app.util;

import android.content.Context;

/**
 * Implementations supply the primary and secondary VolumeFinder volumes for a given context.
 */
public interface ServiceProvider {
	VolumeFinder.Volume getPrimaryLoader(Context context);
	VolumeFinder.Volume getSecondaryLoader(Context context);
}
