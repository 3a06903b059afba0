/*
 * Exposes the set of ImageRequestManager objects an implementer holds.
 */
package app.request.tracking;

import java.util.Set;

import manager.ImageRequestManager;

public interface RequestHolder {

    Set<ImageRequestManager> getRequests();

}
