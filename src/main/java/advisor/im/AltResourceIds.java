/*
 * Holds integer resource identifiers as constants: four fixed literal values, plus six aliases of
 * R.style entries that let callers reach those styles through one class.
 */
package advisor.im;

public final class AltResourceIds {
    public static final int idAltA = 2131755432;
    public static final int idAltB = 2131755433;
    public static final int idAltC = 2131755434;
    public static final int idAltD = 2131755437;
    public static final int popupAnimation = R.style.popupAnimation;
    public static final int dialogStyle = R.style.dialogStyle;
    public static final int im_CustomLoadingDialog = R.style.im_CustomLoadingDialog;
    public static final int im_Animation_AdvisorBubble = R.style.im_Animation_AdvisorBubble;
    public static final int bottomDialogStyle = R.style.bottomDialogStyle;
    public static final int attachDialogStyle = R.style.attachDialogStyle;
}
