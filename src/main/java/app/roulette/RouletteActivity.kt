/*
 * Runs a roulette screen whose images come from subclasses: setupScreen fills the views and wires
 * buttons, and initGame resets the balance to 1000 and selects the default bet. Bet buttons choose
 * one of twelve fixed bets, but only if its points do not exceed the balance. Play spins the ball
 * container with a decelerating animation and hands the total angle and the random offset to
 * BallAnimationListener. balance and currentBet are shared by every handler, and the balance text
 * is refreshed after each change to them.
 */
package app.roulette

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.base.BaseGameActivity

import com.luckygamese.wheelofluck.R

import kotlin.random.Random

abstract class RouletteActivity : BaseGameActivity() {

    /**
     * The twelve entries alternate black and white, and their degree values step by 30 from 0 to
     * 330.
     */
    data class Bet(val points: Int, val black: Boolean, val degree: Int)

    abstract fun getBackgroundRes(): Int
    abstract fun getBallRes(): Int
    abstract fun getBackRes(): Int
    abstract fun getCloseRes(): Int
    abstract fun getPlayRes(): Int
    abstract fun getReplayRes(): Int
    abstract fun getNumbersRes(): Int
    abstract fun getRouletteRes(): Int

    override fun getLayoutRes() = R.layout.a_g

    /**
     * Seeded from System.nanoTime, so spin results differ between runs.
     */
    val random: Random = Random(System.nanoTime())

    var balance = 1000
    val bets = listOf(
        Bet(100, true, 0),
        Bet(200, false, 30),
        Bet(300, true, 60),
        Bet(500, false, 90),
        Bet(600, true, 120),
        Bet(700, false, 150),
        Bet(80, true, 180),
        Bet(90, false, 210),
        Bet(10, true, 240),
        Bet(20, false, 270),
        Bet(30, true, 300),
        Bet(40, false, 330)
    )

    /**
     * This must stay declared after bets, because findDefaultBet reads that list while the
     * property initializes.
     */
    var currentBet: Bet? = findDefaultBet()
        private set
    /**
     * Returns the first bet worth 10 points, which is the entry at index 8, or null if no bet has
     * that value.
     */
    fun findDefaultBet(): Bet? {
        var result: Bet? = null
        for (bet in bets) {
            if (bet.points == 10) {
                result = bet
                break
            }
        }
        return result
    }
    fun setCurrentBet(bet: Bet?) {
        // A null bet or one costing more than the balance leaves the current bet unchanged, and
        // the text is not refreshed.
        if (bet == null || bet.points > balance) {
            return
        }
        currentBet = bet
        updateBalanceText()
    }
    fun updateBalanceText() {
        // Copied to a local so the null check also covers the use; with no bet the text is left as
        // it was.
        val bet = currentBet
        if (bet != null) {
            (findViewById<View>(R.id.tv_balance) as TextView).text =
                getString(R.string.balance_s_n_bet_s, balance.toString(), bet.points.toString(), if (bet.black) "Black" else "White")
        }
    }

    /**
     * Resolved on first access, which must come after the layout is set, or the lookups find no
     * views.
     */
    val lazyViews by lazy {
        listOf(
            findViewById<View>(R.id.bet_200), findViewById<View>(R.id.bet_500),
            findViewById<View>(R.id.bet_100), findViewById<View>(R.id.bet_300),
            findViewById<View>(R.id.bet_700), findViewById<View>(R.id.bet_90),
            findViewById<View>(R.id.bet_600), findViewById<View>(R.id.bet_80),
            findViewById<View>(R.id.bet_20), findViewById<View>(R.id.bet_40),
            findViewById<View>(R.id.bet_10), findViewById<View>(R.id.bet_30),
            findViewById<ImageView>(R.id.btn_play), findViewById<ImageView>(R.id.btn_replay)
        )
    }

    override suspend fun initGame() {
        super.initGame()
        balance = 1000
        updateBalanceText()
        // setCurrentBet refreshes the text again only when the default bet is affordable.
        setCurrentBet(findDefaultBet())
    }

    override suspend fun setupScreen() {

        (findViewById<View>(R.id.iv_background) as ImageView).setImageResource(getBackgroundRes())
        (findViewById<View>(R.id.iv_ball) as ImageView).setImageResource(getBallRes())
        (findViewById<View>(R.id.btn_back) as ImageView).setImageResource(getBackRes())
        (findViewById<View>(R.id.btn_close) as ImageView).setImageResource(getCloseRes())

        (findViewById<View>(R.id.btn_play) as ImageView).setImageResource(getPlayRes())
        (findViewById<View>(R.id.btn_replay) as ImageView).setImageResource(getReplayRes())
        (findViewById<View>(R.id.iv_numbers) as ImageView).setImageResource(getNumbersRes())
        (findViewById<View>(R.id.iv_roulette) as ImageView).setImageResource(getRouletteRes())

        (findViewById<View>(R.id.btn_close) as ImageView).setOnClickListener {
            onBackPressed()
        }

        (findViewById<View>(R.id.btn_back) as ImageView).setOnClickListener {
            onBackPressed()
        }

        (findViewById<View>(R.id.btn_replay) as ImageView).setOnClickListener {
            balance = 1000
            updateBalanceText()
            // Does the same reset as initGame but without calling super.initGame.
            setCurrentBet(findDefaultBet())
        }

        (findViewById<View>(R.id.btn_play) as ImageView).setOnClickListener {
            val bet = currentBet
            if (bet != null) {
                if (bet.points > balance) {
                    // Falls back to the 10-point bet; if even that exceeds the balance,
                    // setCurrentBet leaves the unaffordable bet in place and no spin occurs.
                    setCurrentBet(findDefaultBet())
                } else {
                    (findViewById<View>(R.id.fl_ball) as FrameLayout).rotation = 0f
                    // Several full turns plus a random offset
                    val correction = random.nextInt(90, 360)
                    // Adds 10 to 39 full turns; for example, a correction of 100 and 20 turns
                    // gives 7300 degrees.
                    val angle = correction + 360 * random.nextInt(10, 40)
                    ObjectAnimator.ofFloat(
                        (findViewById<View>(R.id.fl_ball) as FrameLayout),
                        View.ROTATION,
                        (findViewById<View>(R.id.fl_ball) as FrameLayout).rotation,
                        (findViewById<View>(R.id.fl_ball) as FrameLayout).rotation + angle
                    ).apply {
                        // Integer division keeps only whole turns: 7300 / 360 is 20, so the
                        // duration is 20 × 500 = 10000 ms.
                        this.duration = angle / 360 * 500L
                        this.interpolator = DecelerateInterpolator()
                        // Receives both the total angle and the offset.
                        addListener(BallAnimationListener(this@RouletteActivity, angle, correction))
                    }.start()
                }
            }
        }

        (findViewById<View>(R.id.bet_200) as View).setOnClickListener {
            // Each button maps to a fixed index in bets; getOrNull yields null past the end, which
            // setCurrentBet ignores.
            setCurrentBet(bets.getOrNull(1))
        }
        (findViewById<View>(R.id.bet_500) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(3))
        }
        (findViewById<View>(R.id.bet_100) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(0))
        }
        (findViewById<View>(R.id.bet_300) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(2))
        }
        (findViewById<View>(R.id.bet_700) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(5))
        }
        (findViewById<View>(R.id.bet_90) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(7))
        }
        (findViewById<View>(R.id.bet_600) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(4))
        }
        (findViewById<View>(R.id.bet_80) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(6))
        }
        (findViewById<View>(R.id.bet_20) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(9))
        }
        (findViewById<View>(R.id.bet_40) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(11))
        }
        (findViewById<View>(R.id.bet_10) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(8))
        }
        (findViewById<View>(R.id.bet_30) as View).setOnClickListener {
            setCurrentBet(bets.getOrNull(10))
        }


    }
}
