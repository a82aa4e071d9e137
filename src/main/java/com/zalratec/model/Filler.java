/*
 * Empty class with no fields or methods, holding no state.
 */
package com.zalratec.model;

public class Filler {
}
