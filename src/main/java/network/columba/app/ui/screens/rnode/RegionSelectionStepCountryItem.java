/*
 * Draws each country row of a lazy list: it reads the country string at the given index, remembers
 * a click callback that hands that country to the view model's selectCountry, and shows it in
 * CountryCard. The boxed invoke unwraps its Integer arguments and calls the int overload. That
 * overload uses the changed bits from its caller, plus the composer's own comparisons, to decide
 * whether to run the body or skip the group.
 */
package network.columba.app.ui.screens.rnode;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import network.columba.app.viewmodel.RNodeWizardViewModel;

final class RegionSelectionStepCountryItem implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    private final List<String> items;
    private final RNodeWizardViewModel viewModel;

    RegionSelectionStepCountryItem(List<String> items, RNodeWizardViewModel viewModel) {
        this.items = items;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        int dirty = changed;
        // When the caller left the scope slot (mask 6) empty, the composer is asked and the answer
        // is recorded as 4 for changed or 2 for unchanged. The index slot (mask 0x30) is filled
        // the same way, with 32 or 16.
        if ((changed & 6) == 0) {
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The first argument is false, which allows a skip, only when dirty & 0x93 is 146. For
        // example, with changed 0 and an unchanged scope and index, dirty is 18; 18 & 0x93 is 18,
        // not 146, so the body runs.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // An index outside items throws from List.get.
            String country = items.get(index);
            composer.startReplaceGroup(-1466580964);
            ComposerKt.sourceInformation(composer, "CN(country)*150@5960L36,148@5858L165:RegionSelectionStep.kt#lai2qx");
            // Remember the click callback keyed on the view model and the country
            ComposerKt.sourceInformationMarkerStart(composer, -1709873914, "CC(remember):RegionSelectionStep.kt#9igjgp");
            // The single | makes both changed calls run every time. The callback is rebuilt when
            // the view model instance or the country string differs, or when nothing has been
            // remembered yet.
            boolean invalid = composer.changedInstance(viewModel) | composer.changed(country);
            Object onClick = composer.rememberedValue();
            if (invalid || onClick == Composer.Companion.getEmpty()) {
                Function0<Unit> select = () -> {
                    viewModel.selectCountry(country);
                    return Unit.INSTANCE;
                };
                onClick = select;
                composer.updateRememberedValue(onClick);
            }
            ComposerKt.sourceInformationMarkerEnd(composer);
            // Passes 0 as CountryCard's changed flags, so the card makes its own comparisons.
            RegionSelectionStepKt.CountryCard(country, (Function0<Unit>) onClick, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // Reached when the body is not run, so the group composed earlier is kept.
        composer.skipToGroupEnd();
    }
}
