/*
 * Declares a fingerprint producer whose one abstract method takes a timeout and a Kotlin
 * Continuation, plus a static helper that fills in a default timeout before delegating to it.
 */
package com.garsatia.core.util.fingerprint;

import android.content.pm.PackageManager;
import android.provider.Settings;

import kotlin.coroutines.Continuation;

public interface FingerprintGenerator {
    FingerprintGenerator.DefaultGeneratorHolder Companion = FingerprintGenerator.DefaultGeneratorHolder.INSTANCE;

    // Uses a 500 ms timeout when bit 0 of the mask marks the timeout as omitted
    static Object generateFingerprintWithDefaults(FingerprintGenerator generator, long timeout, Continuation continuation, int mask, Object superMarker)
            throws PackageManager.NameNotFoundException, Settings.SettingNotFoundException {
        // Any non-null marker is rejected before the generator is touched, so no fingerprint work
        // starts.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: generateFingerprint");
        }
        // Only bit 0 is tested: mask 1 with timeout 0 passes 500, while mask 2 with timeout 2000
        // passes 2000.
        return generator.generateFingerprint((mask & 1) != 0 ? 500L : timeout, continuation);
    }

    public static final class DefaultGeneratorHolder {

        static final FingerprintGenerator.DefaultGeneratorHolder INSTANCE = new FingerprintGenerator.DefaultGeneratorHolder();

        private DefaultGeneratorHolder() {
            super();
        }
    }

    public abstract Object generateFingerprint(long timeout, Continuation continuation) throws PackageManager.NameNotFoundException, Settings.SettingNotFoundException;
}
