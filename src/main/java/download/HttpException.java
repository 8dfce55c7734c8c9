/*
 * Unchecked exception for a non-2xx status and its reason; toString gives, for example,
 * HttpException{code=404, errorMsg='Not Found'}.
 */
package download;

public class HttpException extends RuntimeException {
    private int code;
    private String message;

    public HttpException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpException" + "{" +
                "code=" + code +
                ", errorMsg='" + message + '\'' +
                '}';
    }
}
