package network.columba.app.ui.screens.settings.cards

// Default per-item function of AllowedRequestersDialog's items() call; always returns null.
internal object AllowedRequestersNullKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Nothing? = null
}
