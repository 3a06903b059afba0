/*
 * Shows one intro page image and, on a page configured with type 2, a visible enter button that
 * tells the host it may move on. newInstance stores the type and image resource in the arguments,
 * onCreate reads them back, and initView applies them to the inflated launch_introduce_page
 * layout. The host is taken in onAttach and dropped in onDetach, so clicks reach it only while the
 * fragment is attached.
 */
package launch;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velrodor.teach.R;

import app.ui3.BaseFragment;

public class ImageIntroFragment extends BaseFragment implements View.OnClickListener  {
    private int type;
    private int imgRes;
    private LaunchListener listener;

    public ImageIntroFragment() {
    }

    /**
     * The arguments are the only way type and imgRes get set; a fragment built with the bare
     * constructor keeps both at 0, and initView then changes nothing.
     */
    public static ImageIntroFragment newInstance(int type, int imgRes) {
        ImageIntroFragment fragment = new ImageIntroFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("imgRes", imgRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement LaunchListener leaves listener null, and the
        // enter button then does nothing.
        if (context instanceof LaunchListener) {
            listener = (LaunchListener) context;
        }
    }

    @Override
    public void initView(View root) {
        // Types other than 1 or 2 leave the layout exactly as inflated.
        if (type == 1) {
            ImageView imageView = root.findViewById(R.id.launch_introduce_page_img);
            imageView.setImageResource(imgRes);
        } else if (type == 2) {
            ImageView imageView = root.findViewById(R.id.launch_introduce_page_img);
            View startBtn = root.findViewById(R.id.launch_introduce_page_enter);
            imageView.setImageResource(imgRes);
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.launch_introduce_page_enter) {
            if (listener != null) {
                listener.onLaunchAction(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            imgRes = arguments.getInt("imgRes");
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
        return R.layout.launch_introduce_page;
    }

    @Override
    public void loadData(int showFlag) {

    }
}
