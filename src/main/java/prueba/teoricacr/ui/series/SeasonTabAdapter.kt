/*
 * Draws season labels as chip-styled tabs: the tab at index active gets white text on the active
 * background, and every other tab gets secondary text on the inactive one. A tap only reports its
 * position to onSelect; the highlight moves only when setActive is called.
 */
package prueba.teoricacr.ui.series

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import prueba.teoricacr.R

class SeasonTabAdapter(
    private val labels: List<String>,
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<SeasonTabAdapter.VH>() {

    /**
     * The first tab starts active; the index is not checked against labels.
     */
    private var active = 0

    /**
     * Only the previously active tab and the new one are rebound.
     */
    fun setActive(index: Int) {
        val old = active
        active = index
        // Moving from 0 to 2 rebinds positions 0 and 2; setting the same index again notifies that
        // one item twice.
        notifyItemChanged(old)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_season_tab, parent, false) as TextView)

    override fun getItemCount() = labels.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val tv = holder.tvLabel
        val isActive = position == active
        tv.text = labels[position]
        tv.setTextColor(ContextCompat.getColor(tv.context, if (isActive) R.color.white else R.color.text_secondary))
        tv.background = ContextCompat.getDrawable(tv.context, if (isActive) R.drawable.chip_active_bg else R.drawable.chip_inactive_bg)
        // The captured position stays valid because the label list never changes.
        tv.setOnClickListener { onSelect(position) }
    }

    class VH(val tvLabel: TextView) : RecyclerView.ViewHolder(tvLabel)
}
