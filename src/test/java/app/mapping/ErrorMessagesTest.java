/*
 * Checks how the error-text mappings turn numeric codes into string resources. It covers the
 * captcha, session, data, login and general mappings. Unlisted codes fall back to a text the
 * caller supplies, an empty string or a mapping's own default.
 */
package app.mapping;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.StringResIds;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void codesMapToTheirTextsAndOthersToTheFallback() {
        // The application context resolves the same string resources that the mappings use, so
        // expected and actual texts are compared as resolved strings.
        Context context = RuntimeEnvironment.getApplication();
        // no network wins in every mapping
        assertEquals(context.getString(StringResIds.common_error_90001), ErrorMessages.getCaptchaError(context, -90001));
        assertEquals(context.getString(StringResIds.common_error_90001), ErrorMessages.getSessionError(context, -90001));
        // -9 depends on the channel only in getErrorText
        assertEquals(context.getString(StringResIds.common_error_9_qq), ErrorMessages.getErrorText(context, -9, 0, "qq"));
        // A null channel yields the plain text for that code.
        assertEquals(context.getString(StringResIds.common_error_9), ErrorMessages.getErrorText(context, -9, 0, null));
        // an unlisted code keeps the caller's text, or none
        assertEquals(context.getString(StringResIds.user_next_step), ErrorMessages.getErrorText(context, -77, StringResIds.user_next_step, null));
        // When the fallback resource id is 0 and the code is unlisted, the result is an empty
        // string rather than an exception.
        assertEquals("", ErrorMessages.getErrorText(context, -77, 0, null));
        // The data mapping falls back to its own default text and takes no caller-supplied
        // fallback.
        assertEquals(context.getString(StringResIds.data_error_default), ErrorMessages.getDataError(context, -77));
        assertEquals(context.getString(StringResIds.login_error_2), ErrorMessages.getLoginError(context, -2));
    }
}
