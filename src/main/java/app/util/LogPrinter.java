package app.util;

/**
 * Backend that LogUtils forwards to; swap it with LogUtils.setLogImpl, which rejects null.
 * Implementations receive format and args unformatted.
 */
public interface LogPrinter {


    /**
     * 打印 debug 级别日志。
     *
     * @param tag    日志类型。
     * @param format 格式控制。
     * @param args   参数。
     */
    void debug(String tag, String format, Object... args);

    /**
     * 打印 error 级别日志。
     *
     * @param tag    日志类型。
     * @param format 格式控制。
     * @param args   参数。
     */
    void error(String tag, String format, Object... args);

    /**
     * 打印 info 级别日志。
     *
     * @param tag    日志类型。
     * @param format 格式控制。
     * @param args   参数。
     */
    void info(String tag, String format, Object... args);

    /**
     * 打印 error 级别日志。
     *
     * @param TAG    日志类型。
     * @param error  error 对象。
     * @param format 格式控制。
     * @param args   参数。
     */
    void errorWithThrowable(String TAG, Throwable error, String format, Object... args);

}
