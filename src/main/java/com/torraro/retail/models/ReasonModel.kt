package com.torraro.retail.models

/**
 * Reject reasons are read as models.Timeline.ReasonModel (GetReasonsListResponse) and passed on to
 * RejectDialog, which takes that type; this name is the same class.
 */
typealias ReasonModel = com.torraro.retail.models.Timeline.ReasonModel
