/*
 * Declares an empty interface with no members, usable only as a type.
 */
package com.valvorix.bi.adapter.item

interface ChatItem
