// Stand-in: the mini-program engine's host activity (not rebuilt); a plain Activity that the
// applet's orientation controllers and launch loaders can be given.
package com.syvonix.lib.applet.main;

import android.app.Activity;

public class FinAppHomeActivity extends Activity {
}
