/*
 * Supplies a new MatchChatFragment instance each time it is invoked.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.fragment.MatchChatFragment

internal object ChatFragmentFactory : Function0<MatchChatFragment> {

    override fun invoke(): MatchChatFragment = MatchChatFragment()

}
