/*
 * Refines SwipyRefreshLayout so it stops claiming a gesture that drifts sideways, leaving the
 * touch to horizontally scrolling children. It records X on the down event and compares each move
 * with the system touch slop plus a fixed margin.
 */
package com.example.decoration.ui.Agent.Home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * A null context throws here before the parent constructor runs.
 */
class VerticalSwipeRefreshLayout(context: Context?, attrs: AttributeSet?) : SwipyRefreshLayout(context!!, attrs) {

    private val mTouchSlop: Int
    private var mPrevX = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> mPrevX = event.x
            MotionEvent.ACTION_MOVE -> {
                // With a scaled slop of 16, a move more than 76 px sideways from the down point
                // returns false.
                val xDiff = Math.abs(event.x - mPrevX)
                // Try to prevent horizontal scroll
                // once the horizontal drift exceeds the touch slop plus 60px
                if (xDiff > mTouchSlop + 60) {
                    return false
                }
            }
        }
        // Smaller drifts and all other actions fall back to the parent, which still handles
        // vertical pulls.
        return super.onInterceptTouchEvent(event)
    }

    init {
        val configuration = ViewConfiguration.get(context)
        // The slop is scaled for the screen density, so the threshold differs between devices.
        mTouchSlop = configuration.scaledTouchSlop
    }

}
