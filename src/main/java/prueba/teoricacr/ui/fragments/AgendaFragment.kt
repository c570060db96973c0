/*
 * Loads the day's agenda events off the main thread and merges them into one entry per event
 * title, each with a live, finished or upcoming status and a packed set of stream options. It
 * shows them in a RecyclerView that is a one-column list in portrait and a three-column grid in
 * landscape. loadEvents drives the flow: buildEventList and processOptionNames build the data, the
 * adapter receives it, and allEvents keeps a copy that onSearch filters. In landscape, choosing an
 * event opens a full-screen dialog built in code whose option rows are wired for D-pad focus; a
 * chosen row or a portrait adapter click ends in openStream.
 */
package prueba.teoricacr.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import prueba.teoricacr.R
import prueba.teoricacr.data.model.AgendaEvent
import prueba.teoricacr.databinding.FragmentAgendaBinding
import prueba.teoricacr.ui.Searchable
import prueba.teoricacr.ui.adapter.AgendaAdapter
import prueba.teoricacr.ui.notifications.EventNotificationService
import prueba.teoricacr.ui.player.StreamInterceptActivity

/**
 * Implements Searchable so the host can push query text into onSearch; allEvents is the unfiltered
 * source for that search and is replaced on each successful load.
 */
class AgendaFragment : Fragment(), Searchable {

    private var _binding: FragmentAgendaBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; code that may run after the view is gone,
     * such as the coroutine in loadEvents, reads _binding instead and stops on null.
     */
    private val binding get() = _binding!!
    private val BADGE_COLOR = "#e43c34"
    private lateinit var adapter: AgendaAdapter
    private var allEvents = listOf<AgendaEvent>()
    private val isLandscape get() = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAgendaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isLandscape) {
            binding.rvAgenda.layoutManager = GridLayoutManager(requireContext(), 3)
            // In the 3-column landscape grid, D-pad up on positions 0..2 returns true, so focus
            // does not leave the list upward from its first row. The focused row gets the keys,
            // so the guard is set on each row as it is attached.
            val upGuard = View.OnKeyListener { _, keyCode, _ ->
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) return@OnKeyListener false
                // Only a grid layout manager applies the guard; with any other layout manager the
                // key passes through unconsumed.
                binding.rvAgenda.layoutManager as? GridLayoutManager ?: return@OnKeyListener false
                val focused = binding.rvAgenda.focusedChild ?: return@OnKeyListener false
                // Positions 0..2 are the first row of the 3-column grid; a view with no adapter
                // position yields -1, which falls outside the range, so the key is not consumed.
                val pos = binding.rvAgenda.getChildAdapterPosition(focused)
                pos in 0 until 3
            }
            binding.rvAgenda.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                // Every attached row gets the same listener, including recycled rows that are
                // attached again, so the guard is active on whichever row holds focus.
                override fun onChildViewAttachedToWindow(view: View) = view.setOnKeyListener(upGuard)
                override fun onChildViewDetachedFromWindow(view: View) = Unit
            })
        } else {
            binding.rvAgenda.layoutManager = LinearLayoutManager(requireContext())
            binding.rvAgenda.setOnKeyListener(null)
        }

        // The adapter's click callback opens the chosen URL under the event name; landscape also
        // registers an options callback that sends the event to showOptionsDialog.
        adapter = AgendaAdapter(!isLandscape) { ev, url -> openStream(url, ev.name) }
        if (isLandscape) adapter.setOnShowOptions { ev -> showOptionsDialog(ev) }
        binding.rvAgenda.adapter = adapter

        // The button stays disabled with its progress label until loadEvents reaches its success
        // or error branch, both of which re-enable it.
        binding.btnRefresh.setOnClickListener {
            binding.btnRefresh.text = "↻  Actualizando..."
            binding.btnRefresh.isEnabled = false
            loadEvents()
        }

        loadEvents()
    }

    /**
     * Shows the loading state, then in lifecycleScope builds the events on Dispatchers.IO, submits
     * them, fetches the agenda date and finally swaps the loading text for the list.
     * lifecycleScope follows the fragment, not its view, so the view can be destroyed between
     * steps; each resume after withContext rechecks _binding and quits silently on null.
     */
    private fun loadEvents() {
        val b = _binding ?: return
        b.tvLoading.visibility = View.VISIBLE
        b.rvAgenda.visibility = View.GONE
        b.tvAgendaTitle.text = "Cargando agenda..."

        lifecycleScope.launch {
            try {
                val events = withContext(Dispatchers.IO) { buildEventList() }
                if (_binding == null) return@launch
                allEvents = events
                // The adapter gets the list before the date is fetched, but rvAgenda stays hidden
                // until the title is set below.
                adapter.submitList(allEvents)

                val agendaDate = withContext(Dispatchers.IO) { fetchAgendaDate() }
                val b3 = _binding ?: return@launch
                // The fallback date uses Bogota time with zero padding; Calendar.MONTH is
                // zero-based, so day 5 of month index 2 formats as 05/03 followed by the
                // four-digit year.
                val now = Calendar.getInstance(TimeZone.getTimeZone("America/Bogota"))
                val todayStr = "%02d/%02d/%04d".format(
                    now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.YEAR)
                )
                b3.tvAgendaTitle.text = "Agenda del ${agendaDate ?: todayStr}"
                b3.tvLoading.visibility = View.GONE
                b3.rvAgenda.visibility = View.VISIBLE
                b3.btnRefresh.text = "↻  Actualizar"
                b3.btnRefresh.isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
                val b2 = _binding ?: return@launch
                adapter.submitList(emptyList())
                b2.tvAgendaTitle.text = "Agenda"
                b2.tvLoading.text = "No se pudo cargar la agenda"
                b2.tvLoading.visibility = View.VISIBLE
                b2.rvAgenda.visibility = View.GONE
                b2.btnRefresh.text = "↻  Reintentar"
                b2.btnRefresh.isEnabled = true
            }
        }
    }

    /**
     * Fetches raw entries, merges those sharing a title into one AgendaEvent and sorts the result.
     * Status compares the current Colombia clock time with the event's hour and minute only, so
     * every event is judged as a time of the current day.
     */
    suspend fun buildEventList(): List<AgendaEvent> {
        val eventos = EventNotificationService.fetchEvents()

        val nowUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Minutes since midnight in UTC, 0..1439. At 03:00 UTC this is 180; minus 300 gives -120,
        // and the double modulo below turns that into 1320, which is 22:00 on the previous
        // Colombia day.
        val nowUtcMin = nowUtc.get(Calendar.HOUR_OF_DAY) * 60 + nowUtc.get(Calendar.MINUTE)
        // Colombia time is UTC-5
        val nowColMin = ((nowUtcMin - 5 * 60) % 1440 + 1440) % 1440

        // groupBy keeps titles in first-appearance order and mapIndexed numbers the groups in that
        // order, so id follows grouping order, not the final sorted order. The first item of a
        // group supplies time and category for the whole event.
        return eventos.groupBy { it.title }.entries.mapIndexed { index, (name, items) ->
            val ev = items.first()
            val evParts = ev.time.trim().split(":")
            // A missing or non-numeric hour or minute becomes 0, so an unparsable time is read as
            // 00:00.
            val evHour = evParts.getOrNull(0)?.toIntOrNull() ?: 0
            val evMin = evParts.getOrNull(1)?.toIntOrNull() ?: 0
            val evColMin = evHour * 60 + evMin

            // diff is minutes since the event's start. Below -720 a day is added for events across
            // midnight: now 00:30 (30) and event 23:00 (1380) give -1350, then 90, so EN VIVO. Now
            // 20:00 and event 21:00 give -60, which is Hoy; a start more than 180 minutes ago is
            // FINALIZADO.
            var diff = nowColMin - evColMin
            if (diff < -720) diff += 1440
            val status = when {
                diff in 0..180 -> "EN VIVO"
                diff > 180 -> "FINALIZADO"
                else -> "Hoy"
            }

            // One option per raw item in the group; a missing or empty first option name falls
            // back to a name resolved from the item's link.
            val opts = items.map { item ->
                val rawName = item.options.firstOrNull()?.name?.takeIf { it.isNotEmpty() }
                    ?: EventNotificationService.resolveStreamName(item.link)
                EventNotificationService.StreamOption(rawName, item.link)
            }.let { processOptionNames(it) }

            AgendaEvent(
                id      = index.toString(),
                name    = name,
                imgUrl  = EventNotificationService.resolveIconUrl(name, ev.category),
                time    = ev.time,
                date    = status,
                url     = opts.joinToString("|", transform = StreamOptionFormatter)
            )
        }.sortedWith(EventTimeComparator(EventDateComparator()))
    }

    private fun processOptionNames(opts: List<EventNotificationService.StreamOption>): List<EventNotificationService.StreamOption> {
        var sinNombre = 1
        val normalized = opts.map {
            val name = it.name.trim()
            if (name.isEmpty() || name.lowercase() == "opción" || name.lowercase() == "opcion" || name.lowercase() == "opcion 1" || name.lowercase() == "opción 1") {
                EventNotificationService.StreamOption("Evento ${sinNombre++} TotalTV", it.url)
            } else {
                it
            }
        }

        val groupOrder = mutableListOf<String>()
        val groups = mutableMapOf<String, MutableList<EventNotificationService.StreamOption>>()
        normalized.forEach { opt ->
            if (!groups.containsKey(opt.name)) {
                groupOrder.add(opt.name)
                groups[opt.name] = mutableListOf()
            }
            groups[opt.name]!!.add(opt)
        }

        return groupOrder.flatMap { name ->
            val group = groups[name]!!
            group.mapIndexed { i, opt ->
                val displayName = if (group.size == 1) name else if (i == 0) name else "$name\u0002Opción ${i + 1}"
                EventNotificationService.StreamOption(displayName, opt.url)
            }
        }
    }

    /**
     * Builds a full-screen translucent dialog listing every option of the event; it does nothing
     * when the fragment has no context or the event has no options.
     */
    private fun showOptionsDialog(ev: AgendaEvent) {
        val ctx  = context ?: return
        val metrics = resources.displayMetrics
        fun dp(v: Int) = (v * metrics.density).toInt()

        val opts = parseStreamOptions(ev.url)
        if (opts.isEmpty()) return

        // 1–4 options use one column, 5–8 two and 9 or more three. On a 1920 px wide screen at
        // density 2, one column gives min(768, 880) = 768 px, two give min(1248, 1689) = 1248 px
        // and three give 1689 px.
        val gridCols = when {
            opts.size >= 9 -> 3
            opts.size >= 5 -> 2
            else           -> 1
        }
        val maxCardW = (metrics.widthPixels * 0.88f).toInt()
        val cardW = when (gridCols) {
            1    -> minOf((metrics.widthPixels * 0.40f).toInt(), dp(440))
            2    -> minOf((metrics.widthPixels * 0.65f).toInt(), maxCardW)
            else -> maxCardW
        }

        val dlg = Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dlg.window?.apply { setBackgroundDrawable(ColorDrawable(Color.parseColor("#B3000000"))); setGravity(Gravity.CENTER) }

        val root = FrameLayout(ctx)
        root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.setBackgroundColor(Color.TRANSPARENT)
        // Tapping the dim area outside the card dismisses the dialog.
        root.setOnClickListener { dlg.dismiss() }

        val card = LinearLayout(ctx).apply {
            orientation    = LinearLayout.VERTICAL
            clipToOutline  = true
            background     = ContextCompat.getDrawable(ctx, R.drawable.rounded_card_bg)
            elevation      = 24f
            layoutParams   = FrameLayout.LayoutParams(cardW, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            // The empty listener consumes taps on the card, so they do not fall through to root
            // and dismiss the dialog.
            setOnClickListener { }
        }

        val header = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(22), dp(18), dp(22), dp(16))
        }
        header.addView(TextView(ctx).apply {
            text = ev.name; textSize = 15f; maxLines = 2; ellipsize = android.text.TextUtils.TruncateAt.END
            setTypeface(null, Typeface.BOLD); setTextColor(Color.WHITE)
        })
        header.addView(TextView(ctx).apply {
            // The noun gets the "es" plural ending for any count except 1.
            val n = opts.size; text = "$n opci\u00f3n${if (n != 1) "es" else ""} disponibles"
            textSize = 12f; setTextColor(Color.parseColor("#9E9E9E"))
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { topMargin = dp(4) }
        })
        card.addView(header)
        card.addView(View(ctx).apply { layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 1); setBackgroundColor(Color.parseColor("#1E2130")) })

        // Builds one focusable option row. parseOptionName splits the raw label into the shown
        // name and an optional badge text, which is drawn as a pill after the name. The tags on
        // the accent strip, name, icons and arrow let the focus listener find those children again
        // to recolor them.
        fun buildRow(rawName: String, url: String, isGrid: Boolean): LinearLayout {
            val (name, badge) = parseOptionName(rawName)
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity     = Gravity.CENTER_VERTICAL
                // Focusable for D-pad navigation but not in touch mode, so a tap clicks the row at
                // once instead of first taking focus.
                isFocusable = true; isFocusableInTouchMode = false
                if (isGrid) {
                    setPadding(0, 0, dp(12), 0)
                    background = ContextCompat.getDrawable(ctx, android.R.drawable.list_selector_background)
                } else {
                    setPadding(0, 0, dp(22), 0)
                    setBackgroundColor(Color.TRANSPARENT)
                }
                // The stream opens under the parsed name, without the badge part.
                setOnClickListener { dlg.dismiss(); openStream(url, name) }
            }
            row.addView(View(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(dp(4), MATCH_PARENT).apply { marginEnd = dp(16); topMargin = dp(2); bottomMargin = dp(2) }
                setBackgroundColor(Color.parseColor("#E53935")); tag = "accent"
            })
            val textCol = LinearLayout(ctx).apply {
                orientation  = LinearLayout.VERTICAL
                gravity      = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
                setPadding(0, dp(14), dp(8), dp(14))
            }
            val nameRow = LinearLayout(ctx).apply {
                orientation  = LinearLayout.HORIZONTAL
                gravity      = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            nameRow.addView(TextView(ctx).apply {
                text      = name
                textSize  = if (isGrid) 13f else 15f
                setTypeface(null, Typeface.BOLD); setTextColor(Color.WHITE)
                maxLines  = 1; ellipsize = android.text.TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                setTag("tvName")
            })
            if (badge != null) nameRow.addView(buildBadge(ctx, badge))
            textCol.addView(nameRow)
            row.addView(textCol)
            val iconsLayout = LinearLayout(ctx).apply {
                orientation  = LinearLayout.HORIZONTAL
                gravity      = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginEnd = dp(8) }
                setTag("iconsLayout")
                addView(android.widget.ImageView(ctx).apply {
                    setImageResource(R.drawable.ic_tv); alpha = 0.7f
                    layoutParams = LinearLayout.LayoutParams(dp(14), dp(14)).apply { marginEnd = dp(4) }
                    setColorFilter(ContextCompat.getColor(ctx, R.color.text_secondary))
                })
                addView(android.widget.ImageView(ctx).apply {
                    setImageResource(R.drawable.ic_phone); alpha = 0.7f
                    layoutParams = LinearLayout.LayoutParams(dp(14), dp(14))
                    setColorFilter(ContextCompat.getColor(ctx, R.color.text_secondary))
                })
            }
            row.addView(iconsLayout)
            row.addView(TextView(ctx).apply {
                text = "\u25B6"; textSize = 11f; setTextColor(Color.parseColor("#9E9E9E")); tag = "tvArrow"
            })
            // On focus the row, accent strip, name and arrow take highlight colors and the icons
            // go to full opacity; losing focus restores the defaults. The row background becomes a
            // solid color either way, replacing the selector drawable set on grid rows.
            row.setOnFocusChangeListener { v, f ->
                v.setBackgroundColor(if (f) Color.parseColor("#1E0A0A") else Color.TRANSPARENT)
                (v as ViewGroup).findViewWithTag<View>("accent")?.setBackgroundColor(
                    if (f) Color.parseColor("#FF6659") else Color.parseColor("#E53935")
                )
                findNameTextView(v)?.setTextColor(if (f) Color.parseColor("#E53935") else Color.WHITE)
                v.findViewWithTag<TextView>("tvArrow")?.setTextColor(if (f) Color.parseColor("#E53935") else Color.parseColor("#9E9E9E"))
                v.findViewWithTag<LinearLayout>("iconsLayout")?.alpha = if (f) 1f else 0.7f
            }
            return row
        }

        // allRows holds the option rows in display order, with the Cancel button added last; the
        // focus wiring below depends on that order.
        val allRows = mutableListOf<View>()
        if (gridCols == 1) {
            opts.forEachIndexed { i, (name, url) ->
                val row = buildRow(name, url, isGrid = false)
                card.addView(row); allRows.add(row)
                // Dividers go only between rows, never after the last one.
                if (i < opts.size - 1) card.addView(View(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 1).apply { marginStart = dp(18); marginEnd = dp(18) }
                    setBackgroundColor(Color.parseColor("#1E2130"))
                })
            }
        } else {
            val grid = GridLayout(ctx).apply {
                columnCount  = gridCols
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                setPadding(dp(8), dp(4), dp(8), dp(4))
            }
            opts.forEachIndexed { i, (name, url) ->
                val row = buildRow(name, url, isGrid = true)
                // Option i sits at grid row i / gridCols and column i % gridCols, so with 2
                // columns option 5 lands at row 2, column 1. Width 0 with weight 1 gives
                // equal-width columns.
                val gp  = GridLayout.LayoutParams(GridLayout.spec(i / gridCols), GridLayout.spec(i % gridCols, 1f))
                gp.width  = 0; gp.height = GridLayout.LayoutParams.WRAP_CONTENT
                gp.setMargins(dp(4), dp(2), dp(4), dp(2))
                row.layoutParams = gp
                grid.addView(row); allRows.add(row)
            }
            card.addView(grid)
        }

        card.addView(View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 1).apply { topMargin = dp(6) }
            setBackgroundColor(Color.parseColor("#1E2130"))
        })

        val btnCancel = TextView(ctx).apply {
            text      = "Cancelar"; textSize = 12f; setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#9E9E9E")); gravity = Gravity.CENTER
            isFocusable = true; isFocusableInTouchMode = false
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dp(46))
            setOnClickListener { dlg.dismiss() }
            setOnFocusChangeListener { v, f ->
                (v as TextView).setTextColor(if (f) Color.parseColor("#E53935") else Color.parseColor("#9E9E9E"))
                v.setBackgroundColor(if (f) Color.parseColor("#1E0A0A") else Color.TRANSPARENT)
            }
        }
        card.addView(btnCancel)
        allRows.add(btnCancel)

        // nextFocus ids need real view ids, so any row without one gets a generated id.
        allRows.forEach { if (it.id == View.NO_ID) it.id = View.generateViewId() }
        // In list mode focus runs straight down through the options to Cancel; up from the first
        // row and down from Cancel stay in place.
        if (gridCols == 1) {
            for (i in allRows.indices) {
                allRows[i].nextFocusDownId = (allRows.getOrNull(i + 1) ?: allRows.last()).id
                allRows[i].nextFocusUpId   = (allRows.getOrNull(i - 1) ?: allRows.first()).id
            }
        } else {
            // optCount excludes Cancel. Left and right wrap within a grid row: with 3 columns and
            // 7 options, left from option 3 goes to 5 and right from 5 goes to 3, while the lone
            // option 6 wraps onto itself. Up from the top row, and down where no option lies
            // below, go to Cancel.
            val optCount = allRows.size - 1
            for (i in 0 until optCount) {
                val r = i / gridCols; val c = i % gridCols
                allRows[i].nextFocusLeftId  = if (c > 0) allRows[i - 1].id else allRows[minOf(i + gridCols - 1, optCount - 1)].id
                allRows[i].nextFocusRightId = allRows[if (c < gridCols - 1 && i + 1 < optCount) i + 1 else r * gridCols].id
                allRows[i].nextFocusUpId    = if (i - gridCols >= 0) allRows[i - gridCols].id else allRows.last().id
                allRows[i].nextFocusDownId  = if (i + gridCols < optCount) allRows[i + gridCols].id else allRows.last().id
            }
            // Cancel goes up to the last option and down to the first, closing the focus loop.
            allRows.last().nextFocusUpId   = allRows.getOrNull(optCount - 1)?.id ?: allRows.last().id
            allRows.last().nextFocusDownId = allRows.firstOrNull()?.id ?: allRows.last().id
        }

        root.addView(card)
        dlg.setContentView(root)
        dlg.show()
        // Focus is requested in a post so it runs after the dialog content is attached.
        allRows.firstOrNull()?.post { allRows.first().requestFocus() }
    }

    /**
     * Depth-first search for the TextView tagged "tvName", returning the first match or null.
     */
    private fun findNameTextView(root: ViewGroup): TextView? {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is TextView && child.tag == "tvName") return child
            if (child is ViewGroup) findNameTextView(child)?.let { return it }
        }
        return null
    }

    /**
     * A small bold pill with a BADGE_COLOR fill and 4 dp rounded corners, placed with a start
     * margin after the name.
     */
    private fun buildBadge(ctx: Context, text: String): TextView {
        val metrics = ctx.resources.displayMetrics
        fun dp(v: Int) = (v * metrics.density).toInt()
        return TextView(ctx).apply {
            this.text   = text; textSize = 9f; letterSpacing = 0.05f
            setTypeface(null, Typeface.BOLD); setTextColor(Color.WHITE)
            setPadding(dp(5), dp(2), dp(5), dp(2))
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { marginStart = dp(7) }
            background   = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE; cornerRadius = 4f * metrics.density
                setColor(Color.parseColor(BADGE_COLOR))
            }
        }
    }

    /**
     * Starts StreamInterceptActivity with the URL, the title and the from-agenda flag;
     * requireContext throws if the fragment is not attached.
     */
    fun openStream(url: String, title: String) {
        startActivity(Intent(requireContext(), StreamInterceptActivity::class.java).apply {
            putExtra(StreamInterceptActivity.EXTRA_URL, url); putExtra(StreamInterceptActivity.EXTRA_TITLE, title); putExtra(StreamInterceptActivity.EXTRA_FROM_AGENDA, true)
        })
    }

    /**
     * Filters the last loaded list by a case-insensitive substring of the event name; an empty
     * query shows everything. A later load submits the full list again, so an active filter is not
     * reapplied.
     */
    override fun onSearch(query: String) {
        adapter.submitList(if (query.isEmpty()) allEvents else allEvents.filter { it.name.contains(query, ignoreCase = true) })
    }

    fun onBackPressedInternal(): Boolean {
        return false
    }

    /**
     * Clearing _binding here is what the null checks in loadEvents rely on.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }
}
