/*
 * Runs registered callbacks on a repeating or one-shot schedule, using a java.util.Timer for
 * timing and a Handler to deliver each tick on the thread that built the Repeat. start makes a
 * fresh Timer and schedules timerFired, which posts one pass over every observer and then, for
 * Finite and Once modes, counts down and stops. pause cancels both the task and its timer, and
 * reset runs pause, then restores the count, then calls start. Observers live in a SparseArray
 * keyed by ids from an AtomicInteger, so each one can be removed on its own.
 */
package com.belvadex.sportxp.app.widget

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.schedule

class Repeat(internal var interval: Interval, private val mode: Mode = Mode.Infinite(), observer: Repeat.() -> Unit) {

    @Suppress("unused")
    companion object {
        /**
         * These are Int millisecond factors, with DAY_IN_MS at 86,400,000. Interval multiplies
         * them by a Long, so the products are computed as Long.
         */
        private const val SECONDS_IN_MS = 1000
        private const val MINUTES_IN_MS = SECONDS_IN_MS * 60
        private const val HOUR_IN_MS = MINUTES_IN_MS * 60
        private const val DAY_IN_MS = HOUR_IN_MS * 24

        fun Once(interval: Interval, observer: Repeat.() -> Unit) =
                Repeat(interval, Mode.Once(), observer)

        fun Every(interval: Interval, count: Int? = null, observer: Repeat.() -> Unit) =
                Repeat(interval,
                        if (count != null) Mode.Finite(count) else Mode.Infinite(), observer)
    }

    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    /**
     * The Handler is bound to the looper of the constructing thread, so observers run on that
     * thread rather than on the timer thread.
     */
    private val uiHandler = Handler(Looper.myLooper())

    var isRunning: Boolean = false
        private set

    /**
     * For Finite(3) this starts at 3. Once and Infinite give 0, and timerFired never decrements it
     * for those modes.
     */
    internal var countRemainingRepeat: Int = mode.repeatCount

    /**
     * A null interval leaves the interval unchanged. The remaining count goes back to the mode's
     * count either way.
     */
    private fun resetCounters(interval: Interval? = null) {
        if (interval != null) {
            this.interval = interval
        }
        countRemainingRepeat = mode.repeatCount
    }

    private val observerCounter = AtomicInteger()
    private val observers = SparseArray<Repeat.() -> Unit>(5)

    init {
        observe(observer)
    }

    /**
     * Ids start at 1 and rise with each call, so an id is never reused. The caller keeps the
     * returned id for removeObserver.
     */
    fun observe(observer: Repeat.() -> Unit): Int = observerCounter
            .incrementAndGet()
            .also {
                observers.put(it, observer)
            }

    fun removeObserver(observerId: Int) {
        observers.remove(observerId)
    }

    fun removeAllObservers() {
        observers.clear()
    }

    /**
     * This takes the same path as a timer tick, so it also uses up one Finite repeat. When pause
     * is true, the timer stops at once, before the posted observers have run.
     */
    fun fire(pause: Boolean = false) {
        timerFired()

        if (pause) {
            pause()
        }
    }

    fun reset(interval: Interval? = null) {
        pause()
        resetCounters(interval)
        start()
    }

    /**
     * Returns false without rescheduling if already running. The first tick comes one interval
     * after start, not at once.
     */
    fun start(): Boolean {
        return if (isRunning) {
            false
        } else {
            isRunning = true

            if (mode.isRepeating()) {
                timerTask = Timer("repeat").also { timer = it }.schedule(interval.value, interval.value) {
                    timerFired()
                }
            } else {
                timerTask = Timer("repeat").also { timer = it }.schedule(interval.value) {
                    timerFired()
                }
            }

            true
        }
    }

    fun pause(): Boolean {
        return if (!isRunning) {
            false
        } else {
            isRunning = false

            timerTask?.cancel()
            // Each start makes a new timer, so this one's thread ends here.
            timer?.cancel()

            true
        }
    }

    // Notifies observers on the handler's thread, then updates the remaining repeat count
    private fun timerFired() {
        uiHandler.post {
            for (idx in 0 until observers.size()) {
                observers.valueAt(idx).invoke(this@Repeat)
            }

            // For Finite(3), the count goes 3, 2, 1, 0 across three ticks; the third tick pauses
            // and restores the count to 3. Passing the current interval leaves it unchanged.
            when (mode) {
                is Mode.Infinite -> {
                }
                is Mode.Finite -> {
                    countRemainingRepeat -= 1

                    if (countRemainingRepeat <= 0) {
                        pause()
                        resetCounters(interval)
                    }
                }
                is Mode.Once -> {
                    pause()
                    resetCounters(interval)
                }
            }
        }
    }

    /**
     * The value is always in milliseconds, so Seconds(3).value is 3000 and Minutes(2).value is
     * 120,000.
     */
    sealed class Interval(val value: Long) {
        class Milliseconds(milliseconds: Long) : Interval(milliseconds)
        class Seconds(seconds: Long) : Interval(seconds * SECONDS_IN_MS)
        class Minutes(minutes: Long) : Interval(minutes * MINUTES_IN_MS)
        class Hours(hours: Long) : Interval(hours * HOUR_IN_MS)

        @Suppress("unused")
        class Days(days: Long) : Interval(days * DAY_IN_MS)
    }

    sealed class Mode {

        internal fun isRepeating(): Boolean {
            return this !is Once
        }

        internal val repeatCount: Int
            get() = if (this is Finite) repeat else 0

        class Once : Mode()
        class Finite(val repeat: Int) : Mode()
        class Infinite : Mode()
    }
}
