/*
 * Static helpers for local files on Android: recursive deletion, existence and length checks,
 * reading a text file into a string, and writing or appending text with a sync to disk. fileExists
 * and getFileLength build on isFile, and writeFile calls createFile first so that missing parent
 * folders and the file itself exist before the stream opens. I/O errors in reading, writing and
 * length lookup are printed and swallowed, so callers get an empty string, a zero length or no
 * write rather than an exception.
 */
package com.quamedex.carassistant.car.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quamedex.carassistant.car.io.common.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils
{
	/**
	 * 删除文件
	 *
	 * @param file 需要删除的文件
	 */
	public static void deleteRecursively(File file)
	{
		if (file.exists())
		{
			if ( file.isDirectory() )
			{
				// Children are deleted before the directory itself because a directory that still
				// holds entries cannot be removed; a null listing skips straight to the delete
				// attempt.
				File[] children = file.listFiles();
				if ( children != null && children.length > 0 )
				{
					for (File child : children)
						deleteRecursively(child);
				}
				file.delete();
			}
			else if ( file.isFile() )
			{
				file.delete();
			}
		}
	}

	/**
	 * 判断是否为文件
	 */
	public static boolean isFile(File file){
		return file != null && file.exists() && file.isFile();
	}

	public static long getFileLength(String filePath) {
		long length = 0;
		if (fileExists(filePath)) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
				// available() gives the bytes readable without blocking, which is used here as the
				// file size for a local file stream; on error the result stays 0, the same as for
				// a missing path.
				length = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(fis);
			}
		}

		return length;
	}

	public static boolean fileExists(String filePath) {
		return isFile(new File(filePath));
	}

	/**
	 * 读取指定路径文件的字符串内容
	 */
	public static String readFile(String filePath)
	{
		LogUtils.logDebug("FileUtils", "readFileByPath:" + filePath);
		File file = new File(filePath);
		StringBuffer data = null;
		if (file.exists() && file.isFile())
		{
			try
			{
				FileInputStream in = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				data = new StringBuffer();
				String text;
				// Each line gets a trailing newline, so a file with lines "a" and "b" yields
				// "a\nb\n" even when the last line had none, and other line endings become \n.
				while ( (text = reader.readLine()) != null )
					data.append(text + "\n");
				reader.close();
				in.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		// data stays null when the file is missing or opening fails, and TextUtils.isEmpty covers
		// both that case and an empty file by returning an empty string.
		return TextUtils.isEmpty(data) ? "" : data.toString();
	}


	/**
	 * 删除本地文件
	 */
	public static boolean deleteFile(String filePath)
	{
		boolean isDeleteSuccess = false;
		File file = new File(filePath);
		if (file.exists())
			isDeleteSuccess = file.delete();
		return isDeleteSuccess;
	}

	/**
	 * 写入文件
	 */
	public static void writeFile(String filePath, String str, boolean isAppend)
	{
		try
		{
			//如果不存在则创建文件
			File file = createFile(filePath);
			FileOutputStream out = new FileOutputStream(file, isAppend);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			// A newline is added to every write, so appending "x" and then "y" gives the two lines
			// "x\ny\n".
			writer.write(str + "\n");
			writer.flush();
			// sync asks the OS to push the written bytes to the storage device before the streams
			// are closed.
			out.getFD().sync();
			writer.close();
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static File createFile(String filePath) throws IOException
	{
		File file = new File(filePath);
		if ( !file.exists() )
		{
			File parent = file.getParentFile();
			// Parent folders are made only when missing, createNewFile then makes an empty file,
			// and an existing file is returned untouched.
			if (!parent.exists())
				parent.mkdirs();
			file.createNewFile();
		}
		return file;
	}


	public static String getStorageDir(Context context) {
		String state = Environment.getExternalStorageState();
		// The external cache is used when media is mounted or the external storage is built in and
		// not removable; otherwise the app's internal files directory is used.
		if (Environment.MEDIA_MOUNTED.equals(state)|| !Environment.isExternalStorageRemovable()) {
			return context.getExternalCacheDir().getPath();
		}else {
			return context.getFilesDir().getPath();
		}
	}
}
