package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velrodor.user.activity.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import app.resources.R;
import app.ui3.SchemeUrlHandler;
import user.UserManager;

/** The sms-code login tab of the sign-in route: a code is requested for the phone, typed in, and signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private static UserLoginActivity showLoginPage() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        ShadowLooper.idleMainLooper();
        // Resolving the built intent through the package manager confirms the route lands on
        // UserLoginActivity before the activity is built from that same intent.
        Intent intent = SchemeUrlHandler.buildMainIntent(context, Uri.parse("velrodor://user/login"));
        assertEquals(UserLoginActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    /** Types the phone (the field shows it as "138 0000 1234"), asks for the code, types it and taps login. */
    private static void signIn(UserLoginActivity activity, boolean agreed) {
        Context context = RuntimeEnvironment.getApplication();
        EditText phone = activity.findViewById(R.id.user_login_phone).findViewById(Ids.loginEditInput);
        phone.setText("13800001234");
        assertEquals("138 0000 1234", phone.getText().toString());
        View smsView = activity.findViewById(R.id.user_login_request_validity_code);
        View send = smsView.findViewById(Ids.smsCodeSend);
        assertTrue(send.isEnabled());
        send.performClick();
        ShadowLooper.idleMainLooper();
        // The code is stored under the bare phone plus ".code", without the display spaces, and is
        // there only after the looper has run the send; it is null if nothing was stored.
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString("13800001234.code", null);
        ((EditText) smsView.findViewById(Ids.smsCodeInput)).setText(code);
        ((CheckBox) activity.findViewById(Ids.user_agreement_checkbox)).setChecked(agreed);
        View login = activity.findViewById(R.id.user_login_button);
        // The login button is enabled even with the agreement unticked, so the refusal in
        // withoutAgreementNoOneIsSignedIn happens on the click rather than through a disabled
        // button.
        assertTrue(login.isEnabled());
        login.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSentCodeSignsInAndClosesTheScreen() {
        UserLoginActivity activity = showLoginPage();
        signIn(activity, true);
        // On the sms route the user's uid is the phone number in its unformatted eleven digits.
        assertEquals("13800001234", UserManager.getUser(RuntimeEnvironment.getApplication()).uid);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAgreementNoOneIsSignedIn() {
        UserLoginActivity activity = showLoginPage();
        signIn(activity, false);
        assertNull(UserManager.getUser(RuntimeEnvironment.getApplication()));
        // Without agreement the activity is not finishing, so the page stays on screen.
        assertFalse(activity.isFinishing());
    }

    /** A code's answer that comes while the account tab is shown leaves the code button working back on this tab. */
    @Test
    public void aCodeAnsweredOnTheOtherTabCanBeAskedAgain() {
        UserLoginActivity activity = showLoginPage();
        ((EditText) activity.findViewById(R.id.user_login_phone).findViewById(Ids.loginEditInput)).setText("13800001234");
        // No idle follows this send click, so its answer is still pending when the account tab
        // opens and only arrives on the idle after the tab switch.
        activity.findViewById(R.id.user_login_request_validity_code).findViewById(Ids.smsCodeSend).performClick();
        activity.findViewById(Ids.login_tab_account).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        activity.findViewById(Ids.login_tab_default).performClick();
        ShadowLooper.idleMainLooper();
        // The sms view is looked up again after returning, so the check applies to the view shown
        // on the default tab now.
        com.velrodor.user.view.UserSmsCodeView smsView = activity.findViewById(R.id.user_login_request_validity_code);
        smsView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(smsView.isCounting());
    }

    /** The phone field, and on the account tab the account and password fields, take the row's height and most of its width, so hints and typed text show. */
    @Test
    public void theInputFieldsFillTheirRows() {
        UserLoginActivity activity = showLoginPage();
        assertFillsRow(activity.findViewById(R.id.user_login_phone), Ids.loginEditInput);
        activity.findViewById(Ids.login_tab_account).performClick();
        ShadowLooper.idleMainLooper();
        assertFillsRow(activity.findViewById(Ids.accountInput), Ids.loginEditInput);
        assertFillsRow(activity.findViewById(Ids.passwordView), Ids.passwordInput);
    }

    /** On the account tab a typed password is drawn masked until the show box is ticked. */
    @Test
    public void theAccountTabMasksThePasswordUntilShown() {
        UserLoginActivity activity = showLoginPage();
        activity.findViewById(Ids.login_tab_account).performClick();
        ShadowLooper.idleMainLooper();
        View passwordView = activity.findViewById(Ids.passwordView);
        EditText input = passwordView.findViewById(Ids.passwordInput);
        input.setText("secret1");
        // "secret1" has seven characters, so the masking transformation gives seven bullets;
        // clicking passwordCheck switches it to the plain text.
        assertEquals("•••••••", input.getTransformationMethod().getTransformation(input.getText(), input).toString());
        passwordView.findViewById(Ids.passwordCheck).performClick();
        assertEquals("secret1", input.getTransformationMethod().getTransformation(input.getText(), input).toString());
    }

    private static void assertFillsRow(View row, int inputId) {
        View root = row.getRootView();
        // Lays the root out at an exact 1080 by 1920 px so the rows get real sizes; without a
        // layout pass getWidth and getHeight read 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View input = row.findViewById(inputId);
        assertEquals(row.getHeight(), input.getHeight());
        // Multiplying before dividing keeps integer division to one truncation: a 1000 px row
        // needs an input wider than 750 px.
        assertTrue(input.getWidth() + " of " + row.getWidth(), input.getWidth() > row.getWidth() * 3 / 4);
    }

    /** UserManager keeps the signed-in user for the process: later tests start signed out. */
    @After
    public void tearDown() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }
}
