/*
 * Marker class with no state; every instance carries identical information.
 */
package com.valvorix.bi.event

class RegistrationEvent
