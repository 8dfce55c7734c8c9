/*
 * Null checks that throw NullPointerException, and equality that tolerates null.
 */
package app.util;

public class Preconditions {

    public static boolean isEqual(Object obj1, Object obj2) {
        // Two nulls are equal, and a null first argument with a non-null second gives false
        // without calling equals.
        return (obj1 == obj2 || (obj1 != null && obj1.equals(obj2)));
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
