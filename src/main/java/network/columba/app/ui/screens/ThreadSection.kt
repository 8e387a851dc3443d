/*
 * Names the two thread sections; ordinals follow declaration order, DORMANT first.
 */
package network.columba.app.ui.screens

internal enum class ThreadSection {
    DORMANT,
    ARCHIVED,
}
