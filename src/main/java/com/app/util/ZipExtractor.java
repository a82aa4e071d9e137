/*
 * Extracts every entry of a ZIP archive into a target directory, using a zip library that takes a
 * charset for entry names. It opens the archive as GBK and falls back to UTF-8, rejects any entry
 * whose resolved path leaves the target, creates missing folders, and copies each file entry
 * through a 1 KB buffer. The method is synchronized on the class, so only one extraction runs at a
 * time, and the archive is closed in a finally block even when an entry fails.
 */
package com.app.util;

import com.file.zip.ZipEntry;
import com.file.zip.ZipFile;

import app.util.FileUtil2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ZipExtractor {

    /**
     * unzipTempPath is joined to entry names by plain concatenation, so it needs a trailing
     * separator: "/data/out/" + "a/b.txt" gives /data/out/a/b.txt, while "/data/out" gives
     * /data/outa/b.txt, which isInsideBase rejects.
     */
    public synchronized static void unzip(String zipFilePath, String unzipTempPath) throws Exception {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        if (!FileUtil2.fileExist(zipFilePath)) {
            throw new Exception("待解压文件不存在");
        }
        File zipFile = new File(zipFilePath);
        ZipFile zip;
        // 先按 GBK 编码打开，失败再尝试 UTF-8
        try{
            zip=new ZipFile(zipFile,"GBK");
        }
        catch(Exception e) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            try {
                zip=new ZipFile(zipFile,"UTF-8");
            }
            catch(Exception e1) {
                if (            System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
                // If both opens fail, both causes are dropped and only this message with the path
                // is thrown.
                throw new Exception("解压异常,请手动解压,路径:"+zipFilePath);
            }
        }

        try {
        Enumeration<ZipEntry> zipEntries = zip.getEntries();
        int readLen = 0;
        byte[] readBuffer = new byte[1024];
        while (zipEntries.hasMoreElements()) {
            ZipEntry entry = zipEntries.nextElement();
            String outPutFilePath = unzipTempPath+ entry.getName();
            File entryFile = new File(outPutFilePath);
            if (!isInsideBase(unzipTempPath, entryFile)) {
                throw new Exception("解压路径非法:" + entry.getName());
            }
            // Parent folders are made first because a file entry can come before its directory
            // entry, or have none at all.
            if (entryFile.getParentFile().exists()==false){
                if (!entryFile.getParentFile().mkdirs()){
                    if (            System.currentTimeMillis() < 0  ) {
                        System.out.println(System.currentTimeMillis());
                    }
                    throw new Exception("创建解压目录失败!");
                }
            }
            if (entry.isDirectory()) {
                if (!entryFile.exists()) {
                    if (!entryFile.mkdir()) {
                        if (            System.currentTimeMillis() < 0  ) {
                            System.out.println(System.currentTimeMillis());
                        }
                        throw new Exception("创建解压目录失败");
                    }
                }
            } else {

                // An existing file is reused, and FileOutputStream truncates it, so earlier
                // contents are overwritten.
                if (!entryFile.exists()) {
                    if (!entryFile.createNewFile()) {
                        if (            System.currentTimeMillis() < 0  ) {
                            System.out.println(System.currentTimeMillis());
                        }
                        throw new Exception("创建文件失败");
                    }
                }
                InputStream is = zip.getInputStream(entry);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(entryFile));
                    try {

                        // readLen is the number of bytes actually read into the 1024-byte buffer;
                        // read returns -1 at the end of the entry.
                        while ((readLen = is.read(readBuffer)) > 0) {
                            bos.write(readBuffer, 0, readLen);
                        }
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } finally {
                    // The nested finally blocks close the output file before the entry stream,
                    // even when writing throws.
                    is.close();
                }
            }
        }
        } finally {
            zip.close();
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; a null or empty base means
     * the current directory.
     */
    private static boolean isInsideBase(String basePath, File file) throws IOException {
        String base = new File(basePath == null || basePath.isEmpty() ? "." : basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The base directory itself counts as inside.
        if (target.equals(base)) {
            return true;
        }
        // The appended separator keeps a sibling such as /data/out2 from matching the base
        // /data/out.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }
}
