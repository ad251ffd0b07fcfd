/*
 * Four search categories: ALL, TEAMS, TOURNAMENTS and USERS.
 */
package com.valvorix.bi.enums

enum class SearchTypeEnum {
    ALL, TEAMS, TOURNAMENTS, USERS
}
