/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.zalratec.model;

public class PlaceholderModelTwo {
}
