/*
 * Callbacks for obtaining and refreshing connection credentials. There is one inner error, plus
 * separate connection errors for the auth request and the refresh request.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.CentrifugoAuthModel
import com.valvorix.bi.model.CentrifugoCredentialsModel

interface CentrifugoView {

    fun onCentrifugoAuth(centrifugoAuth: CentrifugoAuthModel)

    fun onCentrifugoRefresh(centrifugoCredentials: CentrifugoCredentialsModel)

    fun onCentrifugoInnerError()

    fun onCentrifugoAuthConnectionError()

    fun onCentrifugoRefreshConnectionError()

}
