package com.valvorix.bi.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Rounds the image's corners with the given radius (pixels), leaving a transparent margin
 * (pixels) on every side.
 */
class RoundedTransformation(private val radius: Float, private val margin: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(),
                (source.width - margin).toFloat(), (source.height - margin).toFloat()), radius, radius, paint)

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle()
        return output
    }

    override fun key(): String {
        // Picasso caches results under this key, so it names both values.
        return "rounded(radius=$radius, margin=$margin)"
    }
}
