/*
 * Carries an AdLoader outcome: the material, its cached image file, and an error code where 0
 * means success.
 */
package app.ad;

import com.velrodor.common.ad.UPADMaterial;

import java.io.File;

public class AdResult {
    public UPADMaterial material;
    public File imageFile;
    private int errorCode;

    /**
     * Defaults to success, even when no material is set.
     */
    public AdResult() {
        this(0);
    }

    public AdResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }
}
