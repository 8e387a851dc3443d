/*
 * Removes the link's Python object from the runtime's link table by its numeric handle, then tears
 * it down; unknown or non-numeric handles throw.
 */
package network.columba.app.rns.backend.py

import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.model.Link

internal suspend fun PythonRnsCore.closeLink(link: Link) {
    // Removing before teardown means the handle is gone even if teardown throws, so a second close
    // of the same link throws as unknown.
    val pyLink = link.id.toLongOrNull()?.let { runtime.links.remove(it) }
        ?: throw RnsException(RnsError.Generic("Unknown link handle ${link.id}"))
    pyLink.callAttr("teardown")
}
