package quote.request;

/**
 * Receives the response of a quote request. Callers override the one of the two names they use;
 * onResult hands on to onResponse.
 */
public interface QuoteCallback {

    default void onResponse(QuoteResponse response) {
    }

    default void onResult(QuoteResponse result) {
        onResponse(result);
    }
}
