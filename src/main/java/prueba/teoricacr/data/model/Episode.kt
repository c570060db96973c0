package prueba.teoricacr.data.model

/**
 * One episode of a catalogue season.
 */
data class Episode(
    val number: Int,
    val title: String,
    val url: String
)
