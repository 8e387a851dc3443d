package network.columba.app.ui.screens.rnode

internal class RegionSelectionStepContentTypeLambda2(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
