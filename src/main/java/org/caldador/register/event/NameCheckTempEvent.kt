package org.caldador.register.event

import org.caldador.register.ui.view.PersonSetView

/**
 * Data class, so equality compares the whole list of temporary items.
 */
data class NameCheckTempEvent(val data: List<PersonSetView.PersonSetItem>)
