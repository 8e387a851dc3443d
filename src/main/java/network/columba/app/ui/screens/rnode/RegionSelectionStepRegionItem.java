/*
 * Draws each frequency region row of a lazy list. It takes the region at the given index and marks
 * it selected when its id equals the id of the selected region in the shared state. It remembers a
 * callback that passes the region to selectFrequencyRegion and shows the region in
 * FrequencyRegionCard. The boxed invoke forwards to the int overload, which decides from the
 * changed bits and the composer whether to run this body or skip the group.
 */
package network.columba.app.ui.screens.rnode;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import network.columba.app.data.model.FrequencyRegion;
import network.columba.app.viewmodel.RNodeWizardViewModel;

final class RegionSelectionStepRegionItem implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    private final List<FrequencyRegion> items;
    private final RNodeWizardViewModel viewModel;
    /**
     * Holds the screen state whose value holds the selected frequency region. It is read inside
     * the body, so each row checks the current selection whenever it is composed.
     */
    private final State state;

    RegionSelectionStepRegionItem(List<FrequencyRegion> items, RNodeWizardViewModel viewModel, State state) {
        this.items = items;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        int dirty = changed;
        // When the caller gives no bits for the scope (mask 6) or the index (mask 0x30), the
        // composer's own comparison is recorded instead: 4 or 32 if changed, 2 or 16 if not.
        if ((changed & 6) == 0) {
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Only a masked value of exactly 146 lets the group be skipped. For example, changed 0
        // with an unchanged scope and index gives dirty 18, and 18 & 0x93 is 18, so the row is
        // drawn.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // An index outside items throws from List.get.
            FrequencyRegion region = items.get(index);
            composer.startReplaceGroup(-1858445589);
            ComposerKt.sourceInformation(composer, "CN(region)*97@3810L43,94@3641L231:RegionSelectionStep.kt#lai2qx");
            // Compares ids rather than objects. When no region is selected, the null id equals
            // only a region whose id is also null.
            FrequencyRegion selectedFrequencyRegion = RegionSelectionStepKt.RegionSelectionStep$lambda$0(state)
                    .getSelectedFrequencyRegion();
            boolean isSelected = Objects.equals(
                    selectedFrequencyRegion != null ? selectedFrequencyRegion.getId() : null, region.getId());
            // Remember the click callback keyed on the view model and the region
            ComposerKt.sourceInformationMarkerStart(composer, 1879718012, "CC(remember):RegionSelectionStep.kt#9igjgp");
            // The callback is rebuilt when the view model or the region is a different instance,
            // or when nothing has been remembered yet. The single | makes both checks run each
            // time.
            boolean invalid = composer.changedInstance(viewModel) | composer.changedInstance(region);
            Object onClick = composer.rememberedValue();
            if (invalid || onClick == Composer.Companion.getEmpty()) {
                Function0<Unit> select = () -> {
                    viewModel.selectFrequencyRegion(region);
                    return Unit.INSTANCE;
                };
                onClick = select;
                composer.updateRememberedValue(onClick);
            }
            ComposerKt.sourceInformationMarkerEnd(composer);
            // FrequencyRegion.$stable is passed as the card's changed flags.
            RegionSelectionStepKt.FrequencyRegionCard(region, isSelected, (Function0<Unit>) onClick, composer,
                    FrequencyRegion.$stable);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // Reached when the body is skipped, so the group composed earlier stays in place.
        composer.skipToGroupEnd();
    }
}
