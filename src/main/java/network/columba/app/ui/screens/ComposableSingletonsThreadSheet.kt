/*
 * Provides the ThreadSheet's header, icon and search-hint content as top-level composable lambdas,
 * each created once when the file is initialized, so callers pass the same instance on every
 * recomposition. Labels come from stringResource when the lambda composes, so they follow the
 * current locale.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

/**
 * Header item for the active threads section of the ThreadSheet list.
 */
internal val sectionHeaderActiveLambda: @Composable LazyItemScope.() -> Unit = {
    ThreadSheetSectionHeader(stringResource(R.string.thread_sheet_section_active))
}

/**
 * Cached composable lambdas for use in ThreadSheet action buttons.
 */
internal val closeIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.thread_sheet_close),
    )
}

/**
 * The same Add glyph gets a new-thread label for screen readers.
 */
internal val newThreadIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = stringResource(R.string.thread_sheet_new_thread),
    )
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
internal val searchIconLambda: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
}

/**
 * This reuses the Close glyph from closeIconLambda and exitSelectionIconLambda, so only this
 * clear-search description tells them apart for screen readers.
 */
internal val clearSearchIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.thread_search_clear),
    )
}

internal val searchHintTextLambda: @Composable () -> Unit = {
    Text(text = stringResource(R.string.thread_search_hint))
}

internal val exitSelectionIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.thread_selection_exit),
    )
}

/**
 * Draws threadArchiveIcon instead of a Material default and labels it with the archive action
 * string.
 */
internal val archiveIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = threadArchiveIcon,
        contentDescription = stringResource(R.string.thread_action_archive),
    )
}

internal val moreActionsIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = stringResource(R.string.thread_more_actions),
    )
}

/**
 * Decorative, like searchIconLambda: screen readers skip this icon.
 */
internal val renameIconLambda: @Composable () -> Unit = {
    Icon(imageVector = threadRenameIcon, contentDescription = null)
}

/**
 * Decorative too, with no contentDescription.
 */
internal val markReadIconLambda: @Composable () -> Unit = {
    Icon(imageVector = threadMarkReadIcon, contentDescription = null)
}
