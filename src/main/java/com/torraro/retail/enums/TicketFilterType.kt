/*
 * Lists the store, user and task ticket filters with no attached codes.
 */
package com.torraro.retail.enums

enum class TicketFilterType { STORE, USER, TASK }
