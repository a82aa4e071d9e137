/*
 * Enum with two constants, Locale and Server; ordinal() gives 0 and 1 in that order.
 */
package com.zalratec.model;

public enum ContentSource {
    Locale,
    Server,
}
