/*
 * Calls Message60014.handlerMessage directly with a bare Activity and a 60014 message whose
 * content lacks fields, then reads errorNo from the JSON string it returns.
 */
package com.jalvirex.account.v4.android.message.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.thinkive.framework.message.AppMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ID-scan request names the first missing field and starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class Message60014Test {

    @Test
    public void reportsTheFirstMissingField() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only requestParam and imgType are present, so the handler meets a missing field.
        JSONObject content = new JSONObject().put("requestParam", "p").put("imgType", "4");
        String answer = new Message60014().handlerMessage(activity, new AppMessage(60014, content));
        // The handler answers with JSON text rather than throwing, so the error is read from its
        // errorNo field.
        assertEquals(-6001403, new JSONObject(answer).getInt("errorNo"));
    }
}
