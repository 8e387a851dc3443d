/*
 * Gives a content type function that returns null for every item, whatever is passed in.
 */
package network.columba.app.ui.screens.rnode

@Suppress("UNUSED_PARAMETER")
internal object RegionSelectionNullContentType : Function1<Any?, Nothing?> {
    /**
     * The parameter is never read, which is why the unused-parameter warning is suppressed.
     */
    override fun invoke(p1: Any?) = null
}
