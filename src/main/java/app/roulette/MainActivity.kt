package app.roulette

import com.luckygamese.wheelofluck.R

/**
 * The app's launcher activity: the roulette screen with its placeholder art.
 */
class MainActivity : RouletteActivity() {

    override fun getBackgroundRes() = R.drawable.background
    override fun getBallRes() = R.drawable.ball
    override fun getBackRes() = R.drawable.back
    override fun getCloseRes() = R.drawable.close
    override fun getPlayRes() = R.drawable.play
    override fun getReplayRes() = R.drawable.replay
    override fun getNumbersRes() = R.drawable.numbers
    override fun getRouletteRes() = R.drawable.roulette
}
