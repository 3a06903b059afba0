/*
 * Receives the single AdResult of one AdLoader cache or network load.
 */
package app.ad;

public interface AdCallback2 {
    void onResult(AdResult result);
}
