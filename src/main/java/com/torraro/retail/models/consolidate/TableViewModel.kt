/*
 * Declares TableViewModel with no members, so an instance carries no state.
 */
package com.torraro.retail.models.consolidate

class TableViewModel
