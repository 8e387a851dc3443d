/*
 * Suspending wrapper that passes an adapter state value to handleAdapterStateChange.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.onAdapterStateChange(state: Int) {
    handleAdapterStateChange(state)
}
