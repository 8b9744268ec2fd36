package org.caldador.register.event

import org.caldador.register.ui.view.PersonSetView

/**
 * Data class, so equality compares the whole list of saved items.
 */
data class NameCheckSavedEvent(val data: List<PersonSetView.PersonSetItem>)
