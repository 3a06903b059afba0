/*
 * Checks that BaseHeaderFooterAdapter, when its header is set twice on a list already on screen,
 * ends with the second header view as the list's first child. The anonymous subclass supplies one
 * real row whose holder wraps a plain TextView. The main looper is idled after each setHeaderView
 * call so that the adapter's change reaches layout before the next step runs.
 */
package app.recycler;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseHeaderFooterAdapterTest {
    /** A second header set while the list is shown takes the first one's place at the top. */
    @Test
    public void aNewHeaderReplacesTheShownOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseHeaderFooterAdapter<RecyclerView.ViewHolder> adapter = new BaseHeaderFooterAdapter<RecyclerView.ViewHolder>() {
            @Override
            public int getRealItemCount() {
                return 1;
            }

            @Override
            public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int realViewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }
        };
        list.setAdapter(adapter);
        // Making the list the content view gives it a window, so idling the looper lays it out and
        // getChildAt returns an attached view.
        activity.setContentView(list);
        adapter.setHeaderView(new TextView(activity));
        shadowOf(Looper.getMainLooper()).idle();
        View second = new TextView(activity);
        adapter.setHeaderView(second);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks identity, so an equal-looking view is not enough: the first header
        // must no longer be at position 0.
        assertSame(second, list.getChildAt(0));
    }
}
