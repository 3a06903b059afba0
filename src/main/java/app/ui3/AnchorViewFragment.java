/*
 * Gives a fragment base class three optional listeners that receive anchor views. onAttach
 * resolves each listener separately by walking up the parent-fragment chain to the nearest
 * ancestor implementing that interface. If no ancestor does, it falls back to the attaching
 * Context. onDetach clears all three, so the show methods forward anchors only while their
 * listener is set.
 */
package app.ui3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import alvenia.AlveNiaAnchorCallback;
import app.mask.MaskAnchorListener;
import showhow.ShowHowAnchorCallback;
import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.showhow.UPShowHowAnchorView;

public abstract class AnchorViewFragment extends CallbackBaseActivity {

    private ShowHowAnchorCallback showHowListener;
    private MaskAnchorListener maskListener;
    private AlveNiaAnchorCallback alveNiaListener;

    /**
     * Unlike the other two, this takes an array rather than varargs; a null array is forwarded as
     * is.
     */
    public void showAlveNiaAnchors(UPAlveNiaAnchorView[] anchors) {
        if (alveNiaListener != null) {
            alveNiaListener.onAnchorViews(anchors);
        }
    }

    public void showShowHowAnchors(UPShowHowAnchorView... anchors) {
        if (showHowListener != null) {
            showHowListener.onAnchorViews(anchors);
        }
    }

    public void showMaskAnchors(UPMaskAnchorView... anchors) {
        if (maskListener != null) {
            maskListener.onAnchorsReady(anchors);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The nearest ancestor wins: a grandparent implementing the interface is used only if the
        // direct parent does not implement it.
        while (parent != null) {
            if (parent instanceof MaskAnchorListener) {
                maskListener = (MaskAnchorListener) parent;
                break;
            }
            parent = parent.getParentFragment();
        }
        // The host Context is consulted only when no ancestor fragment implements the interface.
        if (maskListener == null && context instanceof MaskAnchorListener) {
            maskListener = (MaskAnchorListener) context;
        }
        // The walk restarts from the direct parent for each interface, so the three listeners may
        // come from different ancestors.
        parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof ShowHowAnchorCallback) {
                showHowListener = (ShowHowAnchorCallback) parent;
                break;
            }
            parent = parent.getParentFragment();
        }
        if (showHowListener == null && context instanceof ShowHowAnchorCallback) {
            showHowListener = (ShowHowAnchorCallback) context;
        }
        parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof AlveNiaAnchorCallback) {
                alveNiaListener = (AlveNiaAnchorCallback) parent;
                break;
            }
            parent = parent.getParentFragment();
        }
        if (alveNiaListener == null && context instanceof AlveNiaAnchorCallback) {
            alveNiaListener = (AlveNiaAnchorCallback) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so no references to parents or the host remain after
        // detaching.
        maskListener = null;
        showHowListener = null;
        alveNiaListener = null;
        super.onDetach();
    }
}
