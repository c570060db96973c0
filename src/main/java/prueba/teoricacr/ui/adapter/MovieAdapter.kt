/*
 * Shows movies as poster cards with a title and an optional year, and passes taps on a card back
 * to the given callback. submitList swaps the list as a whole and redraws every row. VH looks up
 * its three views once per holder, not on every bind.
 */
package prueba.teoricacr.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import prueba.teoricacr.R
import prueba.teoricacr.data.model.Movie

class MovieAdapter(
    private val onClick: (Movie) -> Unit
) : RecyclerView.Adapter<MovieAdapter.VH>() {

    private var list: List<Movie> = emptyList()

    fun submitList(newList: List<Movie>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_movie, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val movie = list[position]
        holder.tvTitle.text = movie.title
        holder.tvYear.text = movie.year
        // Visibility is set in both directions because holders are reused; an empty year hides the
        // view.
        holder.tvYear.visibility = if (movie.year.isEmpty()) View.GONE else View.VISIBLE
        // Glide keeps both the original and the transformed image in its disk cache and shows the
        // placeholder while the poster loads.
        Glide.with(holder.itemView).load(movie.posterUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.movie_placeholder)
            .into(holder.ivPoster)
        // The listener captures the movie from this bind, so a rebind replaces it with the item
        // now shown.
        holder.itemView.setOnClickListener { onClick(movie) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivPoster: ImageView = view.findViewById(R.id.ivMoviePoster)
        val tvTitle: TextView = view.findViewById(R.id.tvMovieTitle)
        val tvYear: TextView = view.findViewById(R.id.tvMovieYear)
    }
}
