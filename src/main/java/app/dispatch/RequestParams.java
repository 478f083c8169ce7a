package app.dispatch;

/**
 * The value of a request whose result is dispatched.
 */
public class RequestParams {
    public String value;

    public RequestParams(String value) {
        this.value = value;
    }
}
