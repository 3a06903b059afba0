/*
 * A single Robolectric test follows the path from the sign-in screen to the policy screen. It
 * opens the login activity through SchemeUrlHandler's main intent, switches to the account tab and
 * fires the agreement text's link. It then checks that the started intent resolves to the policy
 * activity and builds that activity from the same intent. It sets consent to true, so the final
 * false can only come from the revoke button and its dialog's positive button.
 */
package com.velrodor.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.teach.R;
import com.velrodor.user.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.login.LoginAccountFragment;
import app.resources.Ids;
import app.ui3.AppConfig2;
import app.ui3.ResourceIds;
import app.ui3.SchemeUrlHandler;

/** The sign-in's account tab links its privacy policy: the policy screen opens, and revoking there clears the consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void theAccountTabsLinkOpensThePolicyWhereRevokingClearsTheConsent() {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                SchemeUrlHandler.buildMainIntent(app, Uri.parse("velrodor://user/login"))).setup().get();
        ((RadioGroup) login.findViewById(Ids.login_type_group)).check(Ids.login_tab_account);
        // Runs the tab switch's fragment transaction now, so the account fragment exists and has a
        // view before the loop below looks for it.
        login.getSupportFragmentManager().executePendingTransactions();
        TextView agreement = null;
        // The loop keeps the last LoginAccountFragment it finds; if there is none, agreement stays
        // null and the getText call below throws.
        for (Fragment page : login.getSupportFragmentManager().getFragments()) {
            if (page instanceof LoginAccountFragment) {
                agreement = page.getView().findViewById(Ids.agreementText);
            }
        }
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // The test expects the policy link to be the last clickable span in the agreement text;
        // onClick starts the activity through the application.
        links[links.length - 1].onClick(agreement);
        Intent link = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks where the intent lands, whether it names
        // its component or only carries an action or data.
        assertEquals(PrivacyPolicyActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, link).setup().get();
        AppConfig2.setAgreePrivacyPolicy(activity, true);
        // The recall button shows a confirmation dialog; consent stays unchanged until its
        // positive button is clicked.
        activity.findViewById(R.id.privacy_policy_recall_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceIds.alertDialogPositive).performClick();
        assertFalse(AppConfig2.isAgreePrivacyPolicy(activity));
    }
}
