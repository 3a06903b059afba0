/*
 * Base activity that, after the normal onCreate, colors the status bar with
 * ColorIds.statusBarColor through AppContext.setStatusBarColor.
 */
package app.ui3;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppContext;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        AppContext.setStatusBarColor(window, getResources().getColor(ColorIds.statusBarColor));
    }
}
