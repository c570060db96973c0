package prueba.teoricacr.data.model

/**
 * A series of the app's own database, with its seasons sorted by number.
 */
data class CustomSeries(
    val id: String,
    val title: String,
    val poster: String,
    val description: String,
    val year: String,
    val genre: String,
    val seasons: List<CustomSeason>
)
