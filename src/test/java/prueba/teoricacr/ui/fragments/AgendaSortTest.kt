/*
 * Pins the agenda order by sorting hand-made AgendaEvent values with the fragment's comparator
 * chain: EN VIVO first, then the other rows by time, then FINALIZADO latest first.
 */
package prueba.teoricacr.ui.fragments

import org.junit.Assert.assertEquals
import org.junit.Test
import prueba.teoricacr.data.model.AgendaEvent

class AgendaSortTest {

    @Test
    fun liveFirstThenTodayByTimeThenFinishedLatestFirst() {
        val events = listOf("Hoy" to "20:00", "FINALIZADO" to "09:00", "EN VIVO" to "18:30", "FINALIZADO" to "22:00",
            "Mañana" to "08:00", "EN VIVO" to "18:00", "Hoy" to "07:15", "Hoy" to "")
            .map { (date, time) -> AgendaEvent(date = date, time = time) }
        // As AgendaFragment sorts; any other label ranks with "Hoy", and a time that is no number counts as 00:00.
        val sorted = events.sortedWith(EventTimeComparator(EventDateComparator()))
        // The empty time ranks first among the upcoming rows, and Mañana at 08:00 falls between
        // 07:15 and 20:00.
        assertEquals(listOf("EN VIVO" to "18:00", "EN VIVO" to "18:30", "Hoy" to "", "Hoy" to "07:15",
            "Mañana" to "08:00", "Hoy" to "20:00", "FINALIZADO" to "22:00", "FINALIZADO" to "09:00"),
            sorted.map { it.date to it.time })
    }
}
