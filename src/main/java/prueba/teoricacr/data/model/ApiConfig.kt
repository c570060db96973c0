package prueba.teoricacr.data.model

/**
 * An entry built without enabled counts as enabled.
 */
data class ApiConfig(
    val id: String = "",
    val section: String = "",
    val url: String = "",
    val name: String = "",
    val enabled: Boolean = true
)
