package com.velrodor.sdk.market;

/**
 * Hands a query's result to the screen that asked. Callers override one of the two names; the
 * monitor calls onResult, which passes it on to onResponse.
 */
public interface ResultCallback {

    default void onResult(QueryResult result) {
        onResponse(result);
    }

    default void onResponse(QueryResult result) {
    }
}
