/*
 * An empty serializable class with no fields or behaviour.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class ListStatus : Serializable {
}
