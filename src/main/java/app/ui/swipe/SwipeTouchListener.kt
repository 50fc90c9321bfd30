/*
 * Turns touches into vertical swipes and left or right taps on swipeView. ACTION_DOWN records the
 * time and start y, and arms swiping only inside the view's hit rect. ACTION_MOVE drags the view
 * by the finger's offset and reports the first drag through onSwipeStart. ACTION_UP or
 * ACTION_CANCEL either settles the view with a 200 ms animation or, for a short undragged touch,
 * reports a tap by horizontal position. dragged carries across events and is cleared only when the
 * view settles back to zero.
 */
package app.ui.swipe

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

class SwipeTouchListener(private val swipeView: View) : View.OnTouchListener {

    private var dragged: Boolean = false
    private var swiping: Boolean = false

    private var downTime: Long = 0
    private var upTime: Long = 0

    private var startY: Float = 0f

    var callback: SwipeCallback? = null

    interface SwipeCallback {
        fun onTapRight()
        fun onSwipeStart()
        fun onTapLeft()
        fun onSwipeOut()
        fun onSwipeReset()
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event ?: return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                val rect = Rect()
                swipeView.getHitRect(rect)
                if (rect.contains(event.x.toInt(), event.y.toInt())) {
                    swiping = true
                }
                startY = event.y
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                swiping = false
                // A release counts as a swipe if the view was dragged or the touch lasted over 500
                // ms; any other release is a tap.
                if (dragged || System.currentTimeMillis().also { upTime = it } - downTime > 500) {
                    // Half the touched view's height is the threshold. With a height of 1000 and a
                    // release after 300 ms, -600 moves out to -1000, +600 moves out to +1000, and
                    // 200 snaps back to 0.
                    val distance = view!!.height / 2
                    val displacement = swipeView.translationY
                    var finalY = 0f

                    // A quick release always moves the view out; a slow one only past half its height
                    if (System.currentTimeMillis().also { upTime = it } - downTime > 200) {
                        if (displacement < -distance) {
                            finalY = -view.height.toFloat()
                        }
                        else if (displacement > distance) {
                            finalY = view.height.toFloat()
                        }
                    }
                    else {
                        finalY = view.height.toFloat()
                    }

                    // Both upward and downward exits report onSwipeOut.
                    if (finalY == 0f) {
                        callback?.onSwipeReset()
                        dragged = false
                    } else {
                        callback?.onSwipeOut()
                    }

                    val anim = ObjectAnimator.ofFloat(swipeView, "translationY", displacement, finalY)
                    anim.duration = 200
                    anim.start()
                } else {
                    // x is measured within the touched view but compared with the full screen
                    // width. At 1080 px wide, x 400 gives about 37 % and counts as a left tap.
                    val x = event.x.toInt()
                    // Short tap: the left 40% of the screen counts separately from the rest
                    val maxXPercentage = x.toFloat() / Resources.getSystem().displayMetrics.widthPixels * 100
                    if (maxXPercentage <= 40) {
                        callback?.onTapLeft()
                    }
                    else {
                        callback?.onTapRight()
                    }
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (swiping) {
                    swipeView.translationY = event.y - startY
                    if (!dragged) {
                        dragged = true
                        callback?.onSwipeStart()
                    }
                }
                return true
            }
            else -> return false
        }
    }
}
