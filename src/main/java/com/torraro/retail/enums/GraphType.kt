/*
 * Lists three graph scopes as plain constants with no attached code value.
 */
package com.torraro.retail.enums

enum class GraphType{
    MANAGER,
    USER,
    STORE
}
