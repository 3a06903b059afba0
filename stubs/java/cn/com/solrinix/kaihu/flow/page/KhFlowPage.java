package cn.com.solrinix.kaihu.flow.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the account-opening SDK's flow page (a capture step; the camera is not rebuilt): a
 * fragment built with its arguments, showing the step's tip text.
 */
public abstract class KhFlowPage extends Fragment {

    protected KhFlowPage(Bundle extras) {
        setArguments(extras);
    }

    /** The text the step shows to the user. */
    public abstract String getTipsText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getTipsText());
        return view;
    }
}
