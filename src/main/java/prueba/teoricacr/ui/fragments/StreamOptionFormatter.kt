package prueba.teoricacr.ui.fragments

import prueba.teoricacr.ui.notifications.EventNotificationService

// Joins an option's name and URL with a control-character separator.
internal val StreamOptionFormatter = { opt: EventNotificationService.StreamOption -> opt.name + "\u0001" + opt.url }

// Reads back the options an event's url holds: formatted items joined by '|'; an option without a
// name becomes "Evento N TotalTV".
internal fun parseStreamOptions(joined: String): List<Pair<String, String>> =
    joined.split("|").filter { it.isNotEmpty() }.mapIndexed { i, item ->
        val sep = item.indexOf('\u0001')
        val name = if (sep >= 0) item.substring(0, sep).ifEmpty { "Evento ${i + 1} TotalTV" } else "Evento ${i + 1} TotalTV"
        val url  = if (sep >= 0) item.substring(sep + 1) else item
        Pair(name, url)
    }

// Splits an option name "name\u0002badge" into the name and its badge, or null when there is none.
internal fun parseOptionName(rawName: String): Pair<String, String?> {
    val sep = rawName.indexOf('\u0002')
    return if (sep >= 0) Pair(rawName.substring(0, sep), rawName.substring(sep + 1))
    else Pair(rawName, null)
}
