/*
 * Hosts an injected FollowersListFragment that lists either followed users or followers for a
 * user. onCreate copies the user_id and mode extras into the fragment's arguments and sets up the
 * toolbar. The mode extra picks the title, and every search text change is passed to
 * fragment.search. If there is no intent, a toast is shown and finish is called, but the fragment
 * replace still runs.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SearchView
import com.valvorix.bi.R
import com.valvorix.bi.fragment.FollowersListFragment
import kotlinx.android.synthetic.main.activity_followers.*
import org.koin.android.ext.android.inject

class FollowersActivity : BaseActivity() {
    companion object {
        /**
         * Values of the mode extra; only MODE_FOLLOWED is checked, and any other non-null value
         * gets the followers title.
         */
        const val MODE_FOLLOWED = "followed"
        const val MODE_FOLLOWERS = "followers"
    }

    /**
     * Koin resolves this lazily, on first access when the arguments are assigned.
     */
    val fragment: FollowersListFragment by inject()

    @LayoutRes
    override val layoutResource = R.layout.activity_followers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { intent ->
            fragment.arguments = getBundle(intent)
            onUi(intent)
        } ?: run {
            Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
            finish()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, fragment)
            .commit()
    }


    private fun onUi(intent: Intent) {
        // When mode is missing, no title is set.
        intent.getStringExtra("mode")?.let {
            if (it == MODE_FOLLOWED)
                toolbar.title = getString(R.string.followed_list_title)
            else
                toolbar.title = getString(R.string.followers_list_title)
        }
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_search)
        (toolbar.menu.findItem(R.id.search).actionView as SearchView).setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(p0: String?): Boolean {
                    // Submit is consumed without action, because searching already happens on each
                    // text change.
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    newText?.let { fragment.search(it) }
                    return true
                }
            }
        )
    }

    /**
     * Both extras are copied under the same keys, and a missing extra is stored as null.
     */
    private fun getBundle(intent: Intent): Bundle =
        Bundle().apply {
            putString("user_id", intent.getStringExtra("user_id"))
            putString("mode", intent.getStringExtra("mode"))
        }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
