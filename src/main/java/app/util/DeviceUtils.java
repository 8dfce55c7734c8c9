/*
 * Reads device hardware identifiers: eMMC values from sysfs files, an OEM id from DeviceId, and a
 * vendor OEM id through a platform class loaded by reflection. A sysfs read yields "0" when the
 * file can't be read.
 */
package app.util;

import app.device.DeviceId;

import com.quamedex.carassistant.car.io.common.CommonUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备/硬件类相关方法
 */

public class DeviceUtils {


  public static String getEmmcFirmwareId(){
    return readFirstLine("/sys/class/block/mmcblk0/device/3305");
  }

  public static String getOemId() {
    return DeviceId.getUniqueId();
  }

  public static String getEmmcDeviceId(){
    return readFirstLine("/sys/class/block/mmcblk0/device/0394");
  }

  public static String getEmmcCid(){
    return readFirstLine("/sys/block/mmcblk0/device/cid");
  }

  public static String getEmmcVendorId(){
    return readFirstLine("/sys/class/block/mmcblk0/device/1d35");
  }

  /**
   * Returns the file's first line, "0" if opening or reading throws, or null when the file is
   * empty; the reader is passed to closeQuietly whether or not reading succeeded.
   */
  private static String readFirstLine(String path){
    BufferedReader bufferedReader = null;
    String line = "0";
    try {
      bufferedReader = new BufferedReader(new FileReader(path));
      line = bufferedReader.readLine();
    } catch (Exception e) {
      line = "0";
    }finally {
      CommonUtils.closeQuietly(bufferedReader);
    }

    return line;
  }

  /**
   * Holds "-1" after a failed lookup; a successful id is returned without being stored here, so
   * each later call queries the device again.
   */
  private static String cachedOemId;

  public static String getTwOemId() {
    if (cachedOemId == null) {
      try {
        Class<?> twUtilClass = Class.forName("android.tw.john.TWUtil");
        Object twUtil = twUtilClass.newInstance();
        // open is called with a null array, and only a return of 0 goes on to read the id, which
        // is the result of write(oemIdIndex) formatted as lowercase hex.
        int ret = (Integer) twUtilClass.getDeclaredMethod("open", short[].class).invoke(twUtil,
            (Object) null);
        if (ret == 0) {
          final int oemIdIndex = 0xfff1;
          String id = String.format("%x",
              twUtilClass.getDeclaredMethod("write", int.class).invoke(twUtil, oemIdIndex));
          twUtilClass.getDeclaredMethod("close").invoke(twUtil);
          LogUtils.debug("DeviceUtils", "Oemid = %s", id);
          return id;
        }
      } catch (NoClassDefFoundError | Exception e) {
        e.printStackTrace();
      }
      LogUtils.error("DeviceUtils", "获取 Oemid 异常 默认 = -1");
      cachedOemId = "-1";
    }

    return cachedOemId;
  }

}
