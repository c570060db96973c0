package prueba.teoricacr.data.model

/**
 * An episode of a remote series; href asks the API for its servers.
 */
data class EpisodeItem(
    val title: String,
    val href: String,
    val image: String,
    val seasonNumber: Int,
    val episodeNumber: Int
)
