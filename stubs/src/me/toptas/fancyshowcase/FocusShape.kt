// Stand-in for FancyShowCaseView's FocusShape: the shape of the highlight around the focused view.
package me.toptas.fancyshowcase

enum class FocusShape { CIRCLE, ROUNDED_RECTANGLE }
