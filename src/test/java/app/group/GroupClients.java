package app.group;

import java.lang.reflect.Field;

/** The group client is kept for the whole process with the address it was made with; tests that start a server clear it. */
public final class GroupClients {

    public static void reset() throws Exception {
        Field field = GroupApi.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
