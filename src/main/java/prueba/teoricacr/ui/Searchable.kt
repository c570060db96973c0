/*
 * Contract for screens that react to a search query string.
 */
package prueba.teoricacr.ui

interface Searchable {
    fun onSearch(query: String)
}
