/*
 * Single callback that receives a device token string.
 */
package com.zennonex.targetone.Interface;

public interface TargetOneListener {
    void onTokenRefresh(String deviceToken);
}
