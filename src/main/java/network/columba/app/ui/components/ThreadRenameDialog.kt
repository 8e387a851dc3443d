package network.columba.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import network.columba.app.data.util.ThreadPolicy

/**
 * Dialog for renaming a thread. Behaviour rules live in [threadRenameRules] and
 * [renameInputAllowed]; this Composable only wires Compose state to those rules and renders.
 */
private val labels = ThreadRenameDialogSingletons

@Composable
fun ThreadRenameDialog(
    current: String,
    onConfirm: (String) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on current, so a new title resets the field. Selecting the whole text lets the
    // first keystroke replace it.
    var title by remember(current) {
        mutableStateOf(TextFieldValue(current, selection = TextRange(0, current.length)))
    }
    // Recomputed on every recomposition from the current text, so the keyboard Done action and the
    // Save button read the same rules.
    val rules = threadRenameRules(current, title.text)
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the dialog first composes.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = labels.renameTitle,
        text = {
            Column {
                // Edits are checked against current, not the field's text. With an
                // 80-character initial title, a 70-character edit is accepted and an 81-character
                // one is rejected.
                OutlinedTextField(
                    value = title,
                    onValueChange = { proposed ->
                        if (renameInputAllowed(current, proposed.text)) title = proposed
                    },
                    label = labels.renameHintLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions =
                        KeyboardActions(
                            onDone = { if (rules.canSave) rules.saveValue?.let(onConfirm) },
                        ),
                    modifier = Modifier.focusRequester(focusRequester),
                )
                if (rules.canReset) {
                    TextButton(onClick = onClear, content = labels.resetButtonLabel)
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = rules.canSave,
                onClick = { rules.saveValue?.let(onConfirm) },
                content = labels.saveButtonLabel,
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = labels.cancelButtonLabel)
        },
    )
}

/** Accepts input up to 64 characters; longer input is still accepted when it shortens the current text. */
fun renameInputAllowed(
    current: String,
    proposed: String,
): Boolean = proposed.length <= 64 || proposed.length < current.length

/** Computes the rename dialog rules for the [input] against the conversation's [initialTitle]. */
fun threadRenameRules(
    initialTitle: String,
    input: String,
): ThreadRenameRules {
    val sanitized = ThreadPolicy.sanitizeThreadTitle(input)
    // A blank initial title counts as no user title, so reset stays hidden and any non-null
    // sanitized input can be saved.
    val userTitle = initialTitle.takeIf { it.isNotBlank() }
    // Saving is disabled when sanitizing yields null or exactly the existing user title, so an
    // unchanged title is never re-saved.
    return ThreadRenameRules(
        saveValue = sanitized,
        canSave = sanitized != null && sanitized != userTitle,
        canReset = userTitle != null,
    )
}
