/*
 * Suspends while the notification service looks up the first event's date.
 */
package prueba.teoricacr.ui.fragments

import prueba.teoricacr.ui.notifications.EventNotificationService

suspend fun fetchAgendaDate(): String? {
    return EventNotificationService.getFirstEventDate()
}
