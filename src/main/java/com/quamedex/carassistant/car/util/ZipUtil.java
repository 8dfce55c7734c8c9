/*
 * Writes one file, or a whole directory tree, into a single zip archive. zipFile opens the output
 * and closes it in a finally block. addToZip recurses through directories and names each entry by
 * its path from the source's own name down, so the source becomes the top entry. Files are copied
 * in 8 KB chunks, empty directories get an entry ending in a slash, and every entry gets the same
 * comment.
 */
package com.quamedex.carassistant.car.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * The paths are wrapped as File objects without checks, and the entries get no comment.
     */
    public static boolean zipPaths(String sourcePath, String targetPath) throws IOException {
        File sourceFile = new File(sourcePath);
        File targetFile = new File(targetPath);
        return zipFile(sourceFile, targetFile, null);
    }

    /**
     * 将文件压缩成zip格式
     *
     * @param srcFile 需要压缩的文件
     * @param zipFile 压缩后的zip文件
     * @param comment 每个压缩条目的备注信息
     */
    public static boolean zipFile(File srcFile, File zipFile, String comment) throws IOException {
        // Null arguments return false before any file is created; an existing zipFile is
        // overwritten by FileOutputStream.
        if ((srcFile == null) || (zipFile == null)) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            // A missing source throws FileNotFoundException from addToZip after the target file
            // has already been created.
            return addToZip(srcFile, "", out, comment);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 将文件添加到zip输出流中
     *
     * @param file    待压缩的文件
     * @param path    压缩后zip包内的文件夹名称
     * @param zos     zip文件输出流
     * @param comment 压缩的备注信息
     */
    private static boolean addToZip(File file, String path, ZipOutputStream zos, String comment) throws IOException {
        // The root call passes "", so e.g. source directory "logs" holding "a.txt" gives "logs"
        // and then "logs" + separator + "a.txt".
        String newPath = path + (path.length() == 0 ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory; that case and an empty directory
            // both produce one directory entry.
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!addToZip(f, newPath, zos, comment)) {
                        return false;
                    }
                }
            } else {
                // The trailing slash marks the entry as a directory in the zip format.
                ZipEntry ze = new ZipEntry(newPath + "/");
                ze.setComment(comment);
                zos.putNextEntry(ze);
                zos.closeEntry();
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                ZipEntry ze = new ZipEntry(newPath);
                ze.setComment(comment);
                zos.putNextEntry(ze);
                // Copies the file in 8 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[8192];
                int len = -1;
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                // Closed in finally, so the input file is released even if writing to the zip
                // throws.
                if (is != null) {
                    is.close();
                }
            }
        }
        return true;
    }


}
