// Stand-in for BadgeView's Badge: the number shown on a badge, and hiding it.
package q.rorbin.badgeview

interface Badge {
    /** 0 while hidden. */
    val badgeNumber: Int

    fun setBadgeNumber(number: Int): Badge

    fun hide(animate: Boolean)
}
