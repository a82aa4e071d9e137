/*
 * Contract for converting between an int and a byte array of a given length.
 */
package com.kk.util.old;

public interface ByteConverter {

    public int toInt(byte[] bytes);

    public byte[] toBytes(int value,int length);
}
