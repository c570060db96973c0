package prueba.teoricacr.data.model

/**
 * A season of a remote series, with the episodes that have a link.
 */
data class SeasonData(
    val number: Int,
    val episodes: List<EpisodeItem>
)
