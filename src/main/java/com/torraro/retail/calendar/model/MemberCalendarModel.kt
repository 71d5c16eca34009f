package com.torraro.retail.calendar.model

/**
 * The filtered members handed to the week calendar are the MemberModel entries of the member
 * filter, so this name is the same type.
 */
typealias MemberCalendarModel = MemberModel
