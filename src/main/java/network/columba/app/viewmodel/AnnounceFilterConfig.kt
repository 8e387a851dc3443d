package network.columba.app.viewmodel

/**
 * Announce filter settings.
 */
data class AnnounceFilterConfig(
    /** Master switch for the whole filter. */
    val enabled: Boolean = true,
    /** Whether the filter still applies while hosting a shared instance. */
    val whileHosting: Boolean = false,
    val allowCalls: Boolean = true,
    val allowDiscovery: Boolean = true,
    val customAspects: List<String> = emptyList(),
    val maxHops: Int = 0,
) {
    /**
     * Returns the config that actually applies: [INACTIVE] when the filter is
     * disabled, or when hosting a shared instance without [whileHosting].
     * [customAspects] are only kept while hosting a shared instance.
     */
    fun effective(hostShareInstance: Boolean): AnnounceFilterConfig {
        // A disabled filter, or hosting without whileHosting, returns INACTIVE, which allows calls
        // and discovery with no custom aspects.
        if (!enabled || (hostShareInstance && !whileHosting)) {
            return INACTIVE
        }
        // Custom aspects are dropped unless hosting. For example, ["a"] becomes empty when
        // hostShareInstance is false.
        return copy(customAspects = if (hostShareInstance) customAspects else emptyList())
    }

    companion object {
        /**
         * Config used whenever the filter does not apply.
         */
        val INACTIVE =
            AnnounceFilterConfig(
                enabled = false,
                whileHosting = false,
                allowCalls = true,
                allowDiscovery = true,
            )
    }
}
