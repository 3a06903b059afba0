package com.velrodor.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui3.AppConfig2;
import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void revokingClearsTheConsent() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        AppConfig2.setAgreePrivacyPolicy(activity, true);
        activity.findViewById(R.id.privacy_policy_recall_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceIds.alertDialogPositive).performClick();
        assertFalse(AppConfig2.isAgreePrivacyPolicy(activity));
    }
}
