package prueba.teoricacr.ui.fragments

import prueba.teoricacr.data.model.AgendaEvent

// Orders events by status: live first, then today/others, finished last.
class EventDateComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val aDate = (a as AgendaEvent).date
        // Any label other than these three ranks with "Hoy", so unknown dates sort between live
        // and finished.
        val aOrder = when (aDate) {
            "EN VIVO"    -> 0; "Hoy" -> 1; "FINALIZADO" -> 2; else -> 1
        }
        val bDate = (b as AgendaEvent).date
        val bOrder = when (bDate) {
            "EN VIVO"    -> 0; "Hoy" -> 1; "FINALIZADO" -> 2; else -> 1
        }
        return aOrder.compareTo(bOrder)
    }
}
