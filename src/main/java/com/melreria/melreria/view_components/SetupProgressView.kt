/*
 * Draws a circular progress ring: a full background circle with a finished arc on top that starts
 * at twelve o'clock. Colors, stroke width and padding come from styled attributes, with defaults
 * of white, zero and zero. The view is always square, and its size sets the ring's bounds. Setting
 * progress animates the shown value toward the target over 500 ms, redrawing on each frame.
 */
package com.melreria.melreria.view_components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import butterknife.ButterKnife

import com.melreria.melreria.R

class SetupProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var rect = RectF()
    private var padding = 0f
    var progress = 0
        set(value) {
            // Cancelling and removing the old listener first keeps an earlier animation from
            // writing to field after a new target is set; for example, moving from 40 to 80
            // animates through 40..80.
            animator.cancel()
            animator.removeAllUpdateListeners()
            animator.setIntValues(field, value)
            animator.addUpdateListener {
                // The backing field holds the currently drawn value, so progress reads the
                // animated value and not the target.
                field = it.animatedValue as Int
                invalidate()
            }
            animator.start()
        }
    private val animator = ValueAnimator.ofInt(0, 0).setDuration(500)

    private val unfinishedProgressPaint: Paint
    private val finishedProgressPaint: Paint

    init {
        ButterKnife.bind(this)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SetupProgressView)

        unfinishedProgressPaint = Paint().apply {
            color = attributes.getColor(R.styleable.SetupProgressView_setupProgressA3UnfinishedColor, Color.WHITE)
            strokeWidth = attributes.getDimension(R.styleable.SetupProgressView_setupProgressA2StrokeWidth, 0f)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        finishedProgressPaint = Paint().apply {
            color = attributes.getColor(R.styleable.SetupProgressView_setupProgressA1FinishedColor, Color.WHITE)
            // Only the finished arc gets round caps; the background is a closed circle and needs
            // none.
            strokeCap = Paint.Cap.ROUND
            strokeWidth = attributes.getDimension(R.styleable.SetupProgressView_setupProgressA2StrokeWidth, 0f)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        padding = attributes.getDimension(R.styleable.SetupProgressView_setupProgressA0Padding, 0f)

        attributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, unfinishedProgressPaint)
        // The sweep is progress percent of a full turn, drawn clockwise from the top; for example,
        // progress 25 sweeps 90 degrees.
        canvas.drawArc(rect, 270f, 360 * progress / 100f, false, finishedProgressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The ring is inset by padding and centered; for example, a 200 by 200 view with padding
        // 10 gives radius 90 and bounds from 10 to 190.
        val radius = (minOf(w, h) / 2f) - padding
        val left = (w - 2 * radius) / 2
        val top = (h - 2 * radius) / 2
        rect = RectF(left, top, left + 2 * radius, top + 2 * radius)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Height is forced to the width from the spec, keeping the view square whatever height its
        // parent asked for.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
