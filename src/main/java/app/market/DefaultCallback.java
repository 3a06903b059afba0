/*
 * Concrete subclass of AdCallback that adds no members, so it behaves exactly as its parent does.
 */
package app.market;

import app.ad.AdCallback;

class DefaultCallback extends AdCallback {
}
