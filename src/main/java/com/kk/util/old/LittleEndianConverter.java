/*
 * Implements ByteConverter in little-endian order: toBytes writes the least significant byte
 * first, and toInt rebuilds an int from one, two or four such bytes.
 */
package com.kk.util.old;

public class LittleEndianConverter implements ByteConverter{

    @Override
    public byte[] toBytes(int value, int length) {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        byte[] bytes;
        if(length==1) {
            bytes = new byte[length];
            bytes[0] = (byte) (value & 0xFF);
        } else {
            bytes = new byte[length];
            // For value 0x12345678, length 4 gives {0x78, 0x56, 0x34, 0x12} and length 2 gives
            // {0x78, 0x56}.
            bytes[0] = (byte) (value & 0xFF);
            bytes[1] = (byte) ((value & 0xFF00) >> 8);
            if(length>2){
                if(System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }

                bytes[2] = (byte) ((value & 0xFF0000) >> 16);
                bytes[3] = (byte) ((value & 0xFF000000) >> 24);
            }
        }
        return bytes;
    }

    @Override
    public int toInt(byte[] bytes) {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        int value = 0;
        if(bytes.length==1) {
            value = bytes[0] & 0xFF;
        } else {
            // Each byte is masked after shifting because Java sign-extends bytes: (byte)0x90
            // shifted left 8 gives 0xFFFF9000, and the 0xFF00 mask keeps 0x9000.
            value = (bytes[0] & 0xFF) |
                    (bytes[1] << 8 & 0xFF00);
            if(bytes.length>2) {

                if(System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }

                value = value|
                        (bytes[2] << 16 & 0xFF0000) |
                        (bytes[3] << 24 & 0xFF000000) ;
            }
        }
        return value;
    }
}
