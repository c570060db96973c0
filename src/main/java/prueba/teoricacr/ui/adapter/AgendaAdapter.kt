/*
 * Shows agenda events as rows with an icon, name, local time, date and a subtitle listing the
 * names of the event's stream options, which are parsed from the event URL. In portrait, tapping a
 * row toggles its id in expandedIds and rebinds that row. An expanded row builds one clickable
 * text view per option, and each passes the event and that option's URL to onClick. In landscape
 * the tap goes to the options callback instead, and rows never expand. submitList replaces the
 * whole list and redraws every row.
 */
package prueba.teoricacr.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import prueba.teoricacr.R
import prueba.teoricacr.data.model.AgendaEvent
import prueba.teoricacr.databinding.ItemAgendaBinding
import prueba.teoricacr.ui.fragments.parseOptionName
import prueba.teoricacr.ui.fragments.parseStreamOptions
import prueba.teoricacr.ui.notifications.EventNotificationService

/**
 * In portrait a row click expands its options inline; in landscape it asks for the options
 * dialog through the callback set with setOnShowOptions.
 */
class AgendaAdapter(
    private val portrait: Boolean,
    private val onClick: (AgendaEvent, String) -> Unit
) : RecyclerView.Adapter<AgendaAdapter.VH>() {

    private var list: List<AgendaEvent> = emptyList()
    private var onShowOptions: ((AgendaEvent) -> Unit)? = null
    /**
     * Expanded rows are keyed by event id rather than position, and submitList does not clear this
     * set, so an event that is still in a new list stays open.
     */
    private val expandedIds = mutableSetOf<String>()

    fun submitList(newList: List<AgendaEvent>) {
        list = newList
        notifyDataSetChanged()
    }

    fun setOnShowOptions(cb: (AgendaEvent) -> Unit) {
        onShowOptions = cb
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemAgendaBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val ev = list[position]
        val b = holder.binding
        val ctx = b.root.context
        // The options are parsed once per bind and feed both the subtitle and the expanded
        // submenu.
        val opts = parseStreamOptions(ev.url)

        Glide.with(b.root).load(ev.imgUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_tv)
            .into(b.ivCategoryIcon)
        b.tvEventName.text = ev.name
        b.tvEventTime.text = EventNotificationService.toLocalTimeStr(ev.time)
        b.tvEventDate.text = ev.date
        // Only the exact text "EN VIVO" is drawn in the live color; any other date uses the
        // secondary text color.
        b.tvEventDate.setTextColor(ContextCompat.getColor(ctx, if (ev.date == "EN VIVO") R.color.live_red else R.color.text_secondary))
        b.tvEventSubtitle.text = opts.joinToString(" · ") { parseOptionName(it.first).first }

        // The container is emptied on every bind because a recycled holder may still carry another
        // event's option views.
        b.submenuContainer.removeAllViews()
        val expanded = portrait && ev.id in expandedIds
        if (expanded) {
            // Padding is given in dp and scaled by the screen density. At density 2.0, the 16 by
            // 10 dp padding becomes 32 by 20 px.
            val density = ctx.resources.displayMetrics.density
            opts.forEach { (rawName, url) ->
                val (name, badge) = parseOptionName(rawName)
                b.submenuContainer.addView(TextView(ctx).apply {
                    text = if (badge != null) "$name · $badge" else name
                    textSize = 13f
                    setTextColor(Color.WHITE)
                    setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
                    isFocusable = true
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    setOnClickListener { onClick(ev, url) }
                })
            }
        }
        b.submenuContainer.visibility = if (expanded) View.VISIBLE else View.GONE
        b.dividerSubmenu.visibility = if (expanded) View.VISIBLE else View.GONE

        b.root.setOnClickListener {
            if (portrait) {
                // remove returns false when the id was absent, so this single line toggles: a
                // closed row opens and an open one closes.
                if (!expandedIds.remove(ev.id)) expandedIds.add(ev.id)
                notifyItemChanged(position)
            } else {
                onShowOptions?.invoke(ev)
            }
        }
    }

    class VH(val binding: ItemAgendaBinding) : RecyclerView.ViewHolder(binding.root)
}
