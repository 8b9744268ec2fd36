/*
 * Carries only the step's PicType, so events with equal steps are equal.
 */
package org.caldador.register.event

import org.caldador.register.ui.fragment.idauth.PicType

data class TabEvent(val step : PicType)
