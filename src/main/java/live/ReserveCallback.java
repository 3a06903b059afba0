package live;

/**
 * Receives the result of a TgLiveClient call (live list, VIP products, live reservation) on the
 * main thread.
 */
public interface ReserveCallback {
    void onResult(TgResult result);
}
