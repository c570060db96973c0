/*
 * Shows a channel list beside an embedded player, with category chips, favorites, search, overlay
 * controls and D-pad focus routing between sections. When the view is created it reads favorite
 * ids from shared preferences, wires the list and player controls, loads channels off the main
 * thread, and registers a receiver for actions sent from the full-screen player. Loaded channels
 * go into allChannels, and filterByCategory derives filteredChannels from them and pushes the
 * result to the adapter; search, navigation and favorites all read that filtered list. Channel
 * changes from a list tap or from navigation go through playChannel, which updates the info bar
 * and overlay, saves the last channel and starts playback. The player view is attached on resume
 * and when the fragment is shown, and detached on stop, hide and view destruction; the receiver
 * registered in onViewCreated must stay paired with the unregister in onDestroyView.
 */
package prueba.teoricacr.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import prueba.teoricacr.R
import prueba.teoricacr.data.model.Channel
import prueba.teoricacr.data.repository.ContentRepository
import prueba.teoricacr.databinding.FragmentChannelsBinding
import prueba.teoricacr.ui.MainActivity
import prueba.teoricacr.ui.Searchable
import prueba.teoricacr.ui.adapter.ChannelAdapter
import prueba.teoricacr.ui.player.FullScreenPlayerActivity
import prueba.teoricacr.ui.player.PlayerManager

class ChannelsFragment : Fragment(), Searchable {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window,
     * which is why several callers wrap view access in try.
     */
    private var _binding: FragmentChannelsBinding? = null
    private val binding get() = _binding!!

    private lateinit var adapter: ChannelAdapter
    private val repository = ContentRepository()

    /**
     * Full loaded list, kept across view recreation because it lives on the fragment rather than
     * the view.
     */
    private var allChannels = listOf<Channel>()
    /**
     * Subset for selectedCategory; search, channel navigation and list scrolling all index into
     * this list, not allChannels.
     */
    private var filteredChannels = listOf<Channel>()
    private var selectedCategory = "Todos"
    /**
     * Null until loadChannels picks an initial channel or the user plays one; most actions return
     * early while it is null.
     */
    private var currentChannel: Channel? = null
    /**
     * Holds channel ids and is written back to preferences by saveFavorites after every toggle.
     */
    private var favorites = mutableSetOf<String>()

    // Receives the channel and favorite actions sent by FullScreenPlayerActivity.
    private val playerReceiver = object : BroadcastReceiver() {
        // Any action other than TOGGLE_FAVORITE is treated as navigation; a missing "direction"
        // extra gives 0, which replays the current channel when it is in the filtered list.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "prueba.teoricacr.TOGGLE_FAVORITE") toggleFavorite()
            else navigateChannel(intent.getIntExtra("direction", 0))
        }
    }

    /**
     * Read from the live configuration on each access, so it reflects orientation at the moment of
     * the call.
     */
    private val isLandscape get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChannelsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied into a new set so the set returned by SharedPreferences is not changed in place.
        favorites = requireContext().getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
            .getStringSet("favorites", mutableSetOf())!!.toMutableSet()
        // Adapter and player are set up before loadChannels because its coroutine uses both once
        // the data arrives.
        setupRecyclerView()
        setupPlayer()
        loadChannels()
        // Not exported, so only broadcasts from inside the app reach this receiver.
        ContextCompat.registerReceiver(requireContext(), playerReceiver, IntentFilter().apply {
            addAction("prueba.teoricacr.NAVIGATE_CHANNEL"); addAction("prueba.teoricacr.TOGGLE_FAVORITE")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun setupRecyclerView() {
        // A tap on a row goes straight to playChannel.
        adapter = ChannelAdapter { channel -> playChannel(channel) }
        binding.rvChannels.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ChannelsFragment.adapter
            setHasFixedSize(true)
            // Keeps up to 20 off-screen rows bound and 30 recycled views of view type 0 in the
            // pool.
            setItemViewCacheSize(20)
            recycledViewPool.setMaxRecycledViews(0, 30)
        }
        // D-pad up moves focus list → category row → info bar → the activity's top navigation. The
        // list hands focus upward only when item 0 is fully visible; the position is -1 when
        // nothing is fully visible, so up then scrolls normally.
        binding.rvChannels.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                val lm = binding.rvChannels.layoutManager as? LinearLayoutManager
                if ((lm?.findFirstCompletelyVisibleItemPosition() ?: -1) == 0) {
                    (binding.categoryScrollView ?: binding.categoryContainer.getChildAt(0))?.requestFocus()
                    return@setOnKeyListener true
                }
            }
            // Returning false lets every other key keep its default handling.
            false
        }
        // Up from the category row goes to the info bar; the scroll view and its container both
        // get the same handler.
        binding.categoryScrollView?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                binding.channelInfoBar.requestFocus(); return@setOnKeyListener true
            }
            false
        }
        binding.categoryContainer.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                binding.channelInfoBar.requestFocus(); return@setOnKeyListener true
            }
            false
        }
        // Up from the info bar or its text buttons leaves the fragment for the top navigation.
        binding.channelInfoBar.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                (activity as? MainActivity)?.focusTopNav(); return@setOnKeyListener true
            }
            false
        }
        binding.btnCanalesText?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                (activity as? MainActivity)?.focusTopNav(); return@setOnKeyListener true
            }
            false
        }
        binding.btnFavoritosText?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                (activity as? MainActivity)?.focusTopNav(); return@setOnKeyListener true
            }
            false
        }
    }

    private fun setupPlayer() {
        PlayerManager.init(requireContext(), binding.playerView)
        // The no-signal message stays visible until the first playChannel hides it.
        binding.noStreamLayout.visibility = View.VISIBLE
        updateInfoButtons("canales")

        // Tap en cualquier parte del player para abrir fullscreen
        binding.playerView.setOnClickListener {
            // Taps are ignored while locked, and full screen opens only after a URL has been set
            // in PlayerManager.
            if (isLocked) return@setOnClickListener
            if (PlayerManager.currentUrl.isNotEmpty()) openFullScreen()
        }
        binding.playerSection.setOnClickListener {
            if (isLocked) return@setOnClickListener
            if (PlayerManager.currentUrl.isNotEmpty()) openFullScreen()
        }

        // Overlay buttons — fullscreen
        binding.ivFullScreen?.setOnClickListener { hidePlayerOverlay(); openFullScreen() }

        // Overlay buttons — favorito
        binding.ivFavorite?.setOnClickListener { toggleFavorite() }

        // Overlay buttons — mute
        binding.ivMute?.setOnClickListener { toggleMute() }

        // Overlay buttons — canal anterior
        binding.ivPrevChannel?.setOnClickListener { navigateChannel(-1) }

        // Overlay buttons — canal siguiente
        binding.ivNextChannel?.setOnClickListener { navigateChannel(+1) }

        // Overlay buttons — play/pause toggle
        binding.ivPlayPause?.setOnClickListener { togglePlayPause() }

        // Overlay buttons — lock/unlock
        binding.ivLockScreen?.setOnClickListener { toggleLock() }

        // Botón favorito bajo el player
        binding.ivFavoriteInfoBar?.setOnClickListener { toggleFavorite() }

        // Texto Canales — quitar filtro favoritos
        binding.btnCanalesText?.setOnClickListener {
            // Clears any filter and marks "Canales" as the active text button.
            filterByCategory("Todos")
            updateInfoButtons("canales")
        }

        // Texto Favoritos — toggle filtro favoritos
        binding.btnFavoritosText?.setOnClickListener {
            // Acts as a toggle: a second press while favorites are shown returns to all channels.
            if (selectedCategory == "Favoritos") {
                filterByCategory("Todos")
                updateInfoButtons("canales")
            } else {
                filterByCategory("Favoritos")
                updateInfoButtons("favoritos")
            }
        }
    }

    private fun loadChannels() {
        showLoading(true)
        // Tied to the view: a view destroyed while loading cancels the load, and a new view loads again.
        viewLifecycleOwner.lifecycleScope.launch {
            // Repository loading runs on the IO dispatcher; an empty result is replaced by the
            // fallback list.
            allChannels = withContext(Dispatchers.IO) {
                repository.loadAllChannels()
            }.let { if (it.isEmpty()) getFallbackChannels() else it }

            setupCategories()
            // Reapplies the category kept on the fragment, so a recreated view shows the same
            // filter as before.
            filterByCategory(selectedCategory)
            showLoading(false)

            // Seleccionar canal inicial
            if (allChannels.isNotEmpty() && currentChannel == null) {
                // Restaurar último canal visto via PlayerManager
                val lastId = PlayerManager.lastChannelId
                val lastUrl = PlayerManager.lastChannelUrl
                // Lookup order is saved id, then saved URL, then the first channel; e.g. a channel
                // whose id changed but whose URL did not is still found. The initial channel is
                // highlighted and shown but not played here.
                val initial = if (lastId.isNotEmpty()) {
                    allChannels.find { it.id == lastId } ?: allChannels.find { it.url == lastUrl } ?: allChannels.first()
                } else {
                    allChannels.first()
                }
                
                currentChannel = initial
                adapter.selectChannel(initial)
                // Scroll lista al canal seleccionado
                val idx = filteredChannels.indexOfFirst { it.id == initial.id }
                if (idx >= 0) binding.rvChannels.scrollToPosition(idx)
                binding.tvCurrentChannelName.text = initial.name
                if (initial.logo.isNotEmpty()) {
                    Glide.with(requireContext())
                        .load(initial.logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.ivCurrentChannelLogo)
                }
                updateFavoriteIcon()

            }
        }
    }

    /**
     * Also called from the load coroutine, which only runs while the view exists.
     */
    private fun showLoading(loading: Boolean) {
        // A failure here, such as a binding already cleared, is swallowed.
        try { binding.pbPlayerLoading.visibility = if (loading) View.VISIBLE else View.GONE } catch (_: Exception) {}
    }

    private fun setupCategories() {
        val categories = buildList {
            add("Todos")
            if (isLandscape) add("Favoritos")
            addAll(allChannels.map { it.category }.distinct().filter { it.isNotEmpty() }.sorted())
        }
        // Clearing first keeps repeated calls from adding duplicate chips.
        binding.categoryContainer.removeAllViews()
        val density = resources.displayMetrics.density
        categories.forEach { category ->
            val v = TextView(requireContext()).apply {
                text = category
                textSize = 12f
                setTypeface(null, android.graphics.Typeface.NORMAL)
                setTextColor(ContextCompat.getColor(context, R.color.white))
                background = ContextCompat.getDrawable(context, R.drawable.category_button_bg)
                // Converts dp to pixels: at density 2.0 the padding is 24 px horizontal and 10 px
                // vertical.
                setPadding((12*density).toInt(), (5*density).toInt(), (12*density).toInt(), (5*density).toInt())
                isFocusable = true
                isSelected = false
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).also { p -> p.marginEnd = (2*density).toInt() }
                setOnClickListener { selectCategory(category) }
                // In landscape or on leanback devices, moving focus onto a chip filters
                // immediately without a click.
                setOnFocusChangeListener { _, hasFocus ->
                    // Seleccionar automáticamente al recibir foco (en landscape o en TV)
                    if (hasFocus && (isLandscape || requireActivity().packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK))) {
                        selectCategory(category)
                    }
                }
                setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        binding.channelInfoBar.requestFocus(); true
                    } else false
                }
            }
            binding.categoryContainer.addView(v)
        }
    }

    /**
     * Only filters; the Canales/Favoritos text colors are left as they are.
     */
    private fun selectCategory(category: String) {
        filterByCategory(category)
    }

    private fun filterByCategory(category: String) {
        selectedCategory = category
        filteredChannels = when (category) {
            "Todos" -> allChannels
            "Favoritos" -> allChannels.filter { favorites.contains(it.id) }
            else -> allChannels.filter { it.category == category }
        }
        adapter.submitList(filteredChannels)
        // Re-marks the current channel after the list is replaced so its highlight is kept.
        currentChannel?.let { adapter.selectChannel(it) }
    }

    private fun playChannel(channel: Channel) {
        // Set first because updateFavoriteIcon and later navigation read currentChannel.
        currentChannel = channel

        // Ocultar mensaje de sin señal si estaba visible
        binding.noStreamLayout.visibility = View.GONE

        // Actualizar nombre en info bar
        binding.tvCurrentChannelName.text = channel.name
        if (channel.logo.isNotEmpty()) {
            Glide.with(this).load(channel.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(android.R.drawable.ic_media_play)
                .error(android.R.drawable.ic_media_play)
                .into(binding.ivCurrentChannelLogo)
        } else {
            binding.ivCurrentChannelLogo.setImageResource(android.R.drawable.ic_media_play)
        }
        updateFavoriteIcon()

        // Resetear estado pause y actualizar icono play/pause en overlay
        isPaused = false
        binding.ivPlayPause?.setImageResource(R.drawable.ic_pause)

        // Shown only in portrait; showLiveBar hides the bar in landscape even when asked to show
        // it.
        showLiveBar(true)

        // Ocultar overlay al cambiar canal
        hidePlayerOverlay()
        updateOverlayInfo(channel)

        // Asignar el player al PlayerView si aún no lo tiene
        try {
            val player = PlayerManager.getPlayer(requireContext())
            // An already attached player is kept. Failures to obtain or attach it are ignored, and
            // playback is still requested below.
            // Only while shown: a channel changed from full screen must not take its video away.
            if (isResumed && binding.playerView.player == null) {
                binding.playerView.player = player
            }
        } catch (_: Exception) {}

        // Persistir último canal via PlayerManager
        PlayerManager.saveLastChannel(channel.id, channel.name, channel.logo, channel.url)
        PlayerManager.play(channel.url)
        adapter.selectChannel(channel)
    }

    private fun toggleFavorite() {
        // Does nothing until a channel is current.
        val channel = currentChannel ?: return
        if (favorites.contains(channel.id)) favorites.remove(channel.id)
        else favorites.add(channel.id)
        saveFavorites()
        updateFavoriteIcon()
        // Refiltering while favorites are shown drops an unfavorited channel from the list at
        // once.
        if (selectedCategory == "Favoritos") filterByCategory("Favoritos")
    }

    private fun updateFavoriteIcon() {
        // No current channel counts as not favorite, giving the outline icon.
        val isFav = currentChannel?.id?.let { favorites.contains(it) } ?: false
        val iconRes = if (isFav) R.drawable.ic_favorite_filled else R.drawable.ic_favorite_outline
        // Sincronizar overlay y botón externo
        binding.ivFavorite?.apply { setImageResource(iconRes); clearColorFilter() }
        binding.ivFavoriteInfoBar?.apply { setImageResource(iconRes); clearColorFilter() }
    }

    private fun saveFavorites() {
        // apply() writes asynchronously; the in-memory set is already updated.
        requireContext().getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
            .edit().putStringSet("favorites", favorites).apply()
    }

    /**
     * Searches only inside the current category list, case-insensitively on name or category; e.g.
     * "dep" matches category "Deportes". filteredChannels is unchanged, so an empty query restores
     * it and navigation ignores the search.
     */
    override fun onSearch(query: String) {
        adapter.submitList(if (query.isEmpty()) filteredChannels
            else filteredChannels.filter { it.name.contains(query, true) || it.category.contains(query, true) })
    }

    /**
     * Used only when the repository returns no channels.
     */
    private fun getFallbackChannels() = listOf(
        Channel("ch_1", 1, "CNN en Español", "https://i.imgur.com/KuAJgNQ.png", "https://cnnespanol.cnn.com/live-tv/", "Noticias", "Demo"),
        Channel("ch_2", 2, "ESPN", "", "", "Deportes", "Demo")
    )

    // Variable de pausa
    private var isPaused = false

    // Estado de bloqueo de pantalla
    private var isLocked = false

    // Estado de mute
    private var isMuted = false

    private fun updateInfoButtons(active: String) {
        // The button named by active turns red and the other gray; any other value leaves both
        // gray.
        val red  = ContextCompat.getColor(requireContext(), R.color.red_primary)
        val gray = ContextCompat.getColor(requireContext(), R.color.text_secondary)
        binding.btnCanalesText?.setTextColor(if (active == "canales") red else gray)
        binding.btnFavoritosText?.setTextColor(if (active == "favoritos") red else gray)
    }

    // Oculta el overlay cuando vence el temporizador
    private val hideOverlayRunnable = Runnable { hidePlayerOverlay() }

    private fun togglePlayerOverlay() {
        val overlay = binding.playerOverlay ?: return
        // Clears any pending hide so at most one timer runs; showing posts a new 4-second hide.
        overlay.removeCallbacks(hideOverlayRunnable)
        if (overlay.visibility == View.VISIBLE) {
            hidePlayerOverlay()
        } else {
            overlay.visibility = View.VISIBLE
            overlay.postDelayed(hideOverlayRunnable, 4000)
        }
    }

    private fun hidePlayerOverlay() {
        binding.playerOverlay?.apply {
            // Cancels the pending hide so a later timer cannot act on a state already changed.
            removeCallbacks(hideOverlayRunnable)
            visibility = View.GONE
        }
    }

    private fun showLiveBar(show: Boolean) {
        binding.liveBar?.visibility = if (show && !isLandscape) View.VISIBLE else View.GONE
    }

    private fun updateOverlayInfo(channel: Channel) {
        binding.tvOverlayChannelName?.text = channel.name
        if (channel.logo.isNotEmpty()) {
            Glide.with(this).load(channel.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.ivOverlayLogo ?: return)
        }
    }

    private fun togglePlayPause() {
        val channel = currentChannel ?: return
        if (isPaused) {
            // Reanudar en vivo
            isPaused = false
            // Resuming calls play with the channel URL again instead of continuing the paused
            // position.
            PlayerManager.play(channel.url)
            binding.ivPlayPause?.setImageResource(R.drawable.ic_pause)
        } else {
            // Pausar
            isPaused = true
            PlayerManager.pause()
            binding.ivPlayPause?.setImageResource(R.drawable.ic_play)
        }
        // Each control press restarts the 4-second hide so the overlay stays while the user
        // interacts.
        resetOverlayTimer()
    }

    private fun toggleMute() {
        isMuted = !isMuted
        PlayerManager.setMute(isMuted)
        binding.ivMute?.setImageResource(
            if (isMuted) R.drawable.ic_volume_off else R.drawable.ic_volume_on
        )
        resetOverlayTimer()
    }

    private fun navigateChannel(direction: Int) {
        val list = filteredChannels
        if (list.isEmpty()) return
        val current = currentChannel ?: return
        val currentIdx = list.indexOfFirst { it.id == current.id }
        // Adding list.size keeps the left side non-negative before the modulo, so it wraps both
        // ways: with 5 channels, index 4 and +1 gives 0, and index 0 and -1 gives 4.
        val newIdx = (currentIdx + direction + list.size) % list.size
        val newChannel = list.getOrNull(newIdx) ?: return
        playChannel(newChannel)
        // Scroll lista al nuevo canal
        val rvIdx = filteredChannels.indexOfFirst { it.id == newChannel.id }
        if (rvIdx >= 0) {
            val lm = binding.rvChannels.layoutManager as? LinearLayoutManager
            lm?.scrollToPositionWithOffset(rvIdx, 0)
        }
        resetOverlayTimer()
    }

    /**
     * Removing before posting keeps the countdown from stacking when actions repeat quickly.
     */
    private fun resetOverlayTimer() {
        binding.playerOverlay?.removeCallbacks(hideOverlayRunnable)
        binding.playerOverlay?.postDelayed(hideOverlayRunnable, 4000)
    }

    private fun toggleLock() {
        isLocked = !isLocked
        binding.ivLockScreen?.setImageResource(
            if (isLocked) R.drawable.ic_lock else R.drawable.ic_lock_open
        )
        // The lock icon stays visible in both states; only its image and opacity change.
        binding.ivLockScreen?.alpha = if (isLocked) 1.0f else 0.67f

        val visibility = if (isLocked) View.GONE else View.VISIBLE
        listOf(
            binding.ivFavorite, binding.ivPrevChannel,
            binding.ivPlayPause, binding.ivMute,
            binding.ivNextChannel, binding.ivFullScreen,
            binding.tvOverlayChannelName, binding.ivOverlayLogo
        ).forEach { it?.visibility = visibility }

        // While locked the hide timer is cancelled so the lock icon stays reachable; unlocking
        // restarts it.
        if (isLocked) {
            binding.playerOverlay?.removeCallbacks(hideOverlayRunnable)
        } else {
            binding.playerOverlay?.postDelayed(hideOverlayRunnable, 4000)
        }
    }

    private fun openFullScreen() {
        val channel = currentChannel ?: return
        // Passes PlayerManager's current URL rather than the channel's own URL.
        val url = PlayerManager.currentUrl
        if (url.isEmpty()) return
        val intent = Intent(requireActivity(), FullScreenPlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("channel_name", channel.name)
            putExtra("channel_logo", channel.logo)
        }
        requireActivity().startActivity(intent)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers show/hide fragment transactions: the view is detached while hidden, then
        // reattached and playback resumed when shown again with a URL set.
        if (hidden) {
            try { binding.playerView.player = null } catch (_: Exception) {}
        } else {
            try {
                val player = PlayerManager.getPlayer(requireContext())
                binding.playerView.player = player
                if (!player.isPlaying) {
                    val url = PlayerManager.currentUrl
                    if (url.isNotEmpty()) player.play()
                }
            } catch (_: Exception) {}
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val player = PlayerManager.getPlayer(requireContext())
            binding.playerView.player = player
            // Resumes only after a channel has been chosen and a URL is set in PlayerManager.
            if (currentChannel != null && !player.isPlaying) {
                val url = PlayerManager.currentUrl
                if (url.isNotEmpty()) player.play()
            }
        } catch (_: Exception) {}
    }

    override fun onStop() {
        super.onStop()
        // Detaching on stop keeps the shared player free while another screen such as full screen
        // shows video.
        try { binding.playerView.player = null } catch (_: Exception) {}
    }

    override fun onDestroyView() {
        // Steps run before the parent call and before _binding is cleared because they still need
        // the context and binding.
        requireContext().unregisterReceiver(playerReceiver)
        binding.playerOverlay?.removeCallbacks(hideOverlayRunnable)
        try { binding.playerView.player = null } catch (_: Exception) {}
        PlayerManager.stop()
        super.onDestroyView()
        _binding = null
    }
}
