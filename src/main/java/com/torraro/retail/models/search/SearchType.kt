/*
 * Kinds of search hit, each with the "type" string code it matches. The ordinals also serve as
 * view types.
 */
package com.torraro.retail.models.search

enum class SearchType(var type: String) {
    STORE("0"),TASK("1"),USER("2");
}
