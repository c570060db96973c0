/*
 * Lists channels with their number, name, an optional subtitle and a logo, and marks one of them
 * as selected. The selection is stored as a channel id and compared on every bind, so it does not
 * depend on row positions. selectChannel rebinds only the affected rows, while submitList redraws
 * everything. A row tap only reports the channel to onClick; selecting it is left to the caller.
 */
package prueba.teoricacr.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import prueba.teoricacr.data.model.Channel
import prueba.teoricacr.databinding.ItemChannelBinding

class ChannelAdapter(
    private val onClick: (Channel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.VH>() {

    private var list: List<Channel> = emptyList()
    /**
     * This stays null until the first selectChannel call, so initially no row is marked.
     */
    private var selectedId: String? = null

    fun submitList(newList: List<Channel>) {
        list = newList
        notifyDataSetChanged()
    }

    /**
     * Only the rows of the previous and the new channel are rebound.
     */
    fun selectChannel(channel: Channel) {
        val oldId = selectedId
        selectedId = channel.id
        // The whole list is scanned by id. Choosing the already selected channel rebinds its row
        // once.
        list.forEachIndexed { i, c -> if (c.id == oldId || c.id == channel.id) notifyItemChanged(i) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val channel = list[position]
        val b = holder.binding
        b.tvChannelNumber.text = channel.number.toString()
        b.tvChannelName.text = channel.name
        b.tvChannelSubtitle.text = channel.subtitle
        // The subtitle is hidden when empty. Empty is the default, and channels built from
        // playlists never set it.
        b.tvChannelSubtitle.visibility = if (channel.subtitle.isEmpty()) View.GONE else View.VISIBLE
        if (channel.logo.isNotEmpty()) {
            Glide.with(b.root).load(channel.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(android.R.drawable.ic_media_play)
                .error(android.R.drawable.ic_media_play)
                .into(b.ivChannelLogo)
        } else {
            // A recycled row would otherwise keep the previous channel's logo.
            Glide.with(b.root).clear(b.ivChannelLogo)
            b.ivChannelLogo.setImageResource(android.R.drawable.ic_media_play)
        }
        // isSelected is set on every bind so that a recycled row drops the highlight of the
        // channel it showed before.
        b.channelItemRoot.isSelected = channel.id == selectedId
        b.root.setOnClickListener { onClick(channel) }
    }

    class VH(val binding: ItemChannelBinding) : RecyclerView.ViewHolder(binding.root)
}
