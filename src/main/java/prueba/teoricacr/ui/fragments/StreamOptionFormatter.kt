package prueba.teoricacr.ui.fragments

import prueba.teoricacr.ui.notifications.EventNotificationService

// Joins an option's name and URL with a control-character separator.
internal val StreamOptionFormatter = { opt: EventNotificationService.StreamOption -> opt.name + "\u0001" + opt.url }
