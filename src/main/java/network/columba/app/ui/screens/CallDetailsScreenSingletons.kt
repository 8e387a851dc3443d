/*
 * Holds the fixed titles, icons and button labels of the call details screen as shared composable
 * values, built once when the object is first used rather than on every recomposition. Slots with
 * no receiver get Compose's own lambda instances, cast to the two-argument function that takes a
 * Composer and change flags. Row-scoped button labels are plain composable lambdas. Nothing here
 * holds mutable state, and each value looks up its string while composing, so the text follows the
 * current locale.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import network.columba.app.R

internal object CallDetailsScreenSingletons {

    /**
     * The first argument is the group key Compose uses for this lambda. False marks it untracked,
     * since it captures nothing that could change.
     */
    internal val callDetailsTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
        696600303,
        false,
        @Composable {

            Text(stringResource(R.string.call_details_title))
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Takes a RowScope so it can fill a Row-based content slot; the scope itself goes unused.
     * The RowScope vals are plain composable lambdas: a ComposableLambda cast to Function3 fails
     * Kotlin's run-time arity check.
     */
    internal val deleteCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * Shows the same text as the lambda above but is its own val, so the two stay separate.
     */
    internal val callAgainFailedCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * AutoMirrored flips the arrow in right-to-left layouts. The description gives screen readers
     * a spoken label.
     */
    internal val navigateUpIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -625967217,
        false,
        @Composable {

            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.navigate_up)
            )
        }
    ) as Function2<Composer, Int, Unit>

    internal val deleteIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1306492929,
        false,
        @Composable {

            // This icon is not auto-mirrored, because a trash can reads the same in either
            // direction.
            Icon(
                Icons.Default.Delete,
                contentDescription = stringResource(R.string.call_details_delete)
            )
        }
    ) as Function2<Composer, Int, Unit>

    internal val deleteDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
        220903468,
        false,
        @Composable {

            Text(stringResource(R.string.call_details_delete_title))
        }
    ) as Function2<Composer, Int, Unit>

    internal val callAgainFailedDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -482367876,
        false,
        @Composable {

            Text(stringResource(R.string.call_details_call_again_failed_title))
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * Uses the platform's OK string rather than an app resource, so the system supplies its
     * translation.
     */
    internal val callAgainFailedOkButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(android.R.string.ok))
    }

    internal val deleteConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }
}
