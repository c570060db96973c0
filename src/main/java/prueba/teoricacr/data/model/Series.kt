package prueba.teoricacr.data.model

/**
 * A series of the in-memory catalogue with its seasons.
 */
data class Series(
    val id: String,
    val title: String,
    val posterUrl: String,
    val year: String,
    val seasons: List<Season>
)
