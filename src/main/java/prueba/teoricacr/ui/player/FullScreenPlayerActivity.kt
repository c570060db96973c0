/*
 * Plays the shared player full screen under an overlay of controls that hides itself 4000 ms after
 * it is shown or a control is used. A lock mode hides most controls and consumes keys. Playback,
 * mute and the current channel live in PlayerManager. The activity attaches the player to its view
 * while resumed, detaches it in onPause, and mirrors that state in its icons. A channel change
 * goes out as an ordered broadcast, and its final receiver refreshes the name, logo and favorite
 * icon from PlayerManager.
 */
package prueba.teoricacr.ui.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import prueba.teoricacr.R
import prueba.teoricacr.databinding.ActivityFullscreenPlayerBinding

class FullScreenPlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFullscreenPlayerBinding

    /**
     * While true, taps on the player view do nothing, and every key is consumed except back, which
     * unlocks instead of leaving.
     */
    private var isLocked = false
    /**
     * Flipped by togglePlayPause and rebuilt from player.isPlaying in onResume.
     */
    private var isPaused = false
    /**
     * Seeded from PlayerManager when the activity is constructed and read again in onResume, so
     * the icon matches PlayerManager whenever the activity comes back.
     */
    private var isMuted = PlayerManager.isMuted

    /**
     * One shared instance, so removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private val hideOverlayRunnable = Runnable { hideOverlay() }

    /**
     * Runs once the channels screen has handled a channel change, so the overlay shows the channel
     * it now plays.
     */
    private val channelChanged = object : BroadcastReceiver() {
        // Takes the name, logo and id from PlayerManager rather than from the broadcast's extras.
        override fun onReceive(context: Context, intent: Intent) {
            binding.fsChannelName.text = PlayerManager.lastChannelName
            com.bumptech.glide.Glide.with(this@FullScreenPlayerActivity)
                .load(PlayerManager.lastChannelLogo)
                .placeholder(android.R.drawable.ic_media_play)
                .into(binding.fsOverlayLogo)
            updateFavoriteIcon()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Immersive sticky mode keeps the status and navigation bars hidden; a swipe shows them
        // only for a moment.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        binding = ActivityFullscreenPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Attached here and again in onResume, because onPause detaches it.
        binding.fullscreenPlayerView.player = PlayerManager.getPlayer(this)

        binding.fsLiveBar.visibility = View.GONE

        // Missing extras become empty strings, and an empty logo skips Glide, so the logo view
        // keeps whatever the layout gives it.
        val channelName = intent.getStringExtra("channel_name") ?: ""
        val channelLogo = intent.getStringExtra("channel_logo") ?: ""
        binding.fsChannelName.text = channelName
        if (channelLogo.isNotEmpty()) {
            com.bumptech.glide.Glide.with(this)
                .load(channelLogo)
                .placeholder(android.R.drawable.ic_media_play)
                .into(binding.fsOverlayLogo)
        }

        updateMuteIcon()
        updateFavoriteIcon()

        binding.fullscreenPlayerView.setOnClickListener {
            if (isLocked) return@setOnClickListener
            toggleOverlay()
        }

        binding.fsPlayPause.setOnClickListener { togglePlayPause() }
        binding.fsPrev.setOnClickListener { navigateChannel(-1) }
        binding.fsNext.setOnClickListener { navigateChannel(1) }
        binding.fsMute.setOnClickListener { toggleMute() }
        binding.fsFavorite.setOnClickListener { toggleFavorite() }
        binding.fsLock.setOnClickListener { toggleLock() }
        binding.fsExitFullscreen.setOnClickListener { finish() }
    }

    /**
     * Any pending hide is cancelled first. Showing the overlay posts a fresh hide; for example,
     * shown at t=0, it disappears at t=4 s unless a control press calls resetTimer.
     */
    private fun toggleOverlay() {
        binding.fsOverlay.removeCallbacks(hideOverlayRunnable)
        if (binding.fsOverlay.isVisible) {
            hideOverlay()
        } else {
            binding.fsOverlay.visibility = View.VISIBLE
            binding.fsOverlay.postDelayed(hideOverlayRunnable, 4000L)
        }
    }

    private fun hideOverlay() {
        binding.fsOverlay.removeCallbacks(hideOverlayRunnable)
        binding.fsOverlay.visibility = View.GONE
    }

    /**
     * Every control press restarts the 4000 ms countdown, so the overlay stays up while it is
     * being used.
     */
    private fun resetTimer() {
        binding.fsOverlay.removeCallbacks(hideOverlayRunnable)
        binding.fsOverlay.postDelayed(hideOverlayRunnable, 4000L)
    }

    /**
     * Resuming passes PlayerManager.currentUrl to play, and that call is skipped when no URL is
     * set.
     */
    private fun togglePlayPause() {
        if (isPaused) {
            isPaused = false
            val url = PlayerManager.currentUrl
            if (url.isNotEmpty()) PlayerManager.play(url)
            binding.fsPlayPause.setImageResource(R.drawable.ic_pause)
        } else {
            isPaused = true
            PlayerManager.pause()
            binding.fsPlayPause.setImageResource(R.drawable.ic_play)
        }
        resetTimer()
    }

    /**
     * Direction is -1 for previous and 1 for next. The channel change itself is left to the
     * broadcast's receiver; channelChanged then shows the new channel.
     */
    private fun navigateChannel(direction: Int) {
        // channelChanged is the result receiver of this ordered broadcast, so it runs after every
        // other receiver. With a null scheduler it runs on the main thread, where it may touch the
        // views.
        sendOrderedBroadcast(Intent("prueba.teoricacr.NAVIGATE_CHANNEL").apply {
            putExtra("direction", direction)
        }, null, channelChanged, null, RESULT_OK, null, null)
        resetTimer()
    }

    private fun toggleMute() {
        isMuted = !isMuted
        PlayerManager.setMute(isMuted)
        updateMuteIcon()
        resetTimer()
    }

    private fun updateMuteIcon() {
        binding.fsMute.setImageResource(
            if (isMuted) R.drawable.ic_volume_off else R.drawable.ic_volume_on
        )
    }

    private fun toggleFavorite() {
        sendBroadcast(Intent("prueba.teoricacr.TOGGLE_FAVORITE"))
        // Favorites are kept by channel id, as the channels screen keeps them.
        val id = PlayerManager.lastChannelId
        val prefs = getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
        // The set returned by getStringSet must not be modified in place, so it is copied before
        // editing and the copy is written back.
        val favs = prefs.getStringSet("favorites", mutableSetOf())!!.toMutableSet()
        // If lastChannelId is already stored it is removed and the outline icon is shown;
        // otherwise it is added and the filled icon is shown.
        if (id in favs) {
            favs.remove(id)
            binding.fsFavorite.setImageResource(R.drawable.ic_favorite_outline)
        } else {
            favs.add(id)
            binding.fsFavorite.setImageResource(R.drawable.ic_favorite_filled)
        }
        prefs.edit().putStringSet("favorites", favs).apply()
        resetTimer()
    }

    private fun updateFavoriteIcon() {
        // The non-null default lets the !! hold when no favorites have been saved yet.
        val favs = getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE).getStringSet("favorites", emptySet())!!
        binding.fsFavorite.setImageResource(
            if (PlayerManager.lastChannelId in favs) R.drawable.ic_favorite_filled else R.drawable.ic_favorite_outline
        )
    }

    /**
     * Only fsLock stays visible while locked, drawn at full alpha instead of 0.67. Locking cancels
     * the auto-hide so the overlay stays as it is, and unlocking restarts the countdown.
     */
    private fun toggleLock() {
        isLocked = !isLocked
        binding.fsLock.setImageResource(
            if (isLocked) R.drawable.ic_lock else R.drawable.ic_lock_open
        )
        binding.fsLock.alpha = if (isLocked) 1.0f else 0.67f
        val vis = if (isLocked) View.GONE else View.VISIBLE
        binding.fsFavorite.visibility = vis
        binding.fsPrev.visibility = vis
        binding.fsPlayPause.visibility = vis
        binding.fsNext.visibility = vis
        binding.fsMute.visibility = vis
        binding.fsExitFullscreen.visibility = vis
        binding.fsChannelName.visibility = vis
        binding.fsOverlayLogo.visibility = vis
        if (isLocked) {
            binding.fsOverlay.removeCallbacks(hideOverlayRunnable)
        } else {
            resetTimer()
        }
    }

    /**
     * Reattaches the player and rebuilds the mute and paused flags from PlayerManager and the
     * player itself.
     */
    override fun onResume() {
        super.onResume()
        val player = PlayerManager.getPlayer(this)
        binding.fullscreenPlayerView.player = player
        isMuted = PlayerManager.isMuted
        updateMuteIcon()
        isPaused = !player.isPlaying
        binding.fsPlayPause.setImageResource(
            if (isPaused) R.drawable.ic_play else R.drawable.ic_pause
        )
    }

    override fun onPause() {
        super.onPause()
        // While the activity is not in the foreground, the view holds no player until onResume
        // attaches it again.
        binding.fullscreenPlayerView.player = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending hide so the runnable does not run against this activity's views after
        // it is destroyed.
        binding.fsOverlay.removeCallbacks(hideOverlayRunnable)
        binding.fullscreenPlayerView.player = null
    }

    /**
     * When locked, back unlocks and every other key is consumed. When unlocked, the media keys
     * play or pause, the left and right D-pad keys change channel, center and enter toggle the
     * overlay, and back closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        if (isLocked) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                toggleLock()
                return true
            }
            return true
        }
        when (keyCode) {
            // PLAY only resumes and PAUSE only pauses; each leaves the other state as it is.
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (isPaused) togglePlayPause(); return true
            }
            android.view.KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (!isPaused) togglePlayPause(); return true
            }
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                navigateChannel(-1); return true
            }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                navigateChannel(1); return true
            }
            android.view.KeyEvent.KEYCODE_DPAD_CENTER,
            android.view.KeyEvent.KEYCODE_ENTER -> {
                toggleOverlay(); return true
            }
            android.view.KeyEvent.KEYCODE_BACK -> {
                finish(); return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
