/*
 * Maps each performance selection option to a string code.
 */
package com.torraro.retail.models

enum class PerformanceSelectType(var type:String)
{
    Activities("-1"),
    Achievements("-2"),
    Work("-3"),
    ByQuota("1"),
    ByManager("2"),
    ByQuotaManager("3"),
}
