package prueba.teoricacr.data.model

/**
 * A live channel; the seventh field is an optional line shown under the name.
 */
data class Channel(
    val id: String,
    val number: Int,
    val name: String,
    val logo: String,
    val url: String,
    val category: String,
    val subtitle: String = ""
)
