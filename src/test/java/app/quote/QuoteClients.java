package app.quote;

import java.lang.reflect.Field;

/** DataCenterManager keeps the first test application's context; tests that start a server start it anew. */
public final class QuoteClients {

    public static void reset() throws Exception {
        Field instance = DataCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
