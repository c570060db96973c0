/*
 * Shows a fixed list of episodes as rows from item_episode, each with its number, title and a
 * season-and-episode line, and hands a tapped row's episode to onClick. The adapter has no way to
 * replace or change the list it was given.
 */
package prueba.teoricacr.ui.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import prueba.teoricacr.R
import prueba.teoricacr.data.model.EpisodeItem

class EpisodeAdapter(
    private val episodes: List<EpisodeItem>,
    private val onClick: (EpisodeItem) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false))

    override fun getItemCount() = episodes.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val ep = episodes[position]
        holder.tvNumber.text = ep.episodeNumber.toString()
        holder.tvTitle.text = ep.title
        // For season 2, episode 3 this reads "Temporada 2 · Episodio 3".
        holder.tvSub.text = "Temporada ${ep.seasonNumber} · Episodio ${ep.episodeNumber}"
        // The listener is set again on every bind, so a recycled row reports the episode it shows
        // now.
        holder.itemView.setOnClickListener { onClick(ep) }
    }

    /**
     * Looks up the three text views once per row rather than on each bind.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvNumber: TextView = view.findViewById(R.id.tvEpisodeNumber)
        val tvTitle: TextView = view.findViewById(R.id.tvEpisodeTitle)
        val tvSub: TextView = view.findViewById(R.id.tvEpisodeSub)
    }
}
