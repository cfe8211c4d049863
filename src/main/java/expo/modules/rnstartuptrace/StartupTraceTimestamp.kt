package expo.modules.rnstartuptrace

object StartupTraceTimestamp {
  internal var nativeStartupTimestamp: Long? = null
    private set
  
  /**
   * Records the wall-clock time at which the native side started.
   */
  fun onAppStarted() {
    // A repeated call replaces the earlier value; nothing else can set it.
    nativeStartupTimestamp = System.currentTimeMillis()
  }
}
