/*
 * Holds the process-wide region flag: -1 until set, 0 for domestic, 1 for overseas. isOverseas
 * fills it lazily from manifest meta-data on first use, while setOverseas overrides it directly,
 * and once either has run the meta-data is not read again.
 */
package app.common.util;

import android.content.Context;

import app.util.LogUtils;

public final class RegionUtil {

    private static final String REGION_OVERSEAS = "overseas";
    private static final String REGION_KEY = "cn.mellator.account.region";

    private static int region = -1;

    public static void setOverseas(boolean overseas){
        // Calling this before any isOverseas call means the manifest value is never consulted.
        region = overseas ? 1 : 0;
    }

    public static boolean isOverseas(Context context) {
        if (region < 0) {
            initRegion(context);
        }
        boolean overseas = false;
        if (region >= 0){
            overseas = region == 1;
        }else {
            LogUtils.info("RegionUtils", "region %s", region);
        }
        return overseas;
    }

    /**
     * The meta-data value "overseas" sets 1; any other value, or none, sets 0 (domestic).
     */
    private static void initRegion(Context context) {
        String metaData = MetaDataUtil.getMetaData(context, REGION_KEY);
        if (REGION_OVERSEAS.equals(metaData)) {
            region = 1;
        } else {
            region = 0;
        }
    }

    /**
     * Throws unless setOverseas or isOverseas ran first.
     */
    public static int getRegion() {
        if (region == -1) {
            throw new IllegalArgumentException("region must init first");
        }
        return region;
    }
}
