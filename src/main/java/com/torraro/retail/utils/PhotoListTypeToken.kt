package com.torraro.retail.utils

import com.google.gson.reflect.TypeToken

// Gson type token for a list of photo strings.
class PhotoListTypeToken : TypeToken<List<String>>()
