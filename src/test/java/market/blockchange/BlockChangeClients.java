package market.blockchange;

import java.lang.reflect.Field;

/** The block change client keeps the first test application's context; tests that start a server start it anew. */
public final class BlockChangeClients {

    public static void reset() throws Exception {
        Field instance = Class.forName("market.blockchange.BlockChangeRepository$ApiClient").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
