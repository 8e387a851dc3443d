/*
 * Wraps a resource ID and vararg format arguments into a FlashText.Resource.
 */
@file:JvmName("FlashTextKt")

package network.columba.app.rns.host.flasher

fun flashText(
    id: Int,
    vararg args: Any,
): FlashText = FlashText.Resource(id, args.toList())
