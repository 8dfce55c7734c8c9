/*
 * Static helpers for plain text files, storage locations and properties files. readFile and
 * writeFile close their streams through closeQuietly in finally blocks, and failures are printed
 * rather than thrown, so callers get empty text, a default value or no effect instead of an
 * exception. writeFile relies on ensureFile to create missing parent directories and the file
 * itself, and ensureFile is the only method here that lets an IOException escape.
 */
package app.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isRegularFile(File file) {
        return file != null && file.exists() && file.isFile();
    }


    public static boolean deleteFile(String filePath){
        File file = new File(filePath);
        // False means either that nothing existed at the path or that the deletion failed; callers
        // cannot tell the two apart.
        if (file.exists()){
            return file.delete();
        }
        return false;
    }

    public static boolean isRegularFilePath(String filePath) {
        File file = new File(filePath);
        return isRegularFile(file);
    }


    /**
     * Returns the whole file as text with a newline added after every line, including the last, so
     * a two-line file without a final newline comes back ending in one. A missing path, a
     * directory or an empty file gives an empty string, and if reading fails midway the lines read
     * so far are returned.
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        StringBuffer sb = null;
        BufferedReader bufferReader = null;
        FileInputStream is = null;
        try {
            if (file.exists() && file.isFile()) { // 判断文件是否存在
                is = new FileInputStream(file);
                bufferReader = new BufferedReader(
                        new InputStreamReader(is));
                sb = new StringBuffer();
                String line;
                while ((line = bufferReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeQuietly(is);
            closeQuietly(bufferReader);
        }
        return TextUtils.isEmpty(sb) ? "" : sb.toString();
    }


    /**
     * Writes str plus one trailing newline in the platform default charset, and with append false
     * the file is truncated first. flush and then getFD().sync() ask the system to force the bytes
     * onto the storage device before the streams are closed.
     */
    public static void writeFile(String filePath, String str, boolean append) {
        FileOutputStream os = null;
        OutputStreamWriter writer = null;
        try {
            File file = ensureFile(filePath);
            os = new FileOutputStream(file, append);
            writer = new OutputStreamWriter(os);
            writer.write(str + "\n");
            writer.flush();
            os.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
            closeQuietly(writer);
        }
    }

    /**
     * An existing file is returned untouched; otherwise missing parent directories and an empty
     * file are created, and an IOException from createNewFile propagates to the caller.
     */
    public static File ensureFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    /**
     * True when there is nothing to close or closing succeeds, false when close throws.
     */
    private static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Uses internal files storage when external storage is unmounted and removable, or when the
     * app has no external cache directory; otherwise it returns the external storage root, not the
     * cache directory.
     */
    public static String getStorageRoot(Context context) {
        String root;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.
                getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            root = context.getFilesDir().getPath();
        } else {
            File storage = context.getExternalCacheDir();
            if (storage != null) {
                root = Environment.getExternalStorageDirectory().getAbsoluteFile().
                        getPath();
            } else {
                root = context.getFilesDir()
                        .getPath();
            }
        }
        return root;
    }

    public static String getUserProperty(String key, String defaultValue){
        String userPropertiesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuameDex/user.properties";
        return readProperty(userPropertiesPath, key, defaultValue);
    }

    /**
     * Returns the value for key from a UTF-8 properties file, or defaultValue when the path is not
     * a readable regular file, the key is absent or loading throws.
     */
    public static String readProperty(String realPath, String key, String defaultValue) {

        try {
            File userPropertiesFile = new File(realPath);
            if(userPropertiesFile.isFile() && userPropertiesFile.canRead()) {
                Log.i(TAG, "readProp " + userPropertiesFile.getAbsolutePath());
                Properties properties = new Properties();
                InputStream inputStream = new FileInputStream(userPropertiesFile);
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                properties.load(reader);
                String result = properties.getProperty(key);
                reader.close();
                inputStream.close();
                if (result != null) {
                    Log.i(TAG, "property [" + key + "]: " + result);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
