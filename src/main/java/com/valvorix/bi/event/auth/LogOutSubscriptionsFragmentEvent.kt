/*
 * Fieldless marker in the auth package; takes no constructor arguments.
 */
package com.valvorix.bi.event.auth

class LogOutSubscriptionsFragmentEvent
