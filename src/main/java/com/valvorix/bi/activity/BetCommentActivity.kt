/*
 * Screen for editing a bet comment that returns the trimmed text to the caller as an activity
 * result. Every text change goes to the presenter, which calls back to show the word counter in a
 * gray or green state and its label. The green state sets fullDescription to true and the gray
 * state sets it to false, and this flag is returned with the comment. The make-bet button also
 * adds "make_bet" = true to the result, while back returns only the comment and the flag.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.valvorix.bi.R
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.presenter.impl.BetCommentPresenter
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.getTrimValue
import com.valvorix.bi.utils.setLeftDrawableIcon
import com.valvorix.bi.view.BetCommentView

import kotlinx.android.synthetic.main.activity_new_bet_comment.*

import org.koin.android.ext.android.inject

class BetCommentActivity : BaseActivity(), BetCommentView {
    companion object {
        private const val COMMENT = "comment"
        private const val FULL_DESCRIPTION = "fullDescription"
    }

    /**
     * The presenter gets this activity as its "View" parameter, so its check results come back
     * through the BetCommentView callbacks below.
     */
    private val presenter: BetCommentPresenter by inject { mapOf("View" to this) }
    /**
     * Stays false until the presenter first reports the green state.
     */
    private var fullDescription = false
    override val layoutResource = R.layout.activity_new_bet_comment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.title = getString(R.string.bet_comment_title)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        intent?.let { intent ->
            intent.getStringExtra(COMMENT)?.let { comment ->
                etComment.setText(comment)
                // setText runs before the TextWatcher is attached, so it does not trigger a check,
                // and the prefilled comment has to be checked explicitly to set the counter and
                // flag.
                presenter.check(comment)
            }
        }

        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.check(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        txtMakeBet.setOnClickListener {
            val resultIntent = Intent()
                    .putExtra(COMMENT, etComment.getTrimValue())
                    .putExtra("make_bet", true)
                    .putExtra(FULL_DESCRIPTION, fullDescription)
            // Both this path and back return RESULT_OK, so the caller tells them apart by the
            // "make_bet" extra, which only this path sets.
            setResult(RESULT_OK, resultIntent)
            closeKeyboard(it)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen event is sent on every resume, including returns from other activities, not
        // just on first creation.
        onAnalyticsScreen()
    }

    override fun showGrayCounterState() {
        txtCounterValue.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCounterGray))
        txtCounterValue.setTextColor(ContextCompat.getColor(this, R.color.textColorCounterGray))
        txtCounterValue.setLeftDrawableIcon(R.drawable.ic_word_counter)
        fullDescription = false
    }

    override fun showGreenCounterState() {
        txtCounterValue.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCounterGreen))
        txtCounterValue.setTextColor(ContextCompat.getColor(this, R.color.textColorCounterGreen))
        txtCounterValue.setLeftDrawableIcon(R.drawable.ic_word_counter_green)
        fullDescription = true
    }

    override fun showTextLabel(textId: Int) {
        txtCounterText.text = getString(textId)
    }

    override fun showWordsCount(wordsCount: Int) {
        // The limit of 50 is fixed here, so a count of 12 is shown as "12/50".
        txtCounterValue.text = "$wordsCount/50"
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.PREDICTION_NOTE.apply()

    override fun onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the comment is
        // kept even when the user leaves without making the bet.
        val resultIntent = Intent()
                .putExtra(COMMENT, etComment.getTrimValue())
                .putExtra(FULL_DESCRIPTION, fullDescription)
        setResult(RESULT_OK, resultIntent)
        closeKeyboard(etComment)
        super.onBackPressed()
    }
}
