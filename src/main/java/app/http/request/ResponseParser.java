package app.http.request;

import java.util.Map;

/**
 * Turns the raw response bytes into the result type delivered to the callback.
 */
public interface ResponseParser<T> {

    /**
     * @param request     请求的Request对象
     * @param rawData     服务器返回的原始数据。
     * @param headers     响应Http请求的headers
     * @param targetClass 泛型解析的具体类
     */
    T parse(Request2 request, byte[] rawData, Map<String, String> headers,
            Class<?> targetClass);
}
