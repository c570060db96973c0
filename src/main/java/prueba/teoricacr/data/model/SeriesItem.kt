package prueba.teoricacr.data.model

/**
 * A series as listed by a category page or a search; seriesUrl opens its seasons.
 */
data class SeriesItem(
    val id: String,
    val title: String,
    val poster: String,
    val year: String,
    val category: String,
    val seriesUrl: String
)
