package prueba.teoricacr.data.model

/**
 * An entry built without enabled counts as enabled. The database fills a read entry through its
 * setters, so every property is a var.
 */
data class ApiConfig(
    var id: String = "",
    var section: String = "",
    var url: String = "",
    var name: String = "",
    var enabled: Boolean = true
)
