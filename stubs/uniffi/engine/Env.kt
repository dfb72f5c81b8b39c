// Stand-in for the Rust engine's generated uniffi bindings (uniffi.engine), which have no JVM
// build here: the environment the engine is told to talk to.
package uniffi.engine

enum class Env {
    PROD,
    PRE,
    CANARY,
    SIT
}
