/*
 * Request body that turns a JSONObject, given directly or built from a map, into bytes in a chosen
 * charset, which is UTF-8 by default.
 */
package app.http.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestBody implements RequestBody2 {

    private final JSONObject json;
    private final String charset;

    public JsonRequestBody(final Map<String, ?> params) {
        this(params, "UTF-8");
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * The JSONObject held from construction takes priority; params are used only when that is
     * null. Null is returned when both are absent or the charset name is not supported.
     */
    @Override
    public byte[] encode(final Request2 request, final Map<String, Object> params) {
        try {
            JSONObject json = this.json;
            if (json == null && params != null) {
                json = new JSONObject(params);
            }
            if (json != null)
                return json.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request2 and the logger read this to build a Charset and decode the bytes again.
     */
    public String getCharset() {
        return charset;
    }

    /**
     * The map becomes a JSONObject at construction, so encode works from that object and not from
     * the params it is given later.
     */
    public JsonRequestBody(final Map<String, ?> params, final String charset) {
        this(new JSONObject(params), charset);
    }

    public JsonRequestBody(final JSONObject json, final String charset) {
        this.charset = charset;
        this.json = json;
    }
}
