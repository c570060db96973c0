/*
 * Runs after another comparator and, only when that one returns a tie, orders events by their
 * "HH:MM" time in minutes from midnight.
 */
package prueba.teoricacr.ui.fragments

import prueba.teoricacr.data.model.AgendaEvent

// Breaks ties by start time; finished events are reversed so the latest comes first.
class EventTimeComparator(private val previousComparator: Comparator<AgendaEvent>) : Comparator<AgendaEvent> {
    override fun compare(a: AgendaEvent, b: AgendaEvent): Int {
        var comparison = previousComparator.compare(a, b)
        if (comparison == 0) {
            val aParts = a.time.split(":")
            // Missing or non-numeric parts count as 0, so an unparseable time sorts as midnight.
            val aH = aParts.getOrNull(0)?.toIntOrNull() ?: 0
            val aM = aParts.getOrNull(1)?.toIntOrNull() ?: 0
            val aTime = aH * 60 + aM
            // Finished events are flipped: 20:00 (1200) becomes 240 and sorts before 18:00 (1080
            // becomes 360).
            val aSortTime = if (a.date == "FINALIZADO") (1440 - aTime) else aTime

            val bParts = b.time.split(":")
            val bH = bParts.getOrNull(0)?.toIntOrNull() ?: 0
            val bM = bParts.getOrNull(1)?.toIntOrNull() ?: 0
            val bTime = bH * 60 + bM
            val bSortTime = if (b.date == "FINALIZADO") (1440 - bTime) else bTime

            comparison = aSortTime.compareTo(bSortTime)
        }
        return comparison
    }
}
