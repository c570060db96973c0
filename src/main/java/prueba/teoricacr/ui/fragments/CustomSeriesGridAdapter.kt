/*
 * Shows custom series as poster cards in a grid, with every card built in code instead of from a
 * layout. submitList replaces the whole list. onCreateViewHolder sizes each cell from the parent's
 * width and orientation, and the holder stacks a title strip over a poster image. onBindViewHolder
 * loads the poster with Glide, sets the click callback and adds a zoom on focus.
 */
package prueba.teoricacr.ui.fragments

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import prueba.teoricacr.R
import prueba.teoricacr.data.model.CustomSeries

class CustomSeriesGridAdapter(
    private val onClick: (CustomSeries) -> Unit
) : RecyclerView.Adapter<CustomSeriesGridAdapter.VH>() {

    private var list: List<CustomSeries> = emptyList()

    fun submitList(newList: List<CustomSeries>) {
        list = newList
        // Each change redraws every row, because no diff between the old and new list is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val dm = parent.resources.displayMetrics
        val orient = parent.resources.configuration.orientation
        // A 1080 px wide parent in portrait gives 360 px wide cells that are 504 px tall.
        val spanCount = if (orient == Configuration.ORIENTATION_LANDSCAPE) 5 else 3
        val size = parent.width / spanCount
        // 1.4 times the cell width.
        val heightPx = (size * 1.4f).toInt()

        val root = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, heightPx)
            setPadding(4, 4, 4, 4)
            isFocusable = true
            // The rounded background's outline clips the poster to its corners. The padding is in
            // raw pixels, but the radius scales with density.
            clipToOutline = true
            background = GradientDrawable().apply { cornerRadius = 8 * dm.density }
        }
        return VH(root)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val s = list[position]
        holder.tvTitle.text = s.title

        if (s.poster.isNotEmpty()) {
            Glide.with(holder.ivPoster.context)
                .load(s.poster)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.movie_placeholder)
                .centerCrop()
                .into(holder.ivPoster)
        } else {
            // The placeholder is set here directly, so a recycled card never keeps the previous
            // series' poster.
            holder.ivPoster.setImageResource(R.drawable.movie_placeholder)
        }

        // Listeners are set again on each bind, so a recycled card reports the series it now
        // shows.
        holder.root.setOnClickListener { onClick(s) }
        // On focus the card grows by 6% and rises 8 px in Z over 140 ms. It goes back when focus
        // is lost.
        holder.root.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            v.animate()
                .scaleX(if (hasFocus) 1.06f else 1f)
                .scaleY(if (hasFocus) 1.06f else 1f)
                .translationZ(if (hasFocus) 8f else 0f)
                .setDuration(140L)
                .start()
        }
    }

    inner class VH(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val ivPoster: ImageView = ImageView(root.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val tvTitle: TextView = TextView(root.context).apply {
            textSize = 10f
            maxLines = 2
            setTextColor(Color.WHITE)
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.CENTER
            setPadding(4, 4, 4, 4)
            setBackgroundColor(Color.parseColor("#CC000000"))
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        }

        /**
         * The order of adding sets the drawing order, so the title strip draws over the poster.
         */
        init {
            root.addView(ivPoster)
            root.addView(tvTitle)
        }
    }
}
