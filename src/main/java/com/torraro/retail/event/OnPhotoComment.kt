/*
 * Carries a nullable URL for the photo that a comment refers to.
 */
package com.torraro.retail.event

class OnPhotoComment(val url:String?)
