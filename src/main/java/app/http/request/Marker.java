package app.http.request;

/**
 * 标记接口
 */
public interface Marker {
}
