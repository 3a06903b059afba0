package db;

import java.lang.reflect.Field;

/** The alarm clients (AlarmApi's and MarketAlarmManager's) keep the first test application's context; alarm tests start them anew. */
public final class AlarmClients {

    public static void reset() throws Exception {
        clear(Class.forName("db.AlarmApi$AlarmClient"));
        clear(Class.forName("com.velrodor.market.alarm.MarketAlarmManager$AlarmRequestHelper"));
    }

    private static void clear(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
