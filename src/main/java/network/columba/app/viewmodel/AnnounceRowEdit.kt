/*
 * Holds an edit for one announce row: optional favorite flag, deletion flag.
 */
package network.columba.app.viewmodel

data class AnnounceRowEdit(
    val isFavorite: Boolean? = null,
    val isDeleted: Boolean = false,
)
