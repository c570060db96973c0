/*
 * Each field defaults to an empty string, and SerializedName ties every JSON key to the same
 * spelling, so renaming a property keeps its key.
 */
package prueba.teoricacr.data.model

import com.google.gson.annotations.SerializedName

data class AgendaEvent(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("channel") val channel: String = "",
    @SerializedName("time") val time: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("imgUrl") val imgUrl: String = ""
)
