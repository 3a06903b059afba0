/*
 * One test forces FinManager into its INITIALIZED state by reflection and adds a broker to the
 * list ConfigManager holds. It then checks that reload picks up the new broker. The finally block
 * removes the broker and restores the old state, so the shared singletons return as they were
 * found.
 */
package com.velrodor.trade;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrodor.trade.finclip.FinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

import app.config.AppConfig2;
import up.config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class TradeConfigManagerTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reloadAfterTheMiniProgramEngineStartedTakesTheNewBrokers() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A config another test cleared would stay cleared in the shared manager; a new one reads the bundled config.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        // Broker keys are loaded once before the change, so the final check depends on reload
        // refreshing them.
        TradeConfigManager.getBrokerKeys(ctx);
        Field state = FinManager.class.getDeclaredField("state");
        state.setAccessible(true);
        Object before = state.get(FinManager.getInstance(ctx));
        // Enum.valueOf on the field's own type sets the constant without naming the enum class;
        // the raw cast is why the warnings are suppressed.
        state.set(FinManager.getInstance(ctx), Enum.valueOf((Class) state.getType(), "INITIALIZED"));
        List<AppConfig2.Broker> brokers = ConfigManager.getInstance(ctx).getBanners();
        AppConfig2.Broker added = new AppConfig2.Broker();
        added.brokerId = "new_broker";
        // The manager's own list is changed, so the new broker reaches reload without a config
        // change.
        brokers.add(added);
        try {
            TradeConfigManager.reload(ctx);

            assertTrue(TradeConfigManager.getBrokerKeys(ctx).contains("new_broker"));
        } finally {
            brokers.remove(added);
            state.set(FinManager.getInstance(ctx), before);
        }
    }
}
