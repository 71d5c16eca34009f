package com.torraro.retail.utils

import com.torraro.retail.models.noti.AttachmentModel
import com.google.gson.reflect.TypeToken

// Gson type token for a list of attachments.
class AttachmentListTypeToken : TypeToken<List<AttachmentModel?>?>()
