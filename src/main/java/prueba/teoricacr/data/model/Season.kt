package prueba.teoricacr.data.model

/**
 * Episode numbers restart at 1 in each season.
 */
data class Season(
    val number: Int,
    val episodes: List<Episode>
)
