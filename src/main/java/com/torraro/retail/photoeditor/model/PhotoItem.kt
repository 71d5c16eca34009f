/*
 * Holds a photo url together with a mutable selection flag.
 */
package com.torraro.retail.photoeditor.model

class PhotoItem(var url: String,var isSelect:Boolean) {
}
