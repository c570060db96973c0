package prueba.teoricacr.data.model

/**
 * An episode of an own series.
 */
data class CustomEpisode(
    val number: Int,
    val title: String,
    val servers: List<CustomServer>
)
