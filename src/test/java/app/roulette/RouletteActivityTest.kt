/*
 * Robolectric tests drive the launcher's roulette screen through its views and check the balance,
 * the current bet, the text and which views are enabled. Each test starts a fresh activity with
 * launch(), clicks views by id and sometimes sets the balance directly. Then it reads the
 * tv_balance text. The spin tests advance the main looper's clock so that the ball animation ends
 * and its listener settles the bet.
 */
package app.roulette

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.luckygamese.wheelofluck.R

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouletteActivityTest {

    /** Starts the activity that the manifest's launcher entry names. */
    private fun launch(): RouletteActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launcher entry is looked up at run time, so these tests check whichever
        // RouletteActivity subclass the manifest launches. The !! makes the test fail if there is
        // no such entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<RouletteActivity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun RouletteActivity.view(id: Int) = findViewById<View>(id)!!

    private fun RouletteActivity.text() = (view(R.id.tv_balance) as TextView).text.toString()

    @Test
    fun startShowsTheArtAndTheDefaultBet() {
        val activity = launch()
        for (id in listOf(R.id.iv_background, R.id.iv_ball, R.id.btn_back, R.id.btn_close,
                R.id.btn_play, R.id.btn_replay, R.id.iv_numbers, R.id.iv_roulette)) {
            assertNotNull((activity.view(id) as ImageView).drawable)
        }
        assertEquals("Balance: 1000\nBet: 10 on Black", activity.text())
    }

    @Test
    fun tappingABetMakesItCurrentUnlessItIsAboveTheBalance() {
        val activity = launch()
        activity.view(R.id.bet_200).performClick()
        assertEquals(activity.bets[1], activity.currentBet)
        assertEquals("Balance: 1000\nBet: 200 on White", activity.text())

        // Setting the field directly leaves the text showing 1000, and the 300 bet is now above
        // the 250 balance. The tap is rejected, so both the bet and the text stay as they were.
        activity.balance = 250
        activity.view(R.id.bet_300).performClick()
        assertEquals(activity.bets[1], activity.currentBet)
        assertEquals("Balance: 1000\nBet: 200 on White", activity.text())
    }

    @Test
    fun replayRestoresTheBalanceAndTheDefaultBet() {
        val activity = launch()
        activity.view(R.id.bet_700).performClick()
        // Replay must bring back 1000 from this lowered balance and drop the 700 bet for the
        // default.
        activity.balance = 300
        activity.view(R.id.btn_replay).performClick()
        assertEquals(1000, activity.balance)
        assertEquals("Balance: 1000\nBet: 10 on Black", activity.text())
    }

    @Test
    fun backAndCloseLeaveTheScreen() {
        for (id in listOf(R.id.btn_back, R.id.btn_close)) {
            // Each id gets its own activity, because the first click already finishes it.
            val activity = launch()
            activity.view(id).performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun playSpinsTheBallAndSettlesTheBet() {
        val activity = launch()
        activity.view(R.id.bet_300).performClick()
        activity.view(R.id.btn_play).performClick()
        assertTrue(activity.lazyViews.none { it!!.isEnabled })

        // Twenty seconds of looper time lets the spin run out, so onAnimationEnd can settle the
        // bet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        val stop = activity.view(R.id.fl_ball).rotation.toInt() % 360
        // This is the listener's formula: a stop at 44 degrees gives (44 + 15) / 30 = 1, which is
        // bets[1].
        val won = activity.bets[(stop + 15) / 30 % 12].black
        assertEquals(if (won) 1300 else 700, activity.balance)
        assertEquals("Balance: ${activity.balance}\nBet: 300 on Black", activity.text())
        assertTrue(activity.lazyViews.all { it!!.isEnabled })
    }

    @Test
    fun playWithABetAboveTheBalanceFallsBackToTheDefaultBet() {
        val activity = launch()
        activity.view(R.id.bet_700).performClick()
        activity.balance = 100
        activity.view(R.id.btn_play).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        // A rotation of 0 shows that the ball never spun when the bet was above the balance.
        assertEquals(0f, activity.view(R.id.fl_ball).rotation)
        assertEquals(100, activity.balance)
        assertEquals("Balance: 100\nBet: 10 on Black", activity.text())
    }
}
