// Stand-in for the Rust engine's generated uniffi bindings (uniffi.engine): the field a watchlist
// group is sorted by. Callers only pass it through.
package uniffi.engine

enum class SortField
