package prueba.teoricacr.data.model

/**
 * One entry of the movie playlist.
 */
data class Movie(
    val id: String,
    val title: String,
    val posterUrl: String,
    val year: String,
    val url: String,
    val group: String
)
