package prueba.teoricacr.data.model

/**
 * A season of an own series; it holds only episodes with at least one server.
 */
data class CustomSeason(
    val number: Int,
    val episodes: List<CustomEpisode>
)
