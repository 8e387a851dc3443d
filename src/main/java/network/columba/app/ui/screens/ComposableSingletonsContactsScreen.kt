/*
 * Holds the contacts screen's fixed pieces of UI content (icons, labels, section headers and
 * button texts) as shared lambda instances that capture nothing, so each place that uses one
 * passes the same object on every recomposition. Each field wraps a block in
 * composableLambdaInstance under its own integer key. When a host composable invokes it, the block
 * records source information, asks the composer through shouldExecute whether to run, and either
 * emits its Icon or Text or calls skipToGroupEnd. Strings and theme colors are read inside the
 * block, so they follow the current locale and theme even though the instance is shared. Plain
 * slots use Function2; content that receives a RowScope or LazyItemScope uses Function3 with a
 * different skip mask.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.ui.components.ColumbaIcons

/**
 * Shared composable lambda instances used by the contacts screen.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$ContactsScreenKt` {
    /**
     * Draws the ColumbaIcons.plus vector with the localized add-contact description. The key
     * 1511096644 is given to composableLambdaInstance and again to traceEventStart. Keep the two
     * equal and unique within this object, because the runtime uses the key to identify this group
     * across recompositions. The false argument marks the instance as untracked: the block
     * captures nothing, so there is never a newer block to swap in.
     */
    internal val `lambda$1511096644`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1511096644,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C345@18024L45,343@17892L212:ContactsScreen.kt#lhulkf")
            // The first argument is false only when the low two bits of changed equal 2. For
            // example, changed = 2 gives 2 and 3 = 2, so the lambda may skip, while 0, 1 and 3 all
            // give true. The second argument passes bit 0, the force flag. When shouldExecute
            // returns false, the else branch runs instead of the body.
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                // A named trace section is opened only while a system trace is being recorded, so
                // normal runs pay for a single check. Every traceEventStart needs the matching
                // traceEventEnd below, so any early return added between them would also need an
                // end call.
                if (isTraceInProgress()) {
                    traceEventStart(1511096644, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1511096644.<anonymous> (ContactsScreen.kt:343)")
                }
                // stringResource resolves the description each time the body runs, so a language
                // change reaches this shared instance on recomposition without a new lambda being
                // created.
                Icon(
                    imageVector = ColumbaIcons.plus,
                    contentDescription = stringResource(R.string.contacts_add_contact),
                )
                // Closes the trace section after all content is emitted, so the traced span covers
                // the Icon call.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // On the skip path the composer jumps past the content this group stored last
                // time, leaving the earlier icon in place. Leaving out this call would misalign
                // the group structure for everything composed after it.
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the MoreVert vector with a localized more-options description, so accessibility
     * services have a spoken label for it. It has the same Function2 gate as the add icon: the
     * body runs for changed values 0, 1 and 3 and may skip for 2.
     */
    internal val `lambda$-1504613657`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1504613657,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C356@18625L46,354@18480L230:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1504613657, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1504613657.<anonymous> (ContactsScreen.kt:354)")
                }
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = stringResource(R.string.contacts_more_options),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the DeleteSweep vector tinted with the theme's error color. contentDescription is
     * null, so accessibility services treat the icon as decorative and any spoken label has to
     * come from other text. The tint is read from MaterialTheme inside the block, so a theme
     * switch recolors it even though the instance is shared.
     */
    internal val `lambda$-1661805293`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1661805293,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C368@19384L11,365@19145L303:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1661805293, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1661805293.<anonymous> (ContactsScreen.kt:365)")
                }
                Icon(
                    imageVector = Icons.Default.DeleteSweep,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the clear-all menu text in colorScheme.error, the same color role that the DeleteSweep
     * icon uses. Its sourceInformation lists three calls: the string lookup, the color lookup and
     * the Text itself.
     */
    internal val `lambda$1071456080`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1071456080,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C373@19646L48,374@19766L11,372@19585L245:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1071456080, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1071456080.<anonymous> (ContactsScreen.kt:372)")
                }
                Text(
                    text = stringResource(R.string.announce_clear_all_menu),
                    color = MaterialTheme.colorScheme.error,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Has an empty body. When the gate passes, the block only opens and closes a trace section and
     * emits no UI, so the slot it fills gets no content from this lambda. The sourceInformation
     * string lists no call entries because nothing is called inside.
     */
    internal val `lambda$1245280446`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1245280446,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                // The trace section still brackets the body even though the body is empty, so a
                // recorded trace shows this lambda as a zero-content section.
                if (isTraceInProgress()) {
                    traceEventStart(1245280446, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1245280446.<anonymous> (ContactsScreen.kt:398)")
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the stock Add vector with no tint argument, so Icon falls back to its default tint,
     * which follows the surrounding content color.
     */
    internal val `lambda$-1970511010`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1970511010,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C451@23778L45,451@23733L91:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1970511010, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1970511010.<anonymous> (ContactsScreen.kt:451)")
                }
                // This uses the same contact-add description as the first lambda but a different
                // vector, Icons.Default.Add instead of ColumbaIcons.plus. The two are separate
                // instances with separate keys, so changing one does not affect the other.
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = stringResource(R.string.contacts_add_contact),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Header item for a lazy list. The LazyItemScope receiver is ignored (bound to _), so the
     * header does not use item-level modifiers such as animateItem. It draws the pinned-section
     * label.
     */
    internal val `lambda$1194867388`: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1194867388,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C591@31946L46,592@32056L10,593@32142L11,590@31893L418:ContactsScreen.kt#lhulkf")
            // The mask 17 keeps only bits 0 and 4, so bits 1 to 3 can never trigger a run. For
            // example, changed = 18 gives 18 and 17 = 16, and the body may skip; changed = 17
            // gives 17, which is not 16, so the body runs. Here 16 plays the role that 2 plays in
            // the Function2 lambdas.
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1194867388, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1194867388.<anonymous> (ContactsScreen.kt:590)")
                }
                // The text is inset 16.dp at the start, 8.dp on top and 4.dp below, with no end
                // padding. It uses the primary color and the labelMedium style, both read from the
                // theme at run time.
                Text(
                    text = stringResource(R.string.contacts_badge_pinned),
                    modifier =
                        Modifier.padding(
                            start = 16.dp,
                            top = 8.dp,
                            bottom = 4.dp,
                        ),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Header item for the all-contacts section. It uses the same LazyItemScope gate as the pinned
     * header, with mask 17 and skip value 16.
     */
    internal val `lambda$1486613134`: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1486613134,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C641@35571L52,642@35691L10,643@35781L11,640@35514L454:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1486613134, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1486613134.<anonymous> (ContactsScreen.kt:640)")
                }
                // Uses the same start (16.dp) and bottom (4.dp) padding as the pinned header, but
                // twice its top padding (16.dp against 8.dp). The color is onSurfaceVariant
                // instead of primary, while the labelMedium style is the same.
                Text(
                    text = stringResource(R.string.contacts_badge_all_contacts),
                    modifier =
                        Modifier.padding(
                            start = 16.dp,
                            top = 16.dp,
                            bottom = 4.dp,
                        ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Row content that shows only the localized OK text. The RowScope receiver is unused, so no
     * weight or alignment modifiers apply. It uses the Function3 mask of 17, so changed = 16 may
     * skip and changed = 17 forces the body to run.
     */
    internal val `lambda$426303923`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            426303923,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C830@44724L36,830@44719L42:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(426303923, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$426303923.<anonymous> (ContactsScreen.kt:830)")
                }
                Text(text = stringResource(R.string.contacts_ok))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws the CheckCircle vector tinted with the theme's primary color. Unlike the purely
     * decorative icons here, it carries the contacts_exists_cd description, so accessibility
     * services announce it.
     */
    internal val `lambda$-629515975`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -629515975,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C800@43462L43,801@43548L11,798@43354L232:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-629515975, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-629515975.<anonymous> (ContactsScreen.kt:798)")
                }
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = stringResource(R.string.contacts_exists_cd),
                    tint = MaterialTheme.colorScheme.primary,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Title text centered with TextAlign.Center in the headlineSmall style. Centering affects the
     * text only within the width its parent gives it.
     */
    internal val `lambda$1906091450`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1906091450,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C806@43673L53,807@43770L10,805@43640L254:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1906091450, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1906091450.<anonymous> (ContactsScreen.kt:805)")
                }
                Text(
                    text = stringResource(R.string.contacts_already_added_title),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Row content showing the announce_remove_and_autoselect text. The scope is unused and the
     * gate uses mask 17 with skip value 16.
     */
    internal val `lambda$180393992`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            180393992,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C879@46558L55,879@46553L61:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(180393992, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$180393992.<anonymous> (ContactsScreen.kt:879)")
                }
                Text(text = stringResource(R.string.announce_remove_and_autoselect))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Row content showing the announce_remove_only text. It is gated the same way as the
     * remove-and-autoselect text: mask 17, skip value 16.
     */
    internal val `lambda$5436863`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            5436863,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C891@47103L45,891@47098L51:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(5436863, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$5436863.<anonymous> (ContactsScreen.kt:891)")
                }
                Text(text = stringResource(R.string.announce_remove_only))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * One of three instances that show the shared cancel string, under keys 639735872, -2003808251
     * and 509074672. They emit identical text, but each is its own group with its own key, so
     * editing one leaves the others unchanged.
     */
    internal val `lambda$639735872`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            639735872,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C899@47425L31,899@47420L37:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(639735872, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$639735872.<anonymous> (ContactsScreen.kt:899)")
                }
                Text(text = stringResource(R.string.cancel))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Draws the ColumbaIcons.relay vector tinted with the theme's tertiary color. With a null
     * contentDescription, accessibility services skip it.
     */
    internal val `lambda$-385979112`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -385979112,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C848@45292L11,845@45144L187:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-385979112, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-385979112.<anonymous> (ContactsScreen.kt:845)")
                }
                Icon(
                    imageVector = ColumbaIcons.relay,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.tertiary,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Title for unsetting a relay. It is centered in headlineSmall, the same styling as the
     * already-added title, and reads the announce_unset_relay_title string.
     */
    internal val `lambda$-2145338983`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -2145338983,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C853@45418L51,854@45513L10,852@45385L252:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-2145338983, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-2145338983.<anonymous> (ContactsScreen.kt:852)")
                }
                Text(
                    text = stringResource(R.string.announce_unset_relay_title),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the Refresh vector from Icons.Filled, the set that Icons.Default also points to, with
     * a localized retry-search description and the primary tint.
     */
    internal val `lambda$-1241953645`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1241953645,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1252@61910L46,1253@62003L11,1250@61799L246:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1241953645, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1241953645.<anonymous> (ContactsScreen.kt:1250)")
                }
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = stringResource(R.string.contacts_retry_search),
                    tint = MaterialTheme.colorScheme.primary,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the view-peer-details text. This is a Function2 slot, so it uses the 3/2 gate rather
     * than the RowScope mask.
     */
    internal val `lambda$-908282633`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -908282633,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1319@64235L51,1319@64230L57:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-908282633, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-908282633.<anonymous> (ContactsScreen.kt:1319)")
                }
                Text(text = stringResource(R.string.contacts_view_peer_details))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the Info vector with no description and no tint, so it takes the surrounding content
     * color and is silent to accessibility services.
     */
    internal val `lambda$-2029825222`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -2029825222,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1313@64053L124:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-2029825222, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-2029825222.<anonymous> (ContactsScreen.kt:1313)")
                }
                Icon(imageVector = Icons.Default.Info, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_edit_nickname string. Key -1219164661 emits the same text as a separate
     * group, so the two can be changed independently.
     */
    internal val `lambda$18472120`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            18472120,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1335@64657L47,1335@64652L53:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(18472120, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$18472120.<anonymous> (ContactsScreen.kt:1335)")
                }
                Text(text = stringResource(R.string.contacts_edit_nickname))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the Edit vector without a description. Key 553555652 draws the same icon as a separate
     * instance.
     */
    internal val `lambda$-1103070469`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1103070469,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1329@64475L124:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1103070469, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1103070469.<anonymous> (ContactsScreen.kt:1329)")
                }
                Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the Delete vector tinted with colorScheme.error and with no description. Key -37861297
     * draws the same vector, but at 20.dp and without the error tint.
     */
    internal val `lambda$-176315716`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -176315716,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1348@65072L11,1345@64922L186:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-176315716, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-176315716.<anonymous> (ContactsScreen.kt:1345)")
                }
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Row content showing the clear-filters text. The RowScope receiver is unused; the gate uses
     * mask 17 with skip value 16.
     */
    internal val `lambda$242761810`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            242761810,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C1442@68416L47,1442@68411L53:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(242761810, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$242761810.<anonymous> (ContactsScreen.kt:1442)")
                }
                Text(text = stringResource(R.string.contacts_clear_filters))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Shows the contacts_scan_qr text, read through stringResource each time the gate passes.
     */
    internal val `lambda$-924307319`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -924307319,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1478@69514L41,1478@69509L47:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-924307319, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-924307319.<anonymous> (ContactsScreen.kt:1478)")
                }
                Text(text = stringResource(R.string.contacts_scan_qr))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_scan_qr_sub text. It is a separate Function2 instance with its own key,
     * distinct from the contacts_scan_qr text.
     */
    internal val `lambda$-1265138804`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1265138804,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1479@69603L45,1479@69598L51:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1265138804, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1265138804.<anonymous> (ContactsScreen.kt:1479)")
                }
                Text(text = stringResource(R.string.contacts_scan_qr_sub))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the QrCodeScanner vector, decorative and untinted. Key -1378749299 ties it to its
     * trace section.
     */
    internal val `lambda$-1378749299`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1378749299,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1481@69708L131:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1378749299, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1378749299.<anonymous> (ContactsScreen.kt:1481)")
                }
                Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_manual_entry text. It uses the 3/2 gate: the body runs for changed values
     * 0, 1 and 3.
     */
    internal val `lambda$-814365760`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -814365760,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1495@70138L46,1495@70133L52:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-814365760, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-814365760.<anonymous> (ContactsScreen.kt:1495)")
                }
                Text(text = stringResource(R.string.contacts_manual_entry))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_paste_rns_identity text, resolved through stringResource on each run.
     */
    internal val `lambda$-1935908349`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1935908349,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1496@70232L52,1496@70227L58:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1935908349, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1935908349.<anonymous> (ContactsScreen.kt:1496)")
                }
                Text(text = stringResource(R.string.contacts_paste_rns_identity))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the Edit vector without a description. Its body is the same as the icon at key
     * -1103070469, but the two are separate instances.
     */
    internal val `lambda$553555652`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            553555652,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1498@70344L122:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(553555652, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$553555652.<anonymous> (ContactsScreen.kt:1498)")
                }
                Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_add_contact_title text. It passes no style or alignment, so Text uses the
     * ambient text style.
     */
    internal val `lambda$-1674087350`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1674087350,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1522@71058L51,1522@71053L57:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1674087350, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1674087350.<anonymous> (ContactsScreen.kt:1522)")
                }
                Text(text = stringResource(R.string.contacts_add_contact_title))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_identity_or_address text under key 1650248603.
     */
    internal val `lambda$1650248603`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1650248603,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1540@71830L53,1540@71825L59:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1650248603, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1650248603.<anonymous> (ContactsScreen.kt:1540)")
                }
                Text(text = stringResource(R.string.contacts_identity_or_address))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_lxma_placeholder text. The string is read from resources on each run, so
     * nothing is cached across locale changes.
     */
    internal val `lambda$2095785914`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            2095785914,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1541@71929L50,1541@71924L56:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(2095785914, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$2095785914.<anonymous> (ContactsScreen.kt:1541)")
                }
                Text(text = stringResource(R.string.contacts_lxma_placeholder))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_nickname_optional text under key 1866603474.
     */
    internal val `lambda$1866603474`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1866603474,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1564@72995L51,1564@72990L57:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1866603474, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1866603474.<anonymous> (ContactsScreen.kt:1564)")
                }
                Text(text = stringResource(R.string.contacts_nickname_optional))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_enter_name text. It is a plain Function2 instance with the 3/2 gate.
     */
    internal val `lambda$531229745`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            531229745,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1565@73092L44,1565@73087L50:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(531229745, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$531229745.<anonymous> (ContactsScreen.kt:1565)")
                }
                Text(text = stringResource(R.string.contacts_enter_name))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Row content showing the contacts_add text. The RowScope receiver is unused; changed = 16 may
     * skip and changed = 17 forces the body to run.
     */
    internal val `lambda$1429325443`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1429325443,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C1591@74327L37,1591@74322L43:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(1429325443, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$1429325443.<anonymous> (ContactsScreen.kt:1591)")
                }
                Text(text = stringResource(R.string.contacts_add))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * The second of the three cancel-text instances, under key -2003808251. It is gated with mask
     * 17 like the other row contents.
     */
    internal val `lambda$-2003808251`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -2003808251,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C1596@74484L31,1596@74479L37:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-2003808251, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-2003808251.<anonymous> (ContactsScreen.kt:1596)")
                }
                Text(text = stringResource(R.string.cancel))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Row content with three children in order: a 20.dp Delete icon, an 8.dp spacer and the
     * remove-contact text. The text therefore starts 28.dp after the row content's start edge. The
     * icon has a null description because the text next to it carries the meaning.
     */
    internal val `lambda$-37861297`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -37861297,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C1724@79767L195,1729@79983L38,1730@80047L48,1730@80042L54:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-37861297, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-37861297.<anonymous> (ContactsScreen.kt:1724)")
                }
                // Modifier.size(20.dp) fixes both width and height, overriding Icon's default
                // size.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                )
                // A fixed 8.dp square spacer separates the icon from the text along the row.
                Spacer(modifier = Modifier.size(8.dp))
                // The text comes last, so a RowScope placing its children in order puts it after
                // the icon and spacer.
                Text(text = stringResource(R.string.contacts_remove_contact))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Shows the contacts_edit_nickname string. It is a separate group from key 18472120, which
     * shows the same text.
     */
    internal val `lambda$-1219164661`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1219164661,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1750@80517L47,1750@80512L53:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1219164661, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1219164661.<anonymous> (ContactsScreen.kt:1750)")
                }
                Text(text = stringResource(R.string.contacts_edit_nickname))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_nickname text under key 874381978.
     */
    internal val `lambda$874381978`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            874381978,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1777@81767L42,1777@81762L48:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(874381978, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$874381978.<anonymous> (ContactsScreen.kt:1777)")
                }
                Text(text = stringResource(R.string.contacts_nickname))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Shows the contacts_enter_custom_name text. It uses the 3/2 gate like the other plain text
     * slots.
     */
    internal val `lambda$-1472854885`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1472854885,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1778@81855L51,1778@81850L57:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1472854885, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1472854885.<anonymous> (ContactsScreen.kt:1778)")
                }
                Text(text = stringResource(R.string.contacts_enter_custom_name))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Draws the Clear vector with the contacts_clear_nickname description, so accessibility
     * services announce the clear action. No tint is passed, so it follows the content color.
     */
    internal val `lambda$-1524559402`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1524559402,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C1790@82578L48,1788@82444L217:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 3 != 2,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1524559402, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1524559402.<anonymous> (ContactsScreen.kt:1788)")
                }
                // The description is resolved inside the block, so it follows the current locale
                // on each run.
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = stringResource(R.string.contacts_clear_nickname),
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * Row content showing the contacts_save text. The RowScope receiver is unused, and the gate
     * uses mask 17 with skip value 16.
     */
    internal val `lambda$-1650009422`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -1650009422,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C1812@83360L38,1812@83355L44:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(-1650009422, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$-1650009422.<anonymous> (ContactsScreen.kt:1812)")
                }
                Text(text = stringResource(R.string.contacts_save))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>

    /**
     * The last of the three cancel-text instances, under key 509074672. Its body is the same as
     * the other two, but it has its own group and trace id.
     */
    internal val `lambda$509074672`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            509074672,
            false,
        ) { _: RowScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C1817@83518L31,1817@83513L37:ContactsScreen.kt#lhulkf")
            if (composer.shouldExecute(
                    changed and 17 != 16,
                    changed and 1,
                )
            ) {
                if (isTraceInProgress()) {
                    traceEventStart(509074672, changed, -1, "network.columba.app.ui.screens.ComposableSingletons\$ContactsScreenKt.lambda$509074672.<anonymous> (ContactsScreen.kt:1817)")
                }
                Text(text = stringResource(R.string.cancel))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>
}
