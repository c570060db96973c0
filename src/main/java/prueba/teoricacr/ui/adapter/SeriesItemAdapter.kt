/*
 * Shows series results as poster cards with a title and a year that is hidden when empty. A tap
 * hands the whole SeriesItem back to the caller. The list can only be changed as a whole through
 * submitList, and view lookups are done once per holder in VH.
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
import prueba.teoricacr.data.model.SeriesItem

class SeriesItemAdapter(
    private val onClick: (SeriesItem) -> Unit
) : RecyclerView.Adapter<SeriesItemAdapter.VH>() {

    private var list: List<SeriesItem> = emptyList()

    fun submitList(newList: List<SeriesItem>) {
        // No diff is computed, so notifyDataSetChanged rebinds every visible row after each
        // submit.
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_series, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val series = list[position]
        holder.tvTitle.text = series.title
        holder.tvYear.text = series.year
        // This is set on every bind so that a reused holder does not keep the previous series'
        // year visibility.
        holder.tvYear.visibility = if (series.year.isEmpty()) View.GONE else View.VISIBLE
        Glide.with(holder.itemView).load(series.poster)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.movie_placeholder)
            .into(holder.ivPoster)
        // Each bind installs a new listener that carries the series now shown in the row.
        holder.itemView.setOnClickListener { onClick(series) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivPoster: ImageView = view.findViewById(R.id.ivSeriesPoster)
        val tvTitle: TextView = view.findViewById(R.id.tvSeriesTitle)
        val tvYear: TextView = view.findViewById(R.id.tvSeriesYear)
    }
}
