package cn.norrovia;

import cn.norrovia.base.ULConfig;
import cn.norrovia.event.EventBus;
import cn.norrovia.module.sdk.VivoSdk;

import com.eclipsesource.json.JsonObject;

import java.lang.reflect.Field;

/**
 * Clears the SDK's static state that outlives a Robolectric test, so each test starts as a new
 * process would; returns the freshly read config for the test to adjust before launching.
 */
public class TestSdk {

    public static JsonObject reset() {
        try {
            clear(EventBus.class, "instance");
            clear(ULConfig.class, "config");
            clear(VivoSdk.class, "sInstance");
            // accountInfo is cleared too, so a login from a previous test does not carry over.
            clear(VivoSdk.class, "accountInfo");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ULConfig.getConfig();
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        // setAccessible lets the static field be nulled whatever its visibility.
        field.setAccessible(true);
        field.set(null, null);
    }
}
