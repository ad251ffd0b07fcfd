/*
 * Top-level helpers used across the UI: keyboard hiding, list scrolling and decorations, Picasso
 * image loading, color lookup, text cleanup, HTML rendering, odds formatting, bitmap downsampling
 * and reading extras from GraphQL errors. The only shared state is the two private singletons
 * below: one circle transform reused by every circular load, and one Gson instance. Most functions
 * stand alone, but a few form chains: getRateTitle calls toFractionString, which calls
 * greatestCommonDenominator; decodeSampledBitmapFromResource calls calculateInSampleSize; setHtml
 * calls the hyperlink checks; and the error getters all read through getExtensions.
 */
package com.valvorix.bi.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Error
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.valvorix.bi.R
import com.valvorix.bi.model.AdsErrorModel
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.bookies.BookmakersListModel
import com.valvorix.bi.splash.SplashActivity
import com.valvorix.bi.type.MatchState
import com.valvorix.bi.ui.CircleTransform
import com.valvorix.bi.ui.CircleWithBorderTransform
import com.valvorix.bi.ui.URLSpanNoUnderline
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import org.jetbrains.anko.dip

private val circleTransform = CircleTransform()

private val gson = Gson()

/**
 * Hides the keyboard first, then sends a back press. With no attached activity, neither step runs.
 */
fun Fragment.closeKeyboardAndBack(view: View?) {
    val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    activity?.onBackPressed()
}

fun Fragment.closeKeyboard(view: View?) {
    val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Adds the decoration that [create] makes unless the list already has one of type [T], so a holder
 * bound again to the same list does not stack them.
 */
inline fun <reified T : RecyclerView.ItemDecoration> RecyclerView.addItemDecorationOnce(create: () -> T) {
    // Scans every current decoration by index, so the cost grows with the number of decorations;
    // create is only called when none matches T.
    if ((0 until itemDecorationCount).none { getItemDecorationAt(it) is T }) addItemDecoration(create())
}

/**
 * Hides or shows the bar's thumb. A hidden thumb is kept in the bar's tag, so a row bound again
 * with values on both sides gets it back.
 */
fun SeekBar.setThumbShown(shown: Boolean) {
    if (!shown) {
        // Only a non-null thumb is stored, so hiding twice in a row does not overwrite the saved
        // drawable with null.
        if (thumb != null) tag = thumb
        thumb = null
    } else if (thumb == null) {
        thumb = tag as? Drawable
    }
}

fun RecyclerView.superDuperFlyScrollToPosition(position: Int) {
    // Falls back to 0 when the layout manager is not linear. The shift then stays 0 and only the
    // smooth scroll runs.
    val firstVisiblePosition =
        (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
    // A first visible position of 0 or below (including "none visible") also leaves the shift at
    // 0. Example: visible 5, target 100 gives a shift of 95, so the list first jumps to 110 and
    // then smooth-scrolls back to 100.
    var shift = if (firstVisiblePosition > 0) abs(position - firstVisiblePosition) else 0
    // Jump close to the target first so the smooth scroll stays short
    if (shift > 30) {
        this.scrollToPosition(position + 10)
    }
    this.smoothScrollToPosition(position)
}

fun Activity.closeKeyboard(v: View?) {
    (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        v?.windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}

@ColorInt
fun Fragment.getColor(@ColorRes id: Int): Int {
    // A fragment that is not attached has no activity, so it gets transparent instead of a color.
    return activity?.let { ContextCompat.getColor(it, id) } ?: Color.TRANSPARENT
}

fun View.closeKeyboard() {
    (context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}

fun String.takeNullAndAddCropParamsIfNotEmpty(): String? {
    // Appends fixed query parameters. An empty string becomes null, so Picasso shows the
    // placeholder.
    return if (length > 0) "$this?w=250&h=250&c=1" else null
}

fun String.takeNullIfEmpty(): String? {
    return if (length > 0) this else null
}

fun ImageView.loadLogo(url: String?, @DrawableRes placeholderId: Int) {
    // Empty URLs are turned into null because Picasso rejects an empty path but treats a null one
    // as "show the placeholder".
    Picasso.get()
        .load(url?.takeNullIfEmpty())
        .placeholder(placeholderId)
        .into(this)
}

fun ImageView.loadLogo(
    uri: Uri?,
    targetSize: Int,
    @DrawableRes placeholderId: Int
) {
    // Resizes to a square of targetSize on both sides, without keeping the aspect ratio.
    Picasso.get()
        .load(uri)
        .placeholder(placeholderId)
        .resize(targetSize, targetSize)
        .into(this)
}

/**
 * Here uri is a resource id, drawn through the shared circle transform with no placeholder.
 */
fun ImageView.loadLogo(uri: Int) {
    Picasso.get()
        .load(uri)
        .transform(circleTransform)
        .into(this)
}

fun ImageView.loadCircleLogo(url: String?, @DrawableRes placeholderId: Int) {
    Picasso.get()
        .load(url?.takeNullAndAddCropParamsIfNotEmpty())
        .transform(circleTransform)
        .placeholder(placeholderId)
        .into(this)
}

fun ImageView.loadCircleLogo(file: File, @DrawableRes placeholderId: Int) {
    Picasso.get()
        .load(file)
        .placeholder(placeholderId)
        .transform(circleTransform)
        .into(this)
}

fun ImageView.loadLogoWithBorderTransform(uri: Int) {
    // Unlike the other loaders, this one builds a new border transform on every call, because it
    // needs the view's context.
    Picasso.get()
        .load(uri)
        .transform(CircleWithBorderTransform(context))
        .into(this)
}

@ColorInt
fun getColorFromCode(code: String?): Int {
    // A null code becomes "#null", which fails the pattern check and yields transparent. " ff 00
    // aa" becomes "#ff00aa".
    val hexColor = "#${removeAllSpaces(code)}"
    return if (hexColor.isColorCode()) {
        Color.parseColor(hexColor)
    } else {
        Color.TRANSPARENT
    }
}

fun String.isColorCode() =
    this.matches(Regex("^#([A-Fa-f0-9]{3}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$"))

fun removeAllSpaces(source: String?) = source?.replace("\\s+".toRegex(), "")


/**
 * The pattern follows android.text.format.DateFormat syntax, not SimpleDateFormat.
 */
fun Date.format(format: String): String = DateFormat.format(format, this).toString()

fun Calendar.format(format: String): String = DateFormat.format(format, this).toString()

fun EditText.getTrimValue(): String = this.text.toString().trim()

/**
 * The property form of getTrimValue(), named apart from it on the JVM.
 */
@get:JvmName("trimValueOf")
val EditText.trimValue: String
    get() = getTrimValue()

fun MenuItem.setActive(enabled: Boolean) {
    isEnabled = enabled
    // mutate() gives this item its own drawable state, so the alpha change does not reach other
    // users of the same icon resource. 255 is opaque and 128 is about half.
    icon.mutate()
    if (enabled)
        icon.alpha = 255
    else
        icon.alpha = 128
    icon.mutate()
}

fun ScrollView.scrollDownTo(descendant: View) {
    // Scrolls only when the descendant's bottom lies below the visible area; otherwise
    // getBottomDistance returns null and nothing happens.
    getBottomDistance(descendant)?.let { this.smoothScrollBy(0, it) }
}

fun FrameLayout.getBottomDistance(descendant: View): Int? {
    val rect = Rect()
    descendant.getDrawingRect(rect)
    // Moves the descendant's bounds into this layout's content coordinates.
    offsetDescendantRectToMyCoords(descendant, rect)

    // Example: the descendant's bottom is at 900, the height is 600 and the layout is scrolled by
    // 200. That gives b = 100 pixels still hidden below the visible bottom. Zero or less means it
    // is already visible.
    val b = rect.bottom - height - scrollY
    return if (b > 0) {
        b
    } else {
        null
    }
}

fun TextView.setLeftDrawableIcon(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(
        ContextCompat.getDrawable(context, resId),
        null,
        null,
        null
    )
}

fun TextView.clearLeftDrawableIcon() {
    // Sets the ic_empty drawable rather than null on the left.
    setCompoundDrawablesWithIntrinsicBounds(
        ContextCompat.getDrawable(context, R.drawable.ic_empty),
        null,
        null,
        null
    )
}

fun EditText.getCleanText(): String = this.text.toString().skipWhitespaces()

fun String.skipWhitespaces() =
    this.replace(Regex(" +"), " ").replace(Regex("\\n+"), "\n").trim()

fun String.substringIf(toIndex: Int): String =
    if (this.length > toIndex) {
        this.substring(0, toIndex)
    } else {
        this
    }

inline fun <T1 : Any, T2 : Any, R> multiLet(p1: T1?, p2: T2?, block: (T1, T2) -> R): R? {
    // Returns null when any argument is null. A block that itself returns null looks the same to
    // the caller.
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R> multiLet(
    p1: T1?,
    p2: T2?,
    p3: T3?,
    p4: T4?,
    block: (T1, T2, T3, T4) -> R
): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null) block(p1, p2, p3, p4) else null
}

fun ViewGroup.inflate(resource: Int): View =
    LayoutInflater.from(context).inflate(resource, this, false)

fun View.visible(show: Boolean) {
    // Hiding uses GONE, so the view also gives up its layout space.
    this.visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Tokens of one character are not counted: "a big cat" counts 2.
 */
fun String.wordsCount() = split("\\s+".toRegex()).filter { it.length > 1 }.size

fun Activity.killApp() {
    // Restarts the app from SplashActivity in a fresh task, clearing the current back stack.
    val intent = Intent(this, SplashActivity::class.java).addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TASK
    )
    if (intent.component != null) {
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
    }
    finish()
    // The restart is requested before the process is killed. The exit call after killProcess uses
    // status 10.
    startActivity(intent)
    Process.killProcess(Process.myPid())
    System.exit(10)
}

fun isAdAvailable(adsModel: AdsModel?) =
    when (adsModel) {
        null -> false
        else -> adsModel !is AdsErrorModel
    }

fun getBookmakersRatingListModelFromString(string: String?): BookmakersListModel? =
    gson.fromJson(string, BookmakersListModel::class.java)

fun getFullWideViewWidth(activity: Activity?, padding: Int): Int {
    val metrix = DisplayMetrics()
    // With a null activity the metrics stay zero, so the result is -padding.
    activity?.windowManager?.defaultDisplay?.getMetrics(metrix)
    return metrix.widthPixels - padding
}

/**
 * A plain substring test, so the text "href" anywhere matches.
 */
fun String.hasHyperlink() = this.contains("href")

/**
 * Detects in-page anchors such as href="#top".
 */
fun String.hasInnerHyperlink() = this.contains("href=\"#")

fun Float.until(to: Float): OpenFloatRange {
    return OpenFloatRange(this, to)
}

operator fun OpenFloatRange.contains(value: Float): Boolean =
    value >= this.from && value < this.to

fun greatestCommonDenominator(a: Int, b: Int): Int {
    // Euclid's algorithm: (15, 10) goes to (10, 5), then (5, 0), which gives 5.
    return if (b != 0) {
        greatestCommonDenominator(b, (a % b))
    } else {
        a
    }
}

fun toFractionString(double: Float): String {
    // Rounds to five decimals. Example: 1.5 stays 1.5, whose string is "1.5".
    val roundOff = Math.round(double * 100000.0) / 100000.0
    val numStringArr = roundOff.toString().split(".")
    var decimalIndex = numStringArr[0].length
    // The number of digits after the point sets the power of ten: "1.5" gives 10^(3-1-1) = 10, and
    // dropping the point gives a dividend of 15.
    var divisor = 10.0.pow(roundOff.toString().length - 1 - decimalIndex).toFloat().toInt()
    var dividend = roundOff.toString().replace(".", "").toInt()
    var gcd = greatestCommonDenominator(dividend, divisor)
    // The divisor is recomputed after the loop check, so the loop always ends with one pass
    // dividing by 1. Example: 15/10 → 3/2 → 3/2, then it stops.
    while (gcd != 1) {
        gcd = greatestCommonDenominator(dividend, divisor)
        dividend /= gcd
        divisor /= gcd
    }
    return "$dividend/$divisor"
}

fun getRateTitle(rate: Float, rateType: String): String {
    // Rates are decimal odds. "euro" prints them as-is, "usa" and "fractional" convert them, and
    // any other type gives an empty string.
    return when (rateType) {
        "euro" -> rate.toString()
        "usa" -> {
            // Example: 1.5 gives -(100 / 0.5) = "-200". 2.5 gives +(1.5 × 100) = "+150". Exactly 2
            // falls to the plus branch: "+100".
            if (rate < 2f) {
                "-${((100) / (rate - 1)).roundToInt()}"
            } else {
                "+${((rate - 1) * 100).roundToInt()}"
            }
        }
        "fractional" -> {
            // Fractional odds show the profit part only: 2.5 gives 1.5, which gives "3/2".
            toFractionString((rate - 1))
        }
        else -> ""
    }
}

fun TextView.setHtml(content: String) {
    // Links are made tappable only when the text has links and none of them is an in-page "#"
    // anchor.
    if (content.hasHyperlink() && !content.hasInnerHyperlink()) {
        this.movementMethod = LinkMovementMethod.getInstance()
    }
    val sequence: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(content)
    }
    val strBuilder = SpannableString(sequence)
    val strBuilder2 = SpannableString(strBuilder);
    // Each URL span is removed and a URLSpanNoUnderline with the same url is set over the same
    // start and end.
    for (span in strBuilder2.getSpans(0, strBuilder2.length, URLSpan::class.java)) {
        val start = strBuilder2.getSpanStart(span);
        val end = strBuilder2.getSpanEnd(span);
        strBuilder2.removeSpan(span);
        val url = span.url;
        strBuilder2.setSpan(URLSpanNoUnderline(url), start, end, 0)
    }
    this.text = strBuilder2
}

fun Activity.alertDialog(customView: View): AlertDialog {
    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
    builder.setView(customView)
    // Back presses and outside touches do not dismiss it, so the caller must dismiss it from the
    // custom view.
    builder.setCancelable(false)
    return builder.create()
}

fun <T> Observable<T>.subscribeNetwork(): Observable<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

fun BarChart.getBarWidth(): Int {

    val transformer = this.getTransformer(YAxis.AxisDependency.LEFT);
    // Maps the bar width from chart values to pixels on the left-axis transformer. The x of that
    // point is then passed to dip and multiplied by 3.
    val zeroPixel = transformer.getPixelForValues(this.data.barWidth, 0f);
    return context.dip(zeroPixel.x.toFloat()) * 3;
}

@ColorInt
fun Context.getColorFromAttribute(@AttrRes attribute: Int): Int {
    var value = TypedValue()
    // With resolveRefs set to true, resourceId points at the final resource.
    theme.resolveAttribute(attribute, value, true)
    return try {
        ContextCompat.getColor(this, value.resourceId)
    } catch (e: Exception) {
        // An unresolved attribute leaves resourceId at 0, and getColor throws; that case is logged
        // and yields transparent.
        Log.w("AppLog", "Not found color resource by id: ${value.resourceId}")
        Color.TRANSPARENT
    }
}

@ColorRes
fun Context.getColorIdFromAttribute(@AttrRes attribute: Int): Int {
    var value = TypedValue()
    theme.resolveAttribute(attribute, value, true)
    return value.resourceId
}

/**
 * With no "extensions" map the result is an empty map, so getErrorCode and getNewRate then return
 * null.
 */
fun Error.getExtensions() = this.customAttributes()["extensions"] as? HashMap<*, *> ?: HashMap<Any, Any>()

fun Error.getErrorCode(): String? = getExtensions()["code"] as? String

/**
 * Only a BigDecimal value is read; any other type gives null.
 */
fun Error.getNewRate(): Float? = (getExtensions()["new_rate"] as? BigDecimal)?.toFloat()

fun Context.decodeSampledBitmapFromResource(
    @DrawableRes resId: Int
): Bitmap? {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
    // bitmap is kept.
    BitmapFactory.decodeResource(resources, resId, options)

    options.apply {
        inSampleSize = options.calculateInSampleSize()
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        inPreferredConfig = Bitmap.Config.RGB_565
        inJustDecodeBounds = false
    }

    return BitmapFactory.decodeResource(resources, resId, options)
}

private const val newLargePlaceholderSize = 256

private fun BitmapFactory.Options.calculateInSampleSize(): Int {
    var inSampleSize = 1

    if (outHeight > newLargePlaceholderSize || outWidth > newLargePlaceholderSize) {
        val halfHeight: Int = outHeight / 2
        val halfWidth: Int = outWidth / 2

        // Doubles the sample size while both halves still exceed 256. Example: 1024×1024 has
        // halves of 512, so the size becomes 2, then 512 / 2 = 256 stops the loop, and the image
        // decodes at 512×512.
        while (halfHeight / inSampleSize > newLargePlaceholderSize
            && halfWidth / inSampleSize > newLargePlaceholderSize
        ) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun MatchState.getTitleRes(): Int {
    return when (this) {
        MatchState.LIVE -> R.string.status_match_live
        MatchState.CANCELED -> R.string.status_match_cancelled
        MatchState.POSTPONED -> R.string.status_match_postponed
        MatchState.FINISHED -> R.string.status_match_ended
        else -> {
            R.string.status_match_not_started
        }
    }
}

@DrawableRes
fun String?.getBonusDrawableRes(): Int = when (this) {
    "registration" -> R.drawable.ic_daily_prize_registration
    "double" -> R.drawable.ic_daily_prize_double
    "simple" -> R.drawable.ic_daily_prize_simple
    "deposit" -> R.drawable.ic_daily_prize_deposit
    else -> R.drawable.ic_daily_prize_simple
}

fun String.replaceSpaceWithThinSpace(): String =
    replace(" ", "\u2009")
