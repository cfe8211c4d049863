/*
 * Holds one lazily created shared instance, plus a static session start time field, with no
 * synchronization.
 */
package com.zennonex.targetone;

public class SingleTonClass {

    private static SingleTonClass m_Config;
    public static Long startSessionTime;

    public static SingleTonClass getInstance() {

        if (m_Config == null) {
            m_Config = new SingleTonClass();
        }
        return m_Config;
    }
}
