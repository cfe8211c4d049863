// Stand-in for the Expo modules DSL (the host program): a module names itself and its functions,
// and the host calls a function by name.
package expo.modules.kotlin.modules

abstract class Module {
  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String, private val functions: Map<String, () -> Any?>) {
  fun call(function: String): Any? =
    (functions[function] ?: throw IllegalArgumentException("$name has no function $function")).invoke()
}

class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = LinkedHashMap<String, () -> Any?>()

  fun Name(name: String) {
    this.name = name
  }

  fun Function(name: String, body: () -> Any?) {
    functions[name] = body
  }

  fun build() = ModuleDefinitionData(name, functions)
}

fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
