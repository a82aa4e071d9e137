/*
 * Adds no methods; every ViewSizeListener is simply a ViewSizeCallback.
 */
package com.aa.sdk.core;

public interface ViewSizeListener extends ViewSizeCallback {
}
