/*
 * Shows TagFilterPopup anchored to a button and drives its content view through IdRes lookups. The
 * first test turns on one switch and clicks a view. It then expects the popup closed and exactly
 * one listener call, with changed true and a state where otherEnabled is set and ztyzEnabled is
 * not. The second test loads one classify with one type, clicks the first grid cell, then loads
 * the same classifies again. It expects the two checked views to return to their earlier
 * visibility and selection.
 */
package app.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;

import com.velrodor.taf.protocol.GarlaZo.FTagClassifyInfo;
import com.velrodor.taf.protocol.GarlaZo.FTagTypeInfo;

@RunWith(RobolectricTestRunner.class)
public class TagFilterPopupTest {

    @Test
    public void closingAfterSwitchingARowReportsTheChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Each listener call appends to both lists, so after the popup closes the test can count
        // the calls and inspect their arguments by index.
        final List<TagFilterPopup.FilterState> states = new ArrayList<>();
        final List<Boolean> changes = new ArrayList<>();
        TagFilterPopup popup = new TagFilterPopup(activity, new TagFilterPopup.FilterChangeListener() {
            @Override
            public void onFilterChanged(boolean changed, TagFilterPopup.FilterState state) {
                changes.add(changed);
                states.add(state);
            }
        });
        // The anchor is the activity's content view, so the popup has an attached window to show
        // against; the looper is idled before isShowing is read.
        popup.show(activity, anchor);
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());

        View root = popup.getContentView();
        // The switch is looked up inside the view found by IdRes.Qo rather than from the root, so
        // only the IdRes.hp view within it is changed.
        CompoundButton otherSwitch = root.findViewById(IdRes.Qo).findViewById(IdRes.hp);
        otherSwitch.setChecked(true);
        // This click must both close the popup and fire the listener once.
        root.findViewById(IdRes.So).performClick();

        assertFalse(popup.isShowing());
        assertEquals(1, changes.size());
        assertTrue(changes.get(0));
        // Only the switch turned on above is enabled in the reported state.
        assertTrue(states.get(0).otherEnabled);
        assertFalse(states.get(0).ztyzEnabled);
    }

    /** A type chosen, then the grids loaded anew: the choice is gone, so "all" is chosen and no count shows. */
    @Test
    public void reloadedGridsShowAllChosenAndNoCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // This test checks only views, so the listener does nothing.
        TagFilterPopup popup = new TagFilterPopup(activity, (changed, state) -> { });
        List<FTagClassifyInfo> classifies = new ArrayList<>();
        // One classify holding one type with eType 3 is enough for the nested lookups below to
        // find one cell to click.
        FTagClassifyInfo classify = new FTagClassifyInfo();
        classify.strClassifyName = "题材";
        FTagTypeInfo type = new FTagTypeInfo();
        type.strTypeName = "涨停";
        type.eType = 3;
        classify.vecType = new FTagTypeInfo[]{type};
        classifies.add(classify);
        popup.setClassifies(activity, classifies);
        popup.show(activity, anchor);
        ShadowLooper.idleMainLooper();

        View root = popup.getContentView();
        // Takes child 0 of the container found by IdRes.Yo, which is the only classify loaded, and
        // within it the view found by IdRes.To.
        ViewGroup grid = ((ViewGroup) root.findViewById(IdRes.Yo)).getChildAt(0).findViewById(IdRes.To);
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, root.findViewById(IdRes.Xo).getVisibility());
        // After the click, the IdRes.Xo view shows and the IdRes.Wo view is not selected.
        assertFalse(root.findViewById(IdRes.Wo).isSelected());

        // Calling setClassifies again on the popup that is showing, with no click in between, must
        // undo the earlier choice.
        popup.setClassifies(activity, classifies);
        assertEquals(View.GONE, root.findViewById(IdRes.Xo).getVisibility());
        assertTrue(root.findViewById(IdRes.Wo).isSelected());
    }
}
