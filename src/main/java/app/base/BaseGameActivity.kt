package app.base

import android.app.Activity
import android.os.Bundle

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A game screen: when created it shows its layout, then sets the screen up and starts the game
 * on the main thread.
 */
abstract class BaseGameActivity : Activity() {

    abstract fun getLayoutRes(): Int

    abstract suspend fun setupScreen()

    open suspend fun initGame() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        MainScope().launch {
            setupScreen()
            initGame()
        }
    }
}
