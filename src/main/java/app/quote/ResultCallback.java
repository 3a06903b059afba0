package app.quote;

/**
 * Receives the QuoteInfo produced for a request forwarded by QuoteRequests.
 */
public interface ResultCallback {
    void onResult(QuoteInfo info);
}
