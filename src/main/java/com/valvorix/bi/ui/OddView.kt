/*
 * A compound view that shows an odd with rise and fall indicators. Both constructors inflate
 * item_odd_compound into this layout and look up the text and the two images. Setting value
 * updates the text. After the first assignment, it also grows the rise or fall image to 11 dp over
 * one second, then shrinks it back five seconds later through a Handler. setOddText writes a
 * formatted title and adjusts text size and padding instead, without animating.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.utils.getRateTitle
import kotlin.properties.Delegates
import org.jetbrains.anko.dip

class OddView:LinearLayout {

    constructor(context: Context):super(context) {
        init()
    }

    constructor(context: Context, attrs:AttributeSet):super(context, attrs) {
        init()
    }

    private lateinit var txtValue:TextView
    private lateinit var imgOddFall:ImageView
    private lateinit var imgOddRise: ImageView
    /**
     * Stays false until the first value assignment, which only sets the text. Because it is
     * internal, code in the same module can clear it.
     */
    internal var notFirst = false

    /**
     * A no-argument Handler binds to the creating thread's looper, so the delayed hide steps run
     * on that thread.
     */
    private val animationHandler = Handler()

    fun init() {

        View.inflate(context, R.layout.item_odd_compound, this)

        txtValue = findViewById(R.id.txtOddValue)
        imgOddFall = findViewById(R.id.imgOddFall)
        imgOddRise = findViewById(R.id.imgOddRise)

    }

    var value:Float by Delegates.observable(0f) { _, old, new ->

        if (notFirst){
            if (new > old) {

                riseOdd()

            } else {

                fallOdd()
            }
        } else {
            notFirst = true
        }
        // Runs on every assignment, including the first, showing the raw float: 1.5 becomes "1.5".
        txtValue.text = new.toString()
    }

    /**
     * Grows imgOddRise from 0 to 11 dp in both width and height over 1000 ms, then after 5000 ms
     * starts the reverse. ResizeAnimation takes its arguments as target height, start height,
     * target width, start width.
     */
    internal fun riseOdd(){

        //show odd rise
        var a: Animation = ResizeAnimation(
            imgOddRise,
            context.dip(11),
            0,
            context.dip(11),
            0
        )
        a.duration = 1000
        imgOddRise.startAnimation(a)

        //hide odd rise
        animationHandler.postDelayed(
            {
                // Start and target are swapped here, so the image shrinks from 11 dp back to 0.
                a = ResizeAnimation(
                    imgOddRise,
                    0,
                    context.dip(11),
                    0,
                    context.dip(11)
                )
                a.duration = 1000
                imgOddRise.startAnimation(a)
            },
            5000
        )
    }

    /**
     * Works like riseOdd, but on imgOddFall.
     */
    internal fun fallOdd(){

        //show odd fall
        var a: Animation =
            ResizeAnimation(
                imgOddFall,
                context.dip(11),
                0,
                context.dip(11),
                0
            )
        a.duration = 1000
        imgOddFall.startAnimation(a)

        //hide odd fall
        animationHandler.postDelayed(
            {
                a = ResizeAnimation(
                    imgOddFall,
                    0,
                    context.dip(11),
                    0,
                    context.dip(11)
                )
                a.duration = 1000
                imgOddFall.startAnimation(a)
            },
            5000
        )
    }

    /**
     * Unlike value, this never triggers an indicator. "fractional" gets a 14 sp font and 2 px more
     * vertical padding; every other rate type gets 16 sp with even padding.
     */
    fun setOddText(odd: Float, rateType: String){
        val rateTitle = getRateTitle(odd, rateType)
        txtValue.text = rateTitle

        if (rateType == "fractional"){
            txtValue.textSize = 14f
            txtValue.setPadding(8,10,8,10)
        } else {
            txtValue.textSize = 16f
            txtValue.setPadding(8,8,8,8)
        }
    }
}
