// Stand-in: the camera device layer (not rebuilt); only the ids of the default back and front
// cameras that the applet's Camera reads.
package com.syvonix.lib.applet.camera.device;

public class CameraDevices {

    public static class Options<ID> {
        public final ID backId;
        public final ID frontId;

        public Options(ID backId, ID frontId) {
            this.backId = backId;
            this.frontId = frontId;
        }
    }
}
