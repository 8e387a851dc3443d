package network.columba.app.ui.screens.rnode

@Suppress("UNUSED_PARAMETER")
internal object RegionSelectionStepNullLambda3 : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?) = null
}
