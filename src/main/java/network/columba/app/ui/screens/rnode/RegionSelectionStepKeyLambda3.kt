package network.columba.app.ui.screens.rnode

internal class RegionSelectionStepKeyLambda3(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
