/*
 * Ranks events by their date label into three tiers. It returns zero inside a tier so that a
 * chained comparator can break the tie.
 */
package prueba.teoricacr.ui.fragments

import prueba.teoricacr.data.model.AgendaEvent

// Orders events by status: live first, then today/others, finished last.
class EventDateComparator : Comparator<AgendaEvent> {
    override fun compare(a: AgendaEvent, b: AgendaEvent): Int {
        // Unknown labels rank with "Hoy".
        val aOrder = when (a.date) {
            "EN VIVO"    -> 0; "Hoy" -> 1; "FINALIZADO" -> 2; else -> 1
        }
        val bOrder = when (b.date) {
            "EN VIVO"    -> 0; "Hoy" -> 1; "FINALIZADO" -> 2; else -> 1
        }
        return aOrder.compareTo(bOrder)
    }
}
