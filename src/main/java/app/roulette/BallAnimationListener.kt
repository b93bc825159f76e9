package app.roulette

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Locks the bets and the buttons while the ball spins. When it stops, `correction` degrees
 * round the wheel, the current bet is won on the landed bet's colour and lost on the other.
 */
class BallAnimationListener(
    private val activity: RouletteActivity,
    angle: Int,
    private val correction: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        activity.lazyViews.forEach { it?.isEnabled = false }
    }

    override fun onAnimationEnd(animation: Animator) {
        // The nearest bet: each one covers 15 degrees either side of its own degree.
        val landed = activity.bets[(correction + 15) / 30 % 12]
        val bet = activity.currentBet
        if (bet != null) {
            activity.balance += if (bet.black == landed.black) bet.points else -bet.points
        }
        activity.updateBalanceText()
        activity.lazyViews.forEach { it?.isEnabled = true }
    }
}
