package io.rong.push;

/**
 * Stand-in for the Rong push SDK's event listener (the SDK is not on Maven Central). No vendor push
 * runs here, so no push event is ever reported to it.
 */
public interface PushEventListener {
}
