package expo.modules.rnstartuptrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import expo.modules.kotlin.modules.ModuleDefinitionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNStartupTraceModuleTest {

    @Test
    public void startupTimestampFailsBeforeOnAppStartedAndIsThatTimeAfter() {
        ModuleDefinitionData module = new RNStartupTraceModule().definition();
        assertEquals("RNStartupTrace", module.getName());
        assertThrows(IllegalStateException.class, () -> module.call("getNativeStartupTimestamp"));

        long before = System.currentTimeMillis();
        StartupTraceTimestamp.INSTANCE.onAppStarted();
        long started = Long.parseLong((String) module.call("getNativeStartupTimestamp"));
        assertTrue(started >= before && started <= System.currentTimeMillis());
    }

    @Test
    public void nativeTimeGivesBothClocksAsStrings() {
        Map<?, ?> time = (Map<?, ?>) new RNStartupTraceModule().definition().call("getNativeTime");
        assertTrue(Long.parseLong((String) time.get("timeSinceEpochMillis")) > 1_600_000_000_000L);
        Long.parseLong((String) time.get("uptimeMillis"));
    }
}
