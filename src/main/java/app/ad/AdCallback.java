package app.ad;

/**
 * Receives the answer of AdRemoteClient.fetchAds. The client calls onResult; the screens override
 * it under the names onResponse or onAdResponse, which onResult hands on to.
 */
public abstract class AdCallback {

    public void onResult(AdResponse response) {
        onResponse(response);
    }

    public void onResponse(AdResponse response) {
        onAdResponse(response);
    }

    public void onAdResponse(AdResponse response) {
    }
}
