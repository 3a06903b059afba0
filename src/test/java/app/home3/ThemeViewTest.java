package app.home3;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.config.AppConfig2;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeViewTest {

    @Test
    public void sectionNameFillsTitleAndMissingNameShowsDashes() {
        ThemeView view = new ThemeView(RuntimeEnvironment.getApplication());
        TextView title = view.findViewById(R.id.home_list_theme_title);
        AppConfig2.Section section = new AppConfig2.Section();
        section.name = "Themes";
        view.accept(section);
        assertEquals("Themes", title.getText().toString());
        view.accept(null);
        assertEquals("--", title.getText().toString());
    }
}
