package prueba.teoricacr.data.model

/**
 * An episode's detail with the servers that can play it.
 */
data class EpisodeDetail(
    val chapterTitle: String,
    val description: String,
    val image: String,
    val servers: List<EpisodeServer>
)
