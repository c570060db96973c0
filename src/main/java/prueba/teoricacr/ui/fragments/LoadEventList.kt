/*
 * Suspends while the fragment builds its list of agenda events.
 */
package prueba.teoricacr.ui.fragments

import prueba.teoricacr.data.model.AgendaEvent

suspend fun loadEventList(fragment: AgendaFragment): List<AgendaEvent> {
    return fragment.buildEventList()
}
