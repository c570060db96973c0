/*
 * Hosts the app's single screen: a fragment container switched between six sections, a top menu
 * used in landscape or on TV, a bottom bar used on portrait phones, a search bar, a clock and a
 * full-screen web overlay. Every section change goes through navigateTo, which updates
 * currentSection, repaints both navigations and hides the old fragment while showing or adding the
 * new one by its tag, so each section's fragment is created once and then kept. Search text goes
 * only to the current section's fragment when it implements Searchable. The section name survives
 * recreation through the saved state, and onCreate restores it before any highlighting.
 */
package prueba.teoricacr.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import prueba.teoricacr.R
import prueba.teoricacr.databinding.ActivityMainBinding
import prueba.teoricacr.ui.fragments.AgendaFragment
import prueba.teoricacr.ui.fragments.ChannelsFragment
import prueba.teoricacr.ui.fragments.MoreFragment
import prueba.teoricacr.ui.fragments.MoviesFragment
import prueba.teoricacr.ui.fragments.SeriesFragment
import prueba.teoricacr.ui.fragments.SettingsFragment
import prueba.teoricacr.ui.notifications.EventNotificationService
import prueba.teoricacr.ui.notifications.NotificationWorker
import prueba.teoricacr.ui.player.PlayerManager

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the Section name; onCreate reads it
         * back with Section.valueOf.
         */
        private const val KEY_SECTION = "current_section"
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * True only while syncBottomNav assigns selectedItemId, so the bar's item listener ignores the
     * selection it triggers instead of calling navigateTo a second time.
     */
    private var isSyncingNav  = false
    /**
     * Makes onResume schedule the update check at most once per activity instance; it is not
     * saved, so a recreated activity schedules it again.
     */
    private var updateChecked = false

    /**
     * Section whose fragment is currently shown; navigateTo changes it before committing the
     * transaction, and broadcastSearch and onBackPressed use it to find the visible fragment by
     * tag.
     */
    private var currentSection: Section = Section.CHANNELS

    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    /**
     * The leanback feature marks a TV; together with landscape it selects the top-menu layout in
     * every check of this class.
     */
    private fun isTV() = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    private val clockHandler  = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Reposts itself every 1,000 ms on the main looper, so once started in onCreate the clock
     * keeps ticking until onDestroy removes the callback; updateClock itself returns early on
     * portrait phones.
     */
    private val clockRunnable = object : Runnable {
        override fun run() {
            updateClock()
            clockHandler.postDelayed(this, 1_000)
        }
    }

    /**
     * SETTINGS has a fragment but no bottom-bar item, so syncBottomNav leaves the bar unchanged
     * for it.
     */
    private enum class Section { CHANNELS, AGENDA, MOVIES, SERIES, SETTINGS, MORE }

    /**
     * One fixed tag per section. Fragments are found only by these tags, so they must stay
     * distinct and stable, or fragments restored after recreation would no longer be found.
     */
    private val FRAG_TAGS = mapOf(
        Section.CHANNELS  to "frag_channels",
        Section.AGENDA    to "frag_agenda",
        Section.MOVIES    to "frag_movies",
        Section.SERIES    to "frag_series",
        Section.SETTINGS  to "frag_settings",
        Section.MORE      to "frag_more"
    )

    /**
     * Order matters: the saved section is restored first so later highlighting uses it, and the
     * navigation visibility is set before the navigations are wired and synced.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ── Restaurar sección si viene de rotación ────────────────────────────
        savedInstanceState?.getString(KEY_SECTION)?.let { saved ->
            try { currentSection = Section.valueOf(saved) }
            catch (_: Exception) { currentSection = Section.CHANNELS }
        }

        // Must run before syncBottomNav, which returns early unless the bottom bar is VISIBLE.
        applyOrientationLayout()
        setupTopNav()
        setupBottomNav()
        setupSearch()
        setupShare()
        setupSettings()
        // Posting immediately fills the time and date without waiting for the first second to
        // pass.
        clockHandler.post(clockRunnable)
        requestNotifPermission()
        // Called on every creation, rotations included.
        NotificationWorker.schedule(this)

        // A fresh launch may carry a notification extra that picks the starting section; on
        // recreation the fragment manager restores the fragments itself, so only the highlights
        // are repainted for the restored currentSection.
        if (savedInstanceState == null) {
            // Primera apertura: procesar deep-link si vino desde una notificación
            handleNotificationIntent(intent)
        } else {
            // Rotación / recreación: solo resincronizar UI
            highlightTopNav(currentSection)
            syncBottomNav(currentSection)
        }
    }

    // ── Guardar estado antes de destrucción ───────────────────────────────────
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the enum name; a name that no longer matches a Section falls back to CHANNELS in
        // onCreate.
        outState.putString(KEY_SECTION, currentSection.name)
    }

    // ── Orientación / TV ──────────────────────────────────────────────────────

    private fun applyOrientationLayout() {
        val landscape = isLandscape()
        val tv        = isTV()
        // Landscape phones and TVs use the top menu and hide the bottom bar; portrait phones do
        // the reverse. Example: a phone rotated to landscape gets bottomNavBar GONE and the four
        // tabs, the time and the date VISIBLE.
        if (landscape || tv) {
            binding.bottomNavBar.visibility = View.GONE
            showTopMenu(true)
        } else {
            binding.bottomNavBar.visibility = View.VISIBLE
            showTopMenu(false)
        }
    }

    /**
     * The share icon is always the inverse of the top menu, while the settings gear is shown in
     * both layouts.
     */
    private fun showTopMenu(show: Boolean) {
        val vis = if (show) View.VISIBLE else View.GONE
        trySetVisibility(binding.navChannels,  vis)
        trySetVisibility(binding.navAgenda,    vis)
        trySetVisibility(binding.navMovies,    vis)
        trySetVisibility(binding.navSeries,    vis)
        trySetVisibility(binding.tvTime,       vis)
        trySetVisibility(binding.tvDate,       vis)
        // Compartir solo visible cuando el menú superior está oculto
        trySetVisibility(binding.ivShare,       if (show) View.GONE else View.VISIBLE)
        trySetVisibility(binding.navSettings, View.VISIBLE)
    }

    /**
     * Null views are skipped and a failing view does not stop the remaining visibility changes.
     */
    private fun trySetVisibility(v: View?, vis: Int) {
        try { v?.visibility = vis } catch (e: Exception) {}
    }

    private fun updateClock() {
        // Only the top-menu layout shows the clock, so portrait phones skip the formatting on
        // every tick.
        if (!isLandscape() && !isTV()) {
            return
        }
        val cal = java.util.Calendar.getInstance(java.util.TimeZone.getDefault())
        try {
            // Time is 12-hour with an AM/PM marker in the device locale, e.g. 03:07 PM; the date
            // line always uses Spanish month names with a literal word between day and month.
            binding.tvTime.text = java.text.SimpleDateFormat("hh:mm a", java.util.Locale.getDefault()).apply { timeZone = java.util.TimeZone.getDefault() }.format(cal.time)
            binding.tvDate.text = java.text.SimpleDateFormat("dd 'de' MMMM", java.util.Locale("es")).apply { timeZone = java.util.TimeZone.getDefault() }.format(cal.time)
        } catch (e: Exception) {}
    }

    // ── Top nav ───────────────────────────────────────────────────────────────

    private fun setupTopNav() {
        // Each of the four section tabs navigates on click; focus changes only matter for D-pad
        // use in the top-menu layout.
        listOf(
            binding.navChannels to Section.CHANNELS,
            binding.navAgenda   to Section.AGENDA,
            binding.navMovies   to Section.MOVIES,
            binding.navSeries   to Section.SERIES
        ).forEach { (view, section) ->
            view.setOnClickListener { navigateTo(section) }
            view.setOnFocusChangeListener { _, hasFocus ->
                if (isLandscape() || isTV()) {
                    // highlightFocusedNav ignores hasFocus and marks the tab selected only when it
                    // is the current section, so moving focus across tabs does not change which
                    // tab reads as selected.
                    highlightFocusedNav(view, hasFocus)
                }
            }
        }

        try {
            // navMore is fetched by id rather than through the binding and may be absent from the
            // inflated layout, so every use is null-aware.
            val navMore = binding.root.findViewById<TextView>(R.id.navMore)
            navMore?.setOnClickListener { navigateTo(Section.MORE) }
            navMore?.setOnFocusChangeListener { _, hasFocus ->
                if (isLandscape() || isTV()) highlightFocusedNav(navMore, hasFocus)
            }
        } catch (_: Exception) {}

        binding.navSettings.setOnClickListener { navigateTo(Section.SETTINGS) }
        binding.navSettings.setOnFocusChangeListener { _, hasFocus ->
            if (isLandscape() || isTV()) {
                try {
                    // The gear turns red while focused and stays red while Settings is the current
                    // section; otherwise it returns to the secondary text colour.
                    val isActive = hasFocus || currentSection == Section.SETTINGS
                    binding.navSettings.setColorFilter(
                        ContextCompat.getColor(this, if (isActive) R.color.red_primary else R.color.text_secondary)
                    )
                } catch (_: Exception) {}
            }
        }
    }

    private fun highlightFocusedNav(view: View, hasFocus: Boolean) {
        view.let {
            // Maps the view id to its section; any id outside the five tabs is never marked
            // selected.
            val active = when (it.id) {
                R.id.navChannels -> currentSection == Section.CHANNELS
                R.id.navAgenda   -> currentSection == Section.AGENDA
                R.id.navMovies   -> currentSection == Section.MOVIES
                R.id.navSeries   -> currentSection == Section.SERIES
                R.id.navMore     -> currentSection == Section.MORE
                else -> false
            }
            it.isSelected = active
        }
    }

    private fun highlightTopNav(section: Section) {
        // Does nothing on portrait phones, where the top tabs are hidden; onCreate and onResume
        // call it again after the layout is known.
        if (!isLandscape() && !isTV()) {
            return
        }
        val pairs = listOf(
            binding.navChannels to Section.CHANNELS,
            binding.navAgenda   to Section.AGENDA,
            binding.navMovies   to Section.MOVIES,
            binding.navSeries   to Section.SERIES
        )
        // Exactly one of the four tabs turns white and bold; when the section is SETTINGS or MORE
        // all four turn secondary and normal.
        pairs.forEach { (view, s) ->
            val active = s == section
            view.isSelected = active
            view.setTextColor(ContextCompat.getColor(this, if (active) R.color.white else R.color.text_secondary))
            view.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
        }
        try {
            val navMore = binding.root.findViewById<TextView>(R.id.navMore)
            val mActive = section == Section.MORE
            navMore?.setTextColor(ContextCompat.getColor(this, if (mActive) R.color.white else R.color.text_secondary))
            navMore?.setTypeface(null, if (mActive) Typeface.BOLD else Typeface.NORMAL)
            navMore?.isSelected = mActive
        } catch (_: Exception) {}
        
        // Engranaje
        try {
            // Here the gear colour tracks only whether Settings is current; the focus colour is
            // handled by its focus listener.
            binding.navSettings.setColorFilter(
                ContextCompat.getColor(this, if (section == Section.SETTINGS) R.color.red_primary else R.color.text_secondary)
            )
        } catch (e: Exception) {}
    }

    // ── Bottom nav ────────────────────────────────────────────────────────────

    private fun setupBottomNav() {
        // Returning true lets the bar mark the item selected; false for an unknown id leaves the
        // selection as it was.
        binding.bottomNavBar.setOnItemSelectedListener { item ->
            if (isSyncingNav) return@setOnItemSelectedListener true
            when (item.itemId) {
                R.id.menuChannels -> navigateTo(Section.CHANNELS)
                R.id.menuAgenda   -> navigateTo(Section.AGENDA)
                R.id.menuMovies   -> navigateTo(Section.MOVIES)
                R.id.menuSeries   -> navigateTo(Section.SERIES)
                R.id.menuMore     -> navigateTo(Section.MORE)
                else              -> return@setOnItemSelectedListener false
            }
            true
        }
    }

    private fun syncBottomNav(section: Section) {
        // Only a visible bar is updated, so callers set the layout first, as onCreate does through
        // applyOrientationLayout.
        if (binding.bottomNavBar.visibility != View.VISIBLE) {
            return
        }
        val itemId = when (section) {
            Section.CHANNELS -> R.id.menuChannels
            Section.AGENDA   -> R.id.menuAgenda
            Section.MOVIES   -> R.id.menuMovies
            Section.SERIES   -> R.id.menuSeries
            Section.MORE     -> R.id.menuMore
            // Settings has no bottom item, so the bar keeps showing the previous section while
            // Settings is open.
            Section.SETTINGS -> return
        }
        // The flag spans only the assignment below, during which the bar invokes its item
        // listener, which then returns early.
        isSyncingNav = true
        binding.bottomNavBar.selectedItemId = itemId
        isSyncingNav = false
    }

    // ── Navegación ────────────────────────────────────────────────────────────

    private fun navigateTo(section: Section): Boolean {
        // Re-selecting the current section is a no-op only if its fragment exists; on first launch
        // currentSection already equals CHANNELS but no fragment exists yet, so the code goes on
        // and creates it.
        if (currentSection == section &&
            supportFragmentManager.findFragmentByTag(FRAG_TAGS[section]) != null) return true
        // Closing the search first sends its empty query to the section being left.
        if (binding.searchBarContainer.visibility == View.VISIBLE) {
            toggleSearch(false)
        }

        // prev is needed after currentSection changes, to hide the old fragment and to decide
        // whether to pause the player.
        val prev = currentSection
        currentSection = section

        highlightTopNav(section)
        syncBottomNav(section)

        // All hide, show and add calls go into one transaction, so the fade animations run
        // together when it is committed.
        val tx = supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)

        // Pausar reproductor al salir de canales
        if (prev == Section.CHANNELS && section != Section.CHANNELS) {
            // Playback is paused when leaving channels and resumed only when an existing channels
            // fragment is shown again.
            PlayerManager.pause()
        }

        // When prev equals section, the fragment-missing case, nothing is found here and nothing
        // is hidden.
        supportFragmentManager.findFragmentByTag(FRAG_TAGS[prev])?.let { tx.hide(it) }

        // The non-null assertion holds because FRAG_TAGS has an entry for every Section value.
        val tag      = FRAG_TAGS[section]!!
        val existing = supportFragmentManager.findFragmentByTag(tag)
        if (existing != null) {
            tx.show(existing)
            // Reanudar reproductor al volver a canales
            if (section == Section.CHANNELS) {
                // A newly added channels fragment gets no resume call here.
                PlayerManager.resume()
            }
        } else {
            val frag = when (section) {
                Section.CHANNELS -> ChannelsFragment()
                Section.AGENDA   -> AgendaFragment()
                Section.MOVIES   -> MoviesFragment()
                Section.SERIES   -> SeriesFragment()
                Section.SETTINGS -> SettingsFragment()
                Section.MORE     -> MoreFragment()
            }
            // Fragments are added, never replaced, so earlier sections stay alive but hidden and
            // keep their state.
            tx.add(R.id.fragmentContainer, frag, tag)
        }
        // commit only schedules the transaction, so a findFragmentByTag right after this call may
        // not yet see a newly added fragment.
        tx.commit()
        return true
    }

    // ── WebView interno ───────────────────────────────────────────────────────

    private var internalWebView: WebView? = null
    private var internalContainer: FrameLayout? = null

    /**
     * Only one overlay exists at a time: any previous WebView is destroyed and its container
     * removed before a new one is built.
     */
    fun openInternalWebView(url: String, title: String) {
        internalWebView?.destroy()
        // The overlay goes straight onto the window's decor view with a very high elevation, so it
        // covers the whole activity layout, both navigations included.
        val root = window.decorView as FrameLayout
        internalContainer?.let { root.removeView(it) }

        val container = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
            elevation = 9999f
        }

        // The close button's padding and margins are raw pixel values, not dp.
        val btnClose = TextView(this).apply {
            text      = "✕  Cerrar"
            textSize  = 13f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC000000"))
            setPadding(24, 16, 24, 16)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            ).apply {
                topMargin   = 48
                marginEnd   = 16
            }
            elevation = 10f
            setOnClickListener { closeInternalWebView() }
        }

        val wv = WebView(this).apply {
            settings.javaScriptEnabled                = true
            settings.domStorageEnabled                = true
            settings.loadWithOverviewMode             = true
            settings.useWideViewPort                  = true
            settings.mediaPlaybackRequiresUserGesture = false
            settings.mixedContentMode                 = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            settings.setSupportMultipleWindows(false)
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.userAgentString =
                "Mozilla/5.0 (Linux; Android 11) AppleWebKit/537.36 " +
                        "Chrome/120.0.0.0 Safari/537.36"
            webViewClient = object : WebViewClient() {
                // URLs starting with one of the listed app schemes are dropped; every other URL is
                // loaded into this same WebView, so link navigation stays inside the overlay.
                override fun shouldOverrideUrlLoading(v: WebView, req: WebResourceRequest): Boolean {
                    val u = req.url.toString()
                    if (listOf("intent:","market:","whatsapp:","telegram:","mailto:","tel:","fb:","twitter:").any { u.startsWith(it) }) return true
                    v.loadUrl(u)
                    return true
                }
                override fun onPageFinished(v: WebView?, u: String?) {
                    super.onPageFinished(v, u)
                    // After each page load the script replaces window.open with a stub, suppresses
                    // blur handlers and sets every link target to _self; a MutationObserver
                    // reapplies the target change whenever the body's subtree changes, so links
                    // added later behave the same.
                    v?.evaluateJavascript("""(function(){
    window.open=function(){return{focus:function(){},close:function(){}};};
    window.onblur=null; document.onblur=null;
    window.addEventListener('blur',function(e){e.stopImmediatePropagation();},true);
    function fx(){document.querySelectorAll('a[target]').forEach(function(a){a.setAttribute('target','_self');});}
    fx(); new MutationObserver(fx).observe(document.body,{childList:true,subtree:true});
})();""", null)
                }
            }
        }

        // addView order sets drawing order: the WebView first, the close button over it.
        container.addView(wv, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        container.addView(btnClose)   // encima del WebView

        root.addView(container)
        // References are stored before loading starts, so Back and the close button can reach the
        // overlay while the first page is still loading.
        internalWebView   = wv
        internalContainer = container
        wv.loadUrl(url)
    }

    /**
     * With no overlay open, both null-aware steps do nothing; resetting internalContainer to null
     * is what makes onBackPressed stop routing Back here.
     */
    private fun closeInternalWebView() {
        internalWebView?.destroy()
        val root = window.decorView as FrameLayout
        internalContainer?.let { root.removeView(it) }
        internalWebView   = null
        internalContainer = null
    }

    // ── Búsqueda ──────────────────────────────────────────────────────────────

    private fun setupSearch() {
        binding.ivSearch.setOnClickListener { toggleSearch(true) }
        // Closing both hides the bar and sends an empty query, so the current section's fragment
        // drops its filter.
        binding.ivCloseSearch.setOnClickListener { toggleSearch(false); broadcastSearch("") }

        // TextWatcher
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every change forwards the trimmed text, e.g. typing "  abc " sends "abc";
                // clearing the field sends an empty string.
                broadcastSearch(s?.toString()?.trim() ?: "")
            }
        })

        // IME Search
        binding.etSearch.setOnEditorActionListener { _, _, _ ->
            broadcastSearch(binding.etSearch.text?.toString()?.trim() ?: "")
            // Confirming the search on a TV or in landscape hides the keyboard and hands focus to
            // the content; on portrait phones focus stays in the field.
            if (isLandscape() || isTV()) {
                focusFragment()
            }
            true
        }

        // Flechas Teclado
        binding.etSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false
            }
            // Arrow-key handling applies only to the top-menu layout; portrait phones keep the
            // default behaviour.
            if (!isLandscape() && !isTV()) {
                return@setOnKeyListener false
            }
            
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    focusFragment()
                    true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left leaves the field only from the very start of the text and Right only
                    // from the end; otherwise the cursor moves normally. Example: with "abc" and
                    // the cursor after "c", selectionEnd 3 >= length 3, so focus jumps to the
                    // close icon.
                    if (binding.etSearch.selectionStart == 0) {
                        binding.ivSearch.requestFocus()
                        true
                    } else false
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val len = binding.etSearch.text?.length ?: 0
                    if (binding.etSearch.selectionEnd >= len) {
                        binding.ivCloseSearch.requestFocus()
                        true
                    } else false
                }
                else -> false
            }
        }

        binding.ivCloseSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                binding.etSearch.requestFocus()
                // The cursor is put at the end, so one more Right press returns focus to the close
                // icon straight away.
                binding.etSearch.setSelection(binding.etSearch.text?.length ?: 0)
                true
            } else false
        }
    }

    /**
     * The keyboard is hidden at once, and the focus move below is posted to run 100 ms later.
     */
    private fun focusFragment() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Ocultar el teclado
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)

        // Esperar 100 ms antes de mover el foco al contenido
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // Intentar enfocar el primer item de la lista (usando View.FOCUS_DOWN = 130)
            val first = binding.fragmentContainer.focusSearch(View.FOCUS_DOWN)
            // When nothing focusable is found below, the container itself takes focus so D-pad
            // input still lands in the content.
            if (first != null) {
                first.requestFocus()
            } else {
                binding.fragmentContainer.requestFocus()
            }
        }, 100)
    }

    private fun toggleSearch(show: Boolean) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            // Opening always starts from an empty field; focus is requested now and again 50 ms
            // later, together with the keyboard request.
            binding.searchBarContainer.visibility = View.VISIBLE
            if (!isLandscape() && !isTV()) {
                // Elevation is raised only in the portrait layout.
                binding.searchBarContainer.elevation = 10f
            }
            binding.etSearch.text?.clear()
            binding.etSearch.requestFocus()
            
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                binding.etSearch.requestFocus()
                imm.showSoftInput(binding.etSearch, InputMethodManager.SHOW_IMPLICIT)
            }, 50)
        } else {
            binding.searchBarContainer.visibility = View.GONE
            imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
            // Clearing the text fires the TextWatcher, which sends an empty query to the current
            // section.
            binding.etSearch.text?.clear()
        }
    }

    private fun broadcastSearch(query: String) {
        // The query reaches only the current section's fragment; a missing fragment or one that
        // does not implement Searchable gets nothing.
        val tag = FRAG_TAGS[currentSection] ?: return
        val f = supportFragmentManager.findFragmentByTag(tag)
        (f as? Searchable)?.onSearch(query)
    }

    // ── Ajustes ───────────────────────────────────────────────────────────────

    private fun setupSettings() {
        try {
            // Assigns a listener that also navigates to Settings, replacing the one set in
            // setupTopNav.
            binding.navSettings.setOnClickListener { navigateTo(Section.SETTINGS) }
        } catch (e: Exception) {}
    }

    // ── Compartir ────────────────────────────────────────────────────────────
    private fun setupShare() {
        try {
            // Sends a plain-text message through the system chooser; the icon is visible only in
            // the portrait phone layout.
            binding.ivShare.setOnClickListener {
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Total TV")
                    putExtra(Intent.EXTRA_TEXT,
                        "Mira Total TV — canales, series, películas y más.\n" +
                        "https://play.google.com/store/apps/details?id=prueba.teoricacr")
                }
                startActivity(Intent.createChooser(sendIntent, "Compartir Total TV"))
            }
        } catch (e: Exception) {}
    }

    // ── Back ──────────────────────────────────────────────────────────────────

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back closes layers in order: the web overlay, then the search bar, then lets
        // AgendaFragment consume it, and only then the default action, which, since no fragment
        // was added to the back stack, leaves the activity.
        if (internalContainer != null) { closeInternalWebView(); return }
        if (binding.searchBarContainer.visibility == View.VISIBLE) {
            toggleSearch(false); broadcastSearch(""); return
        }
        val tag = FRAG_TAGS[currentSection]
        val f   = if (tag != null) supportFragmentManager.findFragmentByTag(tag)
        else supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Only AgendaFragment can intercept Back; a true result means it handled the press itself.
        if (f is AgendaFragment && f.onBackPressedInternal()) return
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    // Lleva el foco al botón de búsqueda de la barra superior
    fun focusTopNav() {
        binding.ivSearch.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // A fragment is created only when none of the six tags is found, so resuming after a pause
        // or a recreation keeps the existing fragments; highlights and layout are reapplied on
        // every resume.
        val restored = FRAG_TAGS.values.any { supportFragmentManager.findFragmentByTag(it) != null }
        if (!restored) navigateTo(currentSection)
        highlightTopNav(currentSection)
        syncBottomNav(currentSection)
        applyOrientationLayout()

        // Comprobar actualizaciones una vez por sesión, 1,5 s después
        if (!updateChecked) {
            updateChecked = true
            // Deferred 1.5 s and skipped if by then the activity is finishing or destroyed, so
            // AppUpdateManager is not handed a dead activity.
            android.os.Handler(android.os.Looper.getMainLooper())
                .postDelayed({
                    if (!isFinishing && !isDestroyed)
                        AppUpdateManager.checkAndShow(this)
                }, 1500L)
        }
    }

    private fun requestNotifPermission() {
        // The runtime notification permission exists only from Android 13 (TIRAMISU); older
        // versions skip the request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(
                    this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 100)
            }
        }
    }

    // ── Deep-link desde notificación ──────────────────────────────────────────
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this intent once a new one reaches the running
        // instance.
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(i: Intent?) {
        // Only the agenda target is recognised; any other or absent extra opens channels, and only
        // when no section fragment exists, so a plain tap keeps the user's current section.
        when (i?.getStringExtra(EventNotificationService.EXTRA_NAVIGATE_TO)) {
            EventNotificationService.NAV_AGENDA -> {
                navigateTo(Section.AGENDA)
            }
            else     -> {
                val restored = FRAG_TAGS.values.any { supportFragmentManager.findFragmentByTag(it) != null }
                if (!restored) navigateTo(Section.CHANNELS)
            }
        }
    }

    override fun onStop() { super.onStop() }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Stops the clock loop, releases the shared player and destroys any open overlay WebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        clockHandler.removeCallbacks(clockRunnable)
        PlayerManager.release() // Liberar el reproductor al destruir la actividad
        internalWebView?.destroy()
    }
}
