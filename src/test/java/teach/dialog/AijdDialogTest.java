package teach.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AI reading sheet shows its Markdown content rendered, the marks gone and the bold kept as a style. */
@RunWith(RobolectricTestRunner.class)
public class AijdDialogTest {

    @Test
    public void showsRenderedMarkdown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AijdDialog dialog = AijdDialog.show("**盘前要点** 两市成交放量", activity.getSupportFragmentManager(), "aijd");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = dialog.getView().findViewById(R.id.home_aijd_dialog_text);
        assertEquals("盘前要点 两市成交放量", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        assertTrue(spanned.getSpans(0, 4, MetricAffectingSpan.class).length > 0);
    }
}
