/*
 * Lets Gson read JSON as List<SchedulePricing>, keeping the element type.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import com.torraro.retail.models.SchedulePricing
import com.google.gson.reflect.TypeToken

class SchedulePricingListToken : TypeToken<List<SchedulePricing>>()
