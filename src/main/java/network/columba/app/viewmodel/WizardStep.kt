package network.columba.app.viewmodel

/**
 * Declared in flow order, so entry order matches the step numbers.
 */
enum class WizardStep {
    /** Step 1: Device discovery. */
    DEVICE_DISCOVERY,

    /** Step 2: Region selection. */
    REGION_SELECTION,

    /** Step 3: Modem preset selection. */
    MODEM_PRESET,

    /** Step 4: Frequency slot selection. */
    FREQUENCY_SLOT,

    /** Step 5: Review and configure. */
    REVIEW_CONFIGURE,
}
