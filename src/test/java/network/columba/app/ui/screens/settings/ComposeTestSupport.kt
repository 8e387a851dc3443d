package network.columba.app.ui.screens.settings

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.room.ExperimentalRoomApi
import androidx.room.MultiInstanceInvalidationService
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException
import network.columba.app.ui.resumeComposeDispatcher
import network.columba.app.ui.theme.ColumbaTheme
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shows [content] in a Robolectric activity and drives it through the semantics trees of every
 * window (dialogs and menus are windows of their own).
 */
@OptIn(ExperimentalRoomApi::class)
class ComposeTestSupport(content: @Composable () -> Unit) {
    val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    val activity: ComponentActivity = controller.get()

    init {
        resumeComposeDispatcher()
        // As in Compose's own test rule, effects run without infinite animations: a popup polls its
        // position on every frame, and Robolectric's frames come at once, so the looper never idled.
        val decor = activity.window.decorView
        decor.compositionContext = decor.createLifecycleAwareWindowRecomposer(NoInfiniteAnimations, activity.lifecycle)
        activity.setContent { ColumbaTheme { content() } }
        idle()
    }

    private object NoInfiniteAnimations : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException("no infinite animations in tests")
    }

    companion object {
        /**
         * Room's multi-instance invalidation binds this service when a database opens; Robolectric would
         * connect it with no binder once the looper idles. Call before the test opens a database.
         */
        fun serveRoomInvalidation() {
            val app = RuntimeEnvironment.getApplication()
            val invalidation = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MultiInstanceInvalidationService::class.java),
                invalidation.onBind(Intent(app, MultiInstanceInvalidationService::class.java)),
            )
        }
    }

    /**
     * Runs the main looper, then lays out every window: a window other than the activity's (a sheet,
     * dialog or menu) is not laid out again by Robolectric when its content changes.
     */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        roots().forEach { (it as RootForTest).measureAndLayoutForTest() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper until [done], giving background threads (Room, DataStore) time to answer. */
    fun waitUntil(done: () -> Boolean) {
        // At least 300 rounds and 30 s: CI machines are loaded and each round may take long. Instant reads the
        // wall clock; Robolectric answers System.currentTimeMillis from the looper's own clock.
        val end = Instant.now().toEpochMilli() + 30_000
        var round = 0
        while (round++ < 300 || Instant.now().toEpochMilli() < end) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("condition not reached")
    }

    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.flatMap { composeViews(it) }
    }

    private fun composeViews(view: View): List<View> =
        if (view is ViewRootForTest) {
            listOf(view)
        } else {
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeViews(group.getChildAt(it)) } }.orEmpty()
        }

    private fun nodes(): List<Pair<View, SemanticsNode>> =
        roots().flatMap { view ->
            fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
            walk((view as RootForTest).semanticsOwner.rootSemanticsNode).map { view to it }
        }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.TestTag))

    /** Whether any node shows [label] (text, content description or test tag). */
    fun shows(label: String): Boolean = nodes().any { (_, n) -> n.labels().any { label in it } }

    private fun find(
        label: String,
        withAction: Any,
    ): Pair<View, SemanticsNode> =
        nodes().filter { (_, n) -> n.config.contains(withAction as SemanticsPropertyKey<*>) }.let { candidates ->
            // An exact label wins over one that only contains it ("Save" over "Save apply").
            candidates.lastOrNull { (_, n) -> label in n.labels() }
                ?: candidates.lastOrNull { (_, n) -> n.labels().any { label in it } }
        } ?: error("no node '$label'; shown: ${nodes().flatMap { it.second.labels() }}")

    /** Whether the clickable node labelled [label] takes clicks. */
    fun enabled(label: String): Boolean = !find(label, SemanticsActions.OnClick).second.config.contains(SemanticsProperties.Disabled)

    /** Clicks the node labelled [label]; of several, the last (topmost window) one. Fails on a disabled node. */
    fun click(label: String) {
        check(enabled(label)) { "'$label' is disabled" }
        find(label, SemanticsActions.OnClick).second.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Long-presses the node labelled [label]; of several, the last (topmost window) one. */
    fun longPress(label: String) {
        find(label, SemanticsActions.OnLongClick).second.config[SemanticsActions.OnLongClick].action!!.invoke()
        idle()
    }

    /** Clicks the switch inside the clickable node labelled [label] (a card header that carries a switch). */
    fun toggle(label: String) {
        val switch = find(label, SemanticsActions.OnClick).second.children.first { it.config.contains(SemanticsProperties.ToggleableState) }
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the checkbox beside the text [label] (a row of a checkbox and its text). */
    fun tick(label: String) {
        val text = nodes().last { (_, n) -> label in n.labels() }.second
        val box = generateSequence(text) { it.parent }.firstNotNullOf { p -> p.children.firstOrNull { it.config.contains(SemanticsProperties.ToggleableState) } }
        box.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [text] into the [index]th text field of the topmost window that has one. */
    fun type(
        index: Int,
        text: String,
    ) {
        val fields = nodes().filter { it.second.config.contains(SemanticsActions.SetText) }
        val top = fields.last().first
        fields.filter { it.first == top }[index].second.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Presses the node tagged [tag] at its centre, moves it by [dy] pixels in steps, and releases it. */
    fun drag(
        tag: String,
        dy: Float,
    ) {
        val (view, node) = find(tag, SemanticsProperties.TestTag)
        val start = node.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        fun send(
            action: Int,
            step: Int,
            y: Float,
        ) = MotionEvent.obtain(time, time + step * 16L, action, start.x, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 0, start.y)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i, start.y + dy * i / 10)
        send(MotionEvent.ACTION_UP, 11, start.y + dy)
        idle()
    }

    /** The vertical centre in pixels of the node tagged [tag]. */
    fun centerY(tag: String): Float = find(tag, SemanticsProperties.TestTag).second.boundsInRoot.center.y
}
