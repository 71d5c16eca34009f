package com.torraro.retail.utils

import com.torraro.retail.ticket.model.ManagerModel
import com.google.gson.reflect.TypeToken

// Gson type token for a list of managers.
typealias ManagerListType = List<ManagerModel>

/**
 * Subclassing keeps the generic List<ManagerModel> type past erasure so Gson can read it.
 */
class ManagerListTypeToken : TypeToken<ManagerListType>()
