/*
 * Picasso transformation that, like the plain circle crop, draws the centred square of an image as
 * a circle. It then strokes a ring over the circle's edge, using a divider colour and width taken
 * from resources.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.content.ContextCompat
import com.squareup.picasso.Transformation
import com.valvorix.bi.R

class CircleWithBorderTransform(private val context: Context) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)

        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap =
            Bitmap.createBitmap(size, size, source.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val r = size / 2f
        canvas.drawCircle(r, r, r - 1, paint)

        val strokePaint = Paint()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color =
            ContextCompat.getColor(context, R.color.colorSettingsDivider)
        strokePaint.strokeWidth =
            context.resources.getDimension(R.dimen.settings_flag_stroke_width)
        strokePaint.isAntiAlias = true

        // The ring uses the same radius as the fill, and the stroke is centred on that circle, so
        // any part reaching past the bitmap edge is clipped.
        canvas.drawCircle(r, r, r - 1, strokePaint)

        squaredBitmap.recycle()
        return bitmap
    }

    override fun key(): String {
        // A distinct cache key keeps bordered and plain circle results apart in Picasso's cache.
        return "circleWithBorder()"
    }
}
