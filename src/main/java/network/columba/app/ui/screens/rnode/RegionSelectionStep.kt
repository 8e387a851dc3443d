/*
 * Draws the RNode wizard's region step as one lazy list built from a single snapshot of the view
 * model state. The list has a fixed toggle row, then a middle section that is the country list,
 * the chosen country's presets or nothing, and then every frequency region. Each section goes
 * through items() with index-based key and content-type adapters over a List<Any?>, and a null
 * content type for every row. Its row content is an item class cast to the lazy item lambda type.
 * The preset and region items also get the State object, and regionSelectionStateOf reads the
 * selection from it.
 */
package network.columba.app.ui.screens.rnode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Locale
import network.columba.app.R
import network.columba.app.data.model.FrequencyRegion
import network.columba.app.data.model.RNodeRegionalPreset
import network.columba.app.data.model.RNodeRegionalPresets
import network.columba.app.viewmodel.RNodeWizardState
import network.columba.app.viewmodel.RNodeWizardViewModel

/**
 * Step 2: a popular preset chosen by country (which takes its radio settings as they are), or the
 * frequency band of the region. The rows are the item classes RegionSelectionStep*Item.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun RegionSelectionStep(viewModel: RNodeWizardViewModel) {
    // collectAsState recomposes the step on every state change. The State itself, not just its
    // value, is handed to the preset and region items so they read the selection when they draw.
    val state = viewModel.state.collectAsState()
    // Typed as List<Any?> to fit the adapters, whose lambdas cast each item back to
    // FrequencyRegion.
    val regions: List<Any?> = FrequencyRegion.all
    // One read per composition, so the key and the section branch below both decide from the same
    // snapshot.
    val current = state.value
    // A new list for the countries and for a country's presets, so each opens at its top.
    key(current.showPopularPresets, current.selectedCountry) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The toggle row comes first in all three layouts, and its click goes straight to
            // togglePopularPresets.
            item { TextButton(onClick = viewModel::togglePopularPresets) { Text(stringResource(R.string.rnode_wizard_popular_presets)) } }
            // showPopularPresets wins when it and selectedCountry are both set. Presets show only
            // while the country list is hidden.
            if (current.showPopularPresets) {
                val countries = RNodeRegionalPresets.countries
                // Country names serve as their own keys, so a repeated name in countries would
                // give duplicate keys, which LazyColumn rejects.
                items(
                    count = countries.size,
                    key = RegionSelectionItemKey({ it as String }, countries),
                    contentType = RegionSelectionItemContentType(RegionSelectionNullContentType, countries),
                    itemContent = RegionSelectionStepCountryItem(countries, viewModel) as @Composable LazyItemScope.(Int) -> Unit,
                )
            } else if (current.selectedCountry != null) {
                val presets = RNodeRegionalPresets.forCountry(current.selectedCountry)
                // Presets are keyed by id, so ids must be unique within one country's list.
                items(
                    count = presets.size,
                    key = RegionSelectionItemKey({ (it as RNodeRegionalPreset).id }, presets),
                    contentType = RegionSelectionItemContentType(RegionSelectionNullContentType, presets),
                    itemContent = RegionSelectionStepPresetItem(presets, viewModel, state) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
            // Regions follow whichever middle section was chosen and are keyed by region id.
            items(
                count = regions.size,
                key = RegionSelectionItemKey({ (it as FrequencyRegion).id }, regions),
                contentType = RegionSelectionItemContentType(RegionSelectionNullContentType, regions),
                itemContent = RegionSelectionStepRegionItem(FrequencyRegion.all, viewModel, state) as @Composable LazyItemScope.(Int) -> Unit,
            )
        }
    }
}

/** The state behind the item classes' selection marks (they read it under this JVM name). */
@JvmName("RegionSelectionStep\$lambda\$0")
internal fun regionSelectionStateOf(state: State<RNodeWizardState>): RNodeWizardState = state.value

/**
 * A country card is never drawn as selected, and it has no subtitle.
 */
@Composable
fun CountryCard(
    country: String,
    onClick: () -> Unit,
) {
    OptionCard(isSelected = false, onClick = onClick, title = country, subtitle = null)
}

@Composable
fun PopularPresetCard(
    preset: RNodeRegionalPreset,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The title leaves out a null country or city and joins the rest with a middle dot. The
    // subtitle puts the description on one line and the radio parameters below it. For example, a
    // frequency of 868100000 Hz goes through mhz as "868.100", and a bandwidth of 125000 goes
    // through khz as 125.0 and shows as "125", while 62500 shows as "62.5".
    OptionCard(
        isSelected = isSelected,
        onClick = onClick,
        title = listOfNotNull(preset.countryName, preset.cityOrRegion).joinToString(" · "),
        subtitle =
            stringResource(preset.descriptionRes) + "\n" +
                stringResource(R.string.rnode_wizard_preset_params, mhz(preset.frequency), khz(preset.bandwidth), preset.spreadingFactor, preset.codingRate),
    )
}

@Composable
fun FrequencyRegionCard(
    region: FrequencyRegion,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The band limits go through mhz with three decimals, and max power and duty cycle are passed
    // raw to the format string.
    OptionCard(
        isSelected = isSelected,
        onClick = onClick,
        title = region.name,
        subtitle = stringResource(R.string.rnode_wizard_region_band, mhz(region.frequencyStart), mhz(region.frequencyEnd), region.maxTxPower, region.dutyCycle),
    )
}

/** A selectable card with a title and an optional subtitle, shared by the wizard's option lists. */
@Composable
internal fun OptionCard(
    isSelected: Boolean,
    onClick: () -> Unit,
    title: String,
    subtitle: String?,
) {
    // Selection changes only the container color. The whole card is the click target.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors =
            CardDefaults.cardColors(
                containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            // With a null subtitle, only the title line is drawn.
            subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/** [hz] in MHz with three decimals. */
internal fun mhz(hz: Long): String = String.format(Locale.US, "%.3f", hz / 1_000_000.0)

/** [hz] in kHz, without a fraction where there is none. */
internal fun khz(hz: Int): String = (hz / 1000.0).toString().removeSuffix(".0")
