package prueba.teoricacr.data.model

/**
 * A server of an episode; finalUrl is resolved into the video URL.
 */
data class EpisodeServer(
    val title: String,
    val finalUrl: String
)
