/*
 * Exposes native startup timing to JavaScript as "RNStartupTrace": one function returns the time
 * recorded by StartupTraceTimestamp.onAppStarted, the other returns current wall-clock and uptime
 * readings.
 */
package expo.modules.rnstartuptrace

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.modules.ModuleDefinitionData

class RNStartupTraceModule : Module() {
  override fun definition(): ModuleDefinitionData {
    return ModuleDefinition {
      Name("RNStartupTrace")
      
      // Throws until onAppStarted has run, since the stored timestamp is null before then.
      Function("getNativeStartupTimestamp") {
        StartupTraceTimestamp.nativeStartupTimestamp
                             ?.toString()
                             ?: throw IllegalStateException("[RNStartupTrace] onAppStarted was never called in the native side.")
      }
      
      // Both readings go back as strings.
      Function("getNativeTime") {
        return@Function mapOf(
          "timeSinceEpochMillis" to Timestamp.nowMillis().toString(),
          "uptimeMillis" to Timestamp.systemUptimeMillis().toString()
        )
      }
    }
  }
}
