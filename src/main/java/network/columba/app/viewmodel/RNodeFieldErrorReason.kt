package network.columba.app.viewmodel

import network.columba.app.R

/**
 * Why a field of the RNode wizard is invalid; [messageRes] takes the [FieldError] args.
 */
enum class RNodeFieldErrorReason(
    val messageRes: Int,
) {
    NAME_REQUIRED(R.string.rnode_error_name_required),
    NUMBER_REQUIRED(R.string.rnode_error_number_required),
    FREQUENCY_OUT_OF_REGION(R.string.rnode_error_frequency_out_of_region),
    OUT_OF_RANGE(R.string.rnode_error_value_out_of_range),
}
