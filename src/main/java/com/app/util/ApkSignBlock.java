/*
 * Reads, and can also write, a custom ID-value pair inside an APK's signing block, the region
 * between the ZIP entries and the central directory. parseSignBlockInfo finds the block from the
 * central-directory offset and the block's trailing size field. readExtraInfo then walks the
 * block's length-prefixed pairs looking for extraInfoId. The public getters resolve the installed
 * APK through getApkPath and return the found value as lowercased text or as a parsed
 * ReadingRecord2. writeExtraInfo copies a file to a new path with one pair appended and its size
 * fields and central-directory offset enlarged to match.
 */
package com.app.util;

import android.content.Context;
import android.os.Build;

import com.kk.base.SupperApplication;
import com.aa.sdk.core.Logger;
import com.zalratec.model.ReadingRecord2;
import com.zalratec.model.ZipSignInfo;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipFile;

/**
 * 解析和写入apk签名块的扩展信息
 */

public class ApkSignBlock {
    private static final String tag = ApkSignBlock.class.getSimpleName();

    /**
     * 扩展信息的id
     */
    private static final int extraInfoId = 88889999;

    /**
     * 获取签名块扩展字段
     */
    public static String getSignKeyValue(Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // 1.找到apk路径
        String apkPath = getApkPath(context);
        // Each step returns null on failure: no resolvable path, a missing file, or no matching
        // pair in the signing block.
        if (StringUtils.isEmptyV2(apkPath)) {
            return null;
        }
        File file = new File(apkPath);
        if (!file.exists()) {
            return null;
        }

        // 2.找到签名块信息并读取
        String jsonStr = readExtraInfo(file.getAbsolutePath());
        // The whole JSON text is lowercased, keys included, so callers see lowercase field names
        // as well as values.
        if (StringUtils.isEmptyV2(jsonStr)) {
            return null;
        }

        // 3.返回转为小写的数据(JSON字符串)
        return StringUtils.toLowerCase(jsonStr);
    }

    /**
     * Same lookup as getSignKeyValue, but the raw, not lowercased, JSON is parsed with the shared
     * Gson instance; a parse failure is printed and null is returned.
     */
    public static ReadingRecord2 getSignKeyValueBean(Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // 1.找到apk路径
        String apkPath = getApkPath(context);
        if (StringUtils.isEmptyV2(apkPath)) {
            return null;
        }
        File file = new File(apkPath);
        if (!file.exists()) {
            return null;
        }

        // 2.找到签名块信息并读取
        String jsonStr = readExtraInfo(file.getAbsolutePath());
        if (StringUtils.isEmptyV2(jsonStr)) {
            return null;
        }

        // 3.解析读取出来的数据(JSON字符串)
        ReadingRecord2 bean = null;
        try {
            bean = JsonUtil.getGson().fromJson(jsonStr, ReadingRecord2.class);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 获取Apk路径
     */
    private static String getApkPath(Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A null context falls back to the application singleton; if that is also null there is no
        // path to read.
        if (context == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            context = SupperApplication.getInstance();
        }
        if (context == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        }
        String apkPath = context.getPackageCodePath();
        // The resource path is used only when the code path comes back empty.
        if (StringUtils.isEmptyV2(apkPath)) {
            apkPath = context.getPackageResourcePath();
        }
        return apkPath;
    }

    /**
     * 读取Zip的注释信息<p>
     * 先用ZipFile判断是否有注释，没有则返回null；有则自己解析文件末尾字节的注释信息
     */
    private static String readZipComment(File zipFile) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // On KITKAT and later, ZipFile reports whether the archive has a comment at all, and a
        // null comment ends the lookup early; if opening the ZipFile throws, the code still falls
        // through to the manual read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            try {
                ZipFile zfile = new ZipFile(zipFile);
                if (zfile.getComment() == null) {
                    return null;
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
            // The comment is read as the file tail: the last two bytes are its little-endian
            // length, and that many bytes before them are decoded as UTF-8. Example: trailing
            // bytes 0x05 0x00 give length 5, read from fileLen − 7 up to fileLen − 2.
            long fileLen = raf.length();
            byte[] bytes = new byte[2];
            // 读取注释长度的字节
            raf.seek(fileLen - 2);
            raf.readFully(bytes);
            // 转成短整型
            short commentLen = readShortLittleEndian(bytes, 0);

            // 根据注释的字节个数来读取响应字节再转成字符串
            bytes = new byte[commentLen];
            raf.seek(fileLen - 2 - commentLen);
            raf.readFully(bytes);
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        // Reached only when the manual read throws, for example a negative array size when the
        // signed short length exceeds 32767; a fixed string is returned instead of null.
        return "reader_youqi";
    }

    /**
     * byte转short
     */
    private static short readShortLittleEndian(byte[] src, int offset) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Low byte first: src {0x10, 0x01} reads as 0x0110 = 272.
        ByteBuffer buffer = ByteBuffer.allocate(2);
        // ByteBuffer默认为大端模式，这里按小端模式读取
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(src[offset]);
        buffer.put(src[offset + 1]);
        return buffer.getShort(0);
    }

    /**
     * short 转 byte
     */
    private static byte[] shortToBytes(short i) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Little-endian like the ZIP fields, so 272 becomes {0x10, 0x01}; flip does not change
        // what array() returns, which is the whole backing buffer.
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(i);
        buffer.flip();
        return buffer.array();
    }

    /**
     * int 转 byte
     */
    private static byte[] intToBytes(int i) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Example: 7 becomes {7, 0, 0, 0}.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(i);
        buffer.flip();
        return buffer.array();
    }

    /**
     * long 转 byte
     */
    private static byte[] longToBytes(long i) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Eight little-endian bytes, the width of the signing block's size fields; for example 15
        // becomes {15, 0, 0, 0, 0, 0, 0, 0}.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(i);
        buffer.flip();
        return buffer.array();
    }

    /**
     * 根据apk文件路径来解析并返回辅助信息(签名块开始位置等)<p>
     */
    private static ZipSignInfo parseSignBlockInfo(String filePath) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        File zipFile = new File(filePath);
        // 使用该类来读取
        RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
        try {

        // 一、1.先定位到核心目录结束记录中核心目录偏移量的4个字节(也就是核心目录的开始位置)
        raf.seek(raf.length() - 6);
        // The end-of-central-directory record is 22 bytes when the ZIP comment is empty, with the
        // central-directory offset at bytes 16 to 19, so reading at length − 6 reaches that field
        // only when the file has no ZIP comment.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        raf.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        // 获取核心目录的位置
        int offsetCenterDir = buffer.getInt();
        Logger.e(tag, "getSignStartIndex()，核心目录中央偏移量=" + offsetCenterDir);
        // ===========================================================

        // 二、1.继续准备提取尾部签名块的大小
        int startPos = offsetCenterDir - 24;
        raf.seek(startPos);
        Logger.e(tag, "getSignStartIndex()，读取尾部签名块长度大小时的pos=" + startPos);
        // 准备8个字节
        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // 读取8个字节
        raf.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        long sign_total_size = buffer.getLong();
        Logger.e(tag, "getSignStartIndex()，尾部签名块长度大小=" + sign_total_size);
        // Example: central directory at 10000 and size 4096 give a block start of 10000 − 4096 − 8
        // = 5896.
        // 再封装到类返回，签名块开始位置中的-8是要跳过头部签名块大小的8字节
        return new ZipSignInfo((long) offsetCenterDir, offsetCenterDir - sign_total_size - 8, sign_total_size);
        } finally {
            // Closing in finally runs even when a read throws; the exception still reaches the
            // caller.
            raf.close();
        }
    }

    /**
     * 读取签名块的扩展信息
     */
    private static String readExtraInfo(String filePath) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Stays null unless a pair with extraInfoId is decoded; if a later read throws after a
        // match, the caught exception still leaves that value to be returned.
        String returnDesc = null;
        try {
            ZipSignInfo signInfo = parseSignBlockInfo(filePath);
            // Points at the block's leading 8-byte size field.
            long pos = signInfo.getStartSignPos();
            // 使用该类来读取
            File zipFile = new File(filePath);
            RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
            try {

            // 正式获取签名块信息
            // ===========================================================

            // 一、提取8个字节(0-7)来判断头部签名块的大小
            raf.seek(pos);
            // 准备8个字节
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 读取8个字节
            raf.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
            long sign_total_size = buffer.getLong();
            Logger.e(tag, "readSignKeyValue(),头部签名大小：" + sign_total_size);

            // 二、读取所有的键值对数据
            // 先申请内存空间来读取所有的数据
            ByteBuffer mainBlock = ByteBuffer.allocate((int) (sign_total_size - 24));
            // The leading size counts everything after itself, so subtracting the trailing 8-byte
            // size and 16-byte magic leaves only the pairs region; a size of 4096 gives 4072 bytes
            // of pairs.
            mainBlock.order(ByteOrder.LITTLE_ENDIAN);
            // 将数据取到字节区
            raf.readFully(mainBlock.array(), mainBlock.arrayOffset(), mainBlock.capacity());
            // 开始循环判断要取的数据，是不是我们要的信息
            while (mainBlock.hasRemaining()) {
                // 首先一个Key的大小
                long key_total_size = mainBlock.getLong();
                // 再一个就是Id
                int keyId = mainBlock.getInt();
                // 最后的是数据内容(根据大小从byte数组里去数据)
                byte[] value_temp = new byte[(int) (key_total_size - 4)];
                // 读取数据到字节里
                mainBlock.get(value_temp);

                // 判断取出来的数据，是不是我们需要的key
                if (keyId == extraInfoId) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Each pair's length counts its 4-byte ID plus the value, hence key_total_size
                    // − 4 value bytes; when several pairs carry extraInfoId, the last one read
                    // wins, and a length that overruns the buffer throws into the catch below.
                    returnDesc = new String(value_temp, 0, value_temp.length, StandardCharsets.UTF_8);
                    Logger.e(tag, "readSignKeyValue()," + keyId + "：扩展信息=" + returnDesc);
                } else {
                    Logger.e(tag, "readSignKeyValue()," + keyId + "：数据长度" + value_temp.length);
                }
            }

            // 三、获取尾部签名块的长度信息
            ByteBuffer fileBlock = ByteBuffer.allocate(8);
            fileBlock.order(ByteOrder.LITTLE_ENDIAN);
            // 读取尾部签名块的大小(8个字节)
            raf.readFully(fileBlock.array(), fileBlock.arrayOffset(), fileBlock.capacity());
            // The trailing size and the magic are read only to be logged; the returned value does
            // not depend on them.
            sign_total_size = fileBlock.getLong();
            Logger.e(tag, "readSignKeyValue(),尾部签名大小：" + sign_total_size);

            // 四、读取魔数数据
            byte[] magicFileByte = new byte[16];
            raf.readFully(magicFileByte);
            Logger.e(tag, "readSignKeyValue(),魔数读取数据：" + Arrays.toString(magicFileByte));
            // ===========================================================

            } finally {
                raf.close();
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return returnDesc;
    }

    /**
     * 向签名块写入扩展信息<p>
     *
     * @param filePath  Apk文件路径
     * @param outPath   写入内容完毕后输出的文件路径
     * @param extraInfo 写入Apk签名块的扩展字段(默认强制新增一个扩展字段)
     */
    private static void writeExtraInfo(String filePath, String outPath, String extraInfo) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // 解析出签名块的数据信息
            ZipSignInfo signInfo = parseSignBlockInfo(filePath);
            // Output layout: bytes before the block unchanged, the block with one pair appended
            // and both size fields enlarged, then the remaining bytes with the central-directory
            // offset shifted by the same amount.
            long sign_startPos = signInfo.getStartSignPos();
            Logger.e(tag, "writeSignKeyValue(),整个签名块开始位置=" + sign_startPos);

            File zipFile = new File(filePath);
            // 用来输出写入数据的对象
            RandomAccessFile outRaf = new RandomAccessFile(outPath, "rw");

            // 使用该类来读取
            RandomAccessFile raf = new RandomAccessFile(zipFile, "r");

            /*
             * =======================第一阶段，从头一直到头部签名块的key字段
             */
            // 先复制整个签名块开始位置前的内容
            int table_size = 2 * 1024;
            // Copies bytes 0 up to sign_startPos in 2048-byte chunks, the last chunk shrinking to
            // the remainder; a start of 5000 copies 2048, 2048, then 904, and progress counts the
            // requested size rather than the bytes read.
            long count_table_temp = 0;
            // 开始循环进行复制操作
            while (count_table_temp < sign_startPos) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                // 后面有可能是剩余文件长度(不足2048的时候)
                int temp = (int) (sign_startPos - count_table_temp);
                if (temp >= table_size) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                } else {
                    table_size = temp;
                }
                byte[] table_temp = new byte[table_size];
                int count_temp = raf.read(table_temp);
                if (count_temp > 0) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    outRaf.write(table_temp, 0, count_temp);
                }
                count_table_temp += table_size;
            }

            // =======================接下来获取头部申请的字节空间======================
            ByteBuffer headerBlock = ByteBuffer.allocate(8);
            headerBlock.order(ByteOrder.LITTLE_ENDIAN);
            // 提取8个字节(0-7)来判断头部签名块的大小
            raf.readFully(headerBlock.array(), headerBlock.arrayOffset(), headerBlock.capacity());
            // raf now sits at the block start, because the copy loop read exactly up to it.
            long sign_total_size = headerBlock.getLong();
            Logger.e(tag, "writeSignKeyValue(),头部签名块大小=" + sign_total_size);
            // ===========================================================

            // 由于要按序拷贝出来，要把一共的数据区拷贝出来
            int sign_total_block_size = (int) (sign_total_size - 24);
            // The existing pairs region, leading size minus 24, is copied as is, so the new pair
            // lands after every existing pair.
            ByteBuffer mainBlock = ByteBuffer.allocate(sign_total_block_size);
            mainBlock.order(ByteOrder.LITTLE_ENDIAN);
            // 将数据取到字节区
            raf.readFully(mainBlock.array(), mainBlock.arrayOffset(), mainBlock.capacity());

            // 拼装扩展信息，准备写入到文件的内容
            int addId = extraInfoId;
            byte[] addValue = extraInfo.getBytes(StandardCharsets.UTF_8);
            // 计算扩展信息的大小(Id的4个字节+数据内容)
            int add_length_size = 4;
            // Example: extraInfo "abc" gives a pair length of 4 + 3 = 7 and 8 + 7 = 15 added
            // bytes, so a block size of 4096 is written as 4111.
            long add_total_size = (add_length_size + addValue.length);
            int add_total_add_size = (int) add_total_size;
            // Key的大小字段占的字节
            long new_key_add_size = 8;
            // 新增的KV信息总共的字节
            int new_total_add_size = add_total_add_size + (int) new_key_add_size;

            // Both size fields get the same enlarged value, since each counts the whole block
            // minus the leading 8 bytes.
            Logger.e(tag, "writeSignKeyValue(),写入头部签名块大小时的pos=" + outRaf.getFilePointer());
            // 写入新的头部签名块大小
            outRaf.write(longToBytes(sign_total_size + new_total_add_size));
            // 将读取拷贝过来的block数据写入
            outRaf.write(mainBlock.array());
            // 接下来就是把新的KV信息拼装起来写入
            outRaf.write(longToBytes((long) add_total_add_size));
            // The pair is written as length, ID, value, and its length excludes its own 8 bytes,
            // the layout readExtraInfo expects.
            outRaf.write(intToBytes(addId));
            outRaf.write(addValue);

            // =======================第二阶段，只需把第一阶段文件尾部签名块开始长度字段的值更新上去======================
            Logger.e(tag, "writeSignKeyValue(),写入尾部签名块大小时的pos=" + outRaf.getFilePointer() + ",new_total_add_size=" + new_total_add_size);
            // Written before the source's trailing size is read, which is read next only to
            // advance past it.
            outRaf.write(longToBytes(sign_total_size + new_total_add_size));

            // 接下来获取尾部申请的字节空间
            // ===========================================================
            // 准备8个字节
            ByteBuffer fileBlock = ByteBuffer.allocate(8);
            fileBlock.order(ByteOrder.LITTLE_ENDIAN);
            // 读取尾部签名块的大小(8个字节)
            raf.readFully(fileBlock.array(), fileBlock.arrayOffset(), fileBlock.capacity());
            sign_total_size = fileBlock.getLong();
            Logger.e(tag, "writeSignKeyValue(),尾部签名块大小=" + sign_total_size);

            // 二、接下来读取魔数字段，魔数是固定长度的16个字节
            byte[] magicFileByte = new byte[16];
            raf.readFully(magicFileByte);
            Logger.e(tag, "writeSignKeyValue(),魔数读取数据=" + Arrays.toString(magicFileByte));
            // 将魔数写入到文件
            outRaf.write(magicFileByte);
            // ===========================================================

            // 三、复制魔数之后直到核心目录偏移量字段之前的内容(文件末尾的6个字节除外)
            long copy_end = raf.length() - 6;
            int copy_size;
            // Copies everything after the magic up to the offset field, covering the central
            // directory and the first 16 bytes of the end-of-central-directory record; like
            // parseSignBlockInfo, this relies on an empty ZIP comment so the offset field is 6
            // bytes from the end.
            for (long copy_pos = raf.getFilePointer(); copy_pos < copy_end; copy_pos += copy_size) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                copy_size = (int) (copy_end - copy_pos);
                if (copy_size >= 2048) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    copy_size = 2048;
                }
                byte[] copy_temp = new byte[copy_size];
                int copy_count = raf.read(copy_temp);
                if (copy_count > 0) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    outRaf.write(copy_temp, 0, copy_count);
                }
            }

            // 四、读取原核心目录中央偏移量，写入加上新增字节数后的偏移量
            ByteBuffer offsetCenterB = ByteBuffer.allocate(4);
            offsetCenterB.order(ByteOrder.LITTLE_ENDIAN);
            // 读取核心目录中央偏移量(四个字节)
            raf.readFully(offsetCenterB.array(), offsetCenterB.arrayOffset(), offsetCenterB.capacity());
            int val_old = offsetCenterB.getInt();
            // The new offset comes from the value parsed earlier plus the added bytes; val_old,
            // read here from the same field, is only logged.
            int val_new = (int) signInfo.getOffsetCenterDir() + new_total_add_size;

            // 将转换为新的字节写入
            Logger.e(tag, "writeSignKeyValue(),源文件的核心目录偏移量(即块3的开始位置)=" + val_old + ",新=" + val_new);
            byte[] val_old_write = intToBytes(val_new);
            outRaf.write(val_old_write);

            // 最后写入ZIP的注释长度(两个字节)
            short zip_comment_length = raf.readShort();
            outRaf.write(shortToBytes(zip_comment_length));
            Logger.e(tag, "writeSignKeyValue(),raf.length=" + raf.length() + ",raf.cur=" + raf.getFilePointer());

            raf.close();
            outRaf.close();
        } catch (Exception e) {
            // Failures are printed and not rethrown, and the method has no return value to report
            // them.
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }
}
