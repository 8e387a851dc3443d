package network.columba.app.ui.screens.rnode

/** Default content type for USB device items: null for every item. */
object UsbItemNullKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null value.
     */
    override fun invoke(it: Any?): Any? = null
}
