package pay.winner.cn.paylibrary.request;

/** A pay-server reply: the body text, or the exception the request failed with. */
public class PayResponse {

    private final String body;
    private final Exception exception;

    public PayResponse(String body, Exception exception) {
        this.body = body;
        this.exception = exception;
    }

    public String get() {
        return body;
    }

    public Exception getException() {
        return exception;
    }
}
