/*
 * Callback that receives a Throwable and returns a boolean result.
 */
package com.kk.reader.core;

public interface ErrorHandler
{
    boolean handleError(Throwable cause);
}
