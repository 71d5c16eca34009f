package com.torraro.retail.utils

import com.torraro.retail.models.photoreport.TagGroup
import com.google.gson.reflect.TypeToken

// Gson type token for a list of tag groups.
typealias TagGroupType = List<TagGroup>

/**
 * Subclassing keeps the List<TagGroup> element type past erasure so Gson can read it.
 */
class TagGroupTypeToken : TypeToken<TagGroupType>()
