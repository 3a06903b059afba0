/*
 * Two checks on IndexDrawerGroup built with the Robolectric application. First, a single line
 * trend whose value code is "12.5" gives a maximum and a minimum of 12.5 over the first key.
 * Second, calling saveState and then restoreState keeps the markers list under its key.
 */
package indexui;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;

import model2.GameState;
import model2.Plate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexDrawerGroupTest {

    @Test
    public void aLineIndexSetsTheValueRange() {
        IndexDrawerGroup group = new IndexDrawerGroup(RuntimeEnvironment.getApplication(), 1, null);
        Plate plate = new Plate();
        Plate.Trend line = new Plate.Trend();
        line.value = new Plate.Stamp();
        line.value.id = 1;
        line.value.code = "12.5";
        plate.trends.add(line);
        GameState item = new GameState();
        item.tier = 1;
        item.rawFields = new HashMap<>();
        group.setData(plate);
        group.setMarkers(Collections.singletonList(item));
        group.setKeys(Collections.singletonList(1L));

        // With a single data point both ends are 12.5, so the asserts don't depend on which slot
        // holds the maximum.
        double[] range = group.getMaxMinValues(0, 1);
        assertEquals(12.5, range[0], 0);
        assertEquals(12.5, range[1], 0);
    }

    @Test
    public void restoringItsOwnSavedStateKeepsTheMarkers() {
        IndexDrawerGroup group = new IndexDrawerGroup(RuntimeEnvironment.getApplication(), 1, null);
        // Sets the map key that saveState writes the markers under; the last assert reads the
        // markers back with "markers".
        group.setMarkersKey("markers");
        group.setMarkers(Collections.singletonList(new GameState()));
        HashMap<String, Object> state = new HashMap<>();
        group.saveState(state);
        group.restoreState(state);

        HashMap<String, Object> again = new HashMap<>();
        group.saveState(again);
        // One marker before saving and one after restoring and saving again, so restoring neither
        // dropped nor doubled it.
        assertEquals(1, ((java.util.List<?>) again.get("markers")).size());
    }
}
