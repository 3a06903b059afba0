/*
 * Login choice page of the intro, where four clickable views each report to the attached
 * LaunchListener host. The image and the no-login link send a null Intent. The two login buttons
 * send an Intent for UserLoginActivity or UserOneKeyLoginActivity for the host to act on. The
 * listener is taken in onAttach and cleared in onDetach.
 */
package launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.velrodor.teach.R;
import com.velrodor.user.activity.UserLoginActivity;
import com.velrodor.user.activity.UserOneKeyLoginActivity;

import app.ui3.BaseFragment;

public class LoginIntroFragment extends BaseFragment implements View.OnClickListener  {
    private LaunchListener listener;

    public LoginIntroFragment() {
    }


    @Override
    public void onPauseHook() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LaunchListener) {
            listener = (LaunchListener) context;
        }
    }

    @Override
    public void initView(View root) {

        TextView textView = root.findViewById(R.id.launch_introduce_page_no_login);

        textView.setOnClickListener(this);

        Paint paint = textView.getPaint();
        // setFlags replaces the whole flag set with underline alone, which clears anti-aliasing;
        // the next call turns it back on, so the order of these two calls matters.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);

        root.findViewById(R.id.launch_introduce_page_image).setOnClickListener(this);

        root.findViewById(R.id.launch_introduce_page_other_login).setOnClickListener(this);
        root.findViewById(R.id.launch_introduce_page_wx_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch checks listener again because the host may not implement LaunchListener or
        // the fragment may already be detached.
        if (id==R.id.launch_introduce_page_image) {
            if (listener != null) {
                listener.onLaunchAction(null);
            }
        } else if (id == R.id.launch_introduce_page_no_login) {
            if (listener != null) {
                listener.onLaunchAction(null);
            }
        } else if (id == R.id.launch_introduce_page_other_login) {
            if (listener != null) {
                listener.onLaunchAction(new Intent(getContext(), UserLoginActivity.class));
            }
        } else if (id == R.id.launch_introduce_page_wx_login) {
            if (listener != null) {
                // Both login intents are built fresh on every click from the fragment's current
                // context.
                listener.onLaunchAction(new Intent(getContext(), UserOneKeyLoginActivity.class));
            }
        }
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            listener = null;
        }
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.launch_introduce_page_login;
    }

    @Override
    public void loadData(int showFlag) {

    }
}
