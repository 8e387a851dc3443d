package network.columba.app.rns.api.util

/**
 * LXMF/Reticulum destination aspect strings — the canonical vocabulary
 * shared across layers. Single source of truth: edit one constant to
 * rename an aspect.
 */
object Aspects {
    /** Inbound LXMF message delivery. */
    const val LXMF_DELIVERY = "lxmf.delivery"

    /** LXMF propagation-node facet. */
    const val LXMF_PROPAGATION = "lxmf.propagation"

    /** LXST telephony facet. */
    const val LXST_TELEPHONY = "lxst.telephony"

    /** All of the aspects above. */
    val ALL: Set<String> =
        setOf(
            LXMF_DELIVERY,
            LXMF_PROPAGATION,
            LXST_TELEPHONY,
        )
}
