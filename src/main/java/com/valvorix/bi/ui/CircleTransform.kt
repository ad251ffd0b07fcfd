/*
 * Picasso transformation that crops the centred square of an image and draws it as an anti-aliased
 * circle.
 */
package com.valvorix.bi.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)

        // These offsets centre the crop; a 200x100 source gives size 100, x 50 and y 0.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        // Picasso expects the input to be recycled when a different bitmap is returned, and
        // createBitmap may hand back the source itself when the crop covers the whole image.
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

        squaredBitmap.recycle()
        return bitmap
    }

    override fun key(): String {
        return "circle()"
    }
}
