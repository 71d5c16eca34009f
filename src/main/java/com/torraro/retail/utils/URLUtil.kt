/*
 * Builds preference key names scoped to the selected country or the current user, reading both
 * values from AppHelper.sp. When no country or user id is stored, the key ends in a bare
 * underscore, for example "api_url_".
 */
package com.torraro.retail.utils

import com.torraro.retail.helpers.AppHelper

class URLUtil {
    companion object {
        fun APIURLByCountry(): String {
            val countryName = getSelectedCountryName()
            return "api_url_$countryName"
        }

        /**
         * The regex removes every space, so "New Zealand" gives "NewZealand".
         */
        fun getSelectedCountryName() = (AppHelper.sp.getString("country_name", "") ?: "").replace(" ".toRegex(), "")

        fun FileURLByCountry(): String {
            val countryName = getSelectedCountryName()
            return "file_url_$countryName"
        }

        fun STORE_UPDATED_TIME_BY_USER_ID() : String {
            return "store_updated_time_${getUserId()}"
        }

        fun getUserId() : String {
            return AppHelper.sp.getString("userid", "") ?: ""
        }

        fun UPDATE_DATE_TIME_ROUTE_BY_USER_ID() : String {
            return "updatedatetime_${getUserId()}"
        }

        fun LAST_MAPPING_ID_BY_USER_ID() : String {
            return "last_mapping_id_${getUserId()}"
        }
    }
}
