/*
 * Cache strategies a request can carry; Request2 starts with ONLY_NETWORK.
 */
package app.http.request;

public enum CachePolicy {
    ONLY_NETWORK,
    ONLY_CACHE,
    NETWORK_SUCCESS_WRITE_CACHE, // 从网络成功获取数据后写入缓存
    READ_CACHE_FAILED_REQUEST_NETWORK, // 优先从缓存读取，如果失败则使用网络
    REQUEST_NETWORK_FAILED_READ_CACHE,
}
