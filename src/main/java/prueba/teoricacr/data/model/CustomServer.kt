package prueba.teoricacr.data.model

/**
 * A named link that plays an own episode.
 */
data class CustomServer(
    val name: String,
    val url: String
)
