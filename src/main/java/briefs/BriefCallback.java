package briefs;

/** Receives a pre-market brief request's result on the main thread. */
public interface BriefCallback {
    void onResult(BriefResult result);
}
