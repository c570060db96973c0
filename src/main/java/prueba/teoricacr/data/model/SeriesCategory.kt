package prueba.teoricacr.data.model

/**
 * A category of the series API: its label and the URL of its pages.
 */
data class SeriesCategory(
    val name: String,
    val url: String
)
