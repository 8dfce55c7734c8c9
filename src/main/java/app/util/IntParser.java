/*
 * Parses decimal ints and returns a default when parsing fails; parseInt uses 0 as that default.
 */
package app.util;

public class IntParser {

    public static int parseInt(String integer) {
        return parseIntOrDefault(integer, 0);
    }

    public static int parseIntOrDefault(String integer, int defaultValue) {
        int result = defaultValue;
        try {
            // Null or text like "12a" throws NumberFormatException here, which leaves the default
            // in place.
            result = Integer.parseInt(integer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
