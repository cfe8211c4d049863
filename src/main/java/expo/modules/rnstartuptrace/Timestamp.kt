package expo.modules.rnstartuptrace

import android.os.SystemClock

object Timestamp {
  fun nowMillis(): Long = System.currentTimeMillis()

  fun systemUptimeMillis(): Long = SystemClock.uptimeMillis()
}
