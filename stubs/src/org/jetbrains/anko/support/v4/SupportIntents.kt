// Stand-in for Anko 0.10's support.v4 helpers, on androidx Fragments: startActivity<T>, startActivityForResult<T>, browse.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import android.app.Activity
import org.jetbrains.anko.browse as contextBrowse
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

fun Fragment.browse(url: String, newTask: Boolean = false): Boolean = requireActivity().contextBrowse(url, newTask)
