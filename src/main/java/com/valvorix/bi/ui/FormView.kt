/*
 * Draws a row of equal squares from left to right, one for each form entry, each coloured by that
 * entry's outcome. setItems copies the given states into the view's own list and invalidates the
 * view. The next onDraw pass then calls drawChart, which lays the squares out from the top-left
 * corner. One Paint object is reused for every square, and its colour is switched just before each
 * square is drawn.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.valvorix.bi.R
import com.valvorix.bi.type.BetsFormItemState
import org.jetbrains.anko.dip

class FormView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attributeSet, defStyleAttr) {

    private val paint: Paint
    private val widthItem:Int
    private val heightItem:Int
    private val spaceBetweenItems:Int
    private val listOfItems:ArrayList<BetsFormItemState>
    private val winColor:Int
    private val loseColor:Int
    private val returnColor:Int

    init {
        this.paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Size and gap are each 3 dp, converted to pixels once at construction and never
        // recomputed.
        this.widthItem = context.dip(3)
        this.heightItem = context.dip(3)
        this.spaceBetweenItems = context.dip(3)
        this.listOfItems = ArrayList()
        this.winColor = ContextCompat.getColor(context, R.color.colorStaticBetsWin)
        this.loseColor = ContextCompat.getColor(context, R.color.colorStaticBetsLoose)
        this.returnColor = ContextCompat.getColor(context, R.color.colorStaticBetsReturn)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawChart(canvas)
    }

    private fun drawChart(canvas: Canvas) {
        listOfItems.indices.forEach {
            // Each square starts one gap plus one width after the previous one. With 3 px for
            // both, items start at 0, 6, 12 and so on. Nothing wraps, so a long list runs past the
            // right edge.
            val left = (spaceBetweenItems + widthItem) * it

            val shape = listOfItems[it]

            // apply sets the colour on the shared Paint before drawRect reads it, so each square
            // gets its own state's colour.
            canvas.drawRect(RectF(left.toFloat(), 0f, (left + widthItem).toFloat(), heightItem.toFloat()), paint.apply { color = getColor(shape) })
        }
    }

    private fun getColor(formItemState: BetsFormItemState): Int {
        // WIN and LOSE have their own colours, and every other state falls back to the return
        // colour.
        return when(formItemState) {
            BetsFormItemState.WIN -> winColor
            BetsFormItemState.LOSE -> loseColor
            else -> returnColor
        }
    }

    fun setItems(items:List<BetsFormItemState>) {

        // Clearing and refilling keeps a private copy, so later changes to the caller's list are
        // not drawn until setItems is called again.
        listOfItems.clear()
        listOfItems.addAll(items)

        // invalidate schedules onDraw; without it the new states would not show until something
        // else redraws the view.
        invalidate()
    }
}
