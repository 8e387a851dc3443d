/*
 * Returns null for any argument, so it fits wherever a nullable per-item function is expected.
 */
package network.columba.app.ui.screens

internal object ThemeItemsNullLambda : (Any?) -> Nothing? {
    override fun invoke(data: Any?) = null
}
