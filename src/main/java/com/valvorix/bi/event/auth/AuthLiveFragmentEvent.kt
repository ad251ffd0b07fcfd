/*
 * Auth-package marker class with no fields or arguments.
 */
package com.valvorix.bi.event.auth

class AuthLiveFragmentEvent
