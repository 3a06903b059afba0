/*
 * Shows a short-lived banner naming the current server environment on top of activities for any
 * env other than 0. This happens only when the given context is an Application and no opt-out
 * marker file exists in the app files dir. It then registers lifecycle callbacks. Each time any
 * activity resumes, the callback adds a red-on-yellow text view to that activity's content root
 * and removes it 1.5 seconds later.
 */
package app.taf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

final class EnvAlertOverlay {
    public static void showEnvWarning(final Context context, final int env) {
        // Env 0 shows nothing; below, 1 and 2 pick the pre-release and test labels and any other
        // nonzero value keeps the production label.
        if (env != 0) {
            // Only the file's existence is checked, not its content. The check happens once at
            // registration, so creating the file later does not stop callbacks that are already
            // registered.
            File file = new File(context.getFilesDir(), "velrodor_taf_env_no_alert.dat");
            if (!file.exists() && (context instanceof Application)) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // android.R.id.content is the parent of the activity's own layout; when it
                        // is absent the activity is skipped.
                        final ViewGroup rootViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                        if (rootViewGroup != null) {
                            String name = "正式";
                            if (env == 1) {
                                name = "预发布";
                            } else if (env == 2) {
                                name = "测试";
                            }
                            final TextView textView = new TextView(activity);
                            textView.setText("注意: TAF当前处于 [" + name + "] 环境");
                            textView.setTextColor(Color.RED);
                            textView.setBackgroundColor(Color.YELLOW);
                            textView.setTextSize(18);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            textView.setPadding(0, 15, 0, 15);
                            rootViewGroup.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The removal is posted on the banner itself; a resume within 1.5
                            // seconds adds a second banner, which is removed on its own timer.
                            textView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rootViewGroup.removeView(textView);
                                }
                            }, 1500);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        }
    }
}
