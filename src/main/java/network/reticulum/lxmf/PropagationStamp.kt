package network.reticulum.lxmf

/**
 * Generates a propagation stamp for the transient ID, using the stamp cost of
 * the active propagation node, or 8 when there is none.
 */
internal suspend fun LXMRouter.generatePropagationStamp(
    transientId: ByteArray
): LXStamper.StampResult {
    // Falls back to 8 when there is no active node or its cost is null.
    val targetCost = activePropagationNode?.stampCost ?: 8
    return LXStamper.generateStampWithWorkblock(
        transientId,
        targetCost,
        1000
    )
}
