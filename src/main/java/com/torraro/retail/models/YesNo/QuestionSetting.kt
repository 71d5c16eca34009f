/*
 * Holds the per-question configuration that Gson parses from JSON. It is mostly string flags and
 * labels, plus nested filtering, range, scoring, category and flexible yes/no objects. Gson sets
 * fields by reflection, so properties with private setters are still filled from the response
 * while staying read-only to Kotlin callers. @JvmField properties appear to Java as public fields
 * with no accessors and stay writable from outside. The only derived value, isSideBySide, reads
 * the private design-type field.
 */
package com.torraro.retail.models.YesNo

import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.ScoreRangeModel
import com.torraro.retail.models.reward.CategoryItem
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

class QuestionSetting : Serializable {

    /**
     * Defaults to "0" rather than null; the class has a no-argument constructor, so Gson runs this
     * initialiser and a missing key still reads as "0".
     */
    @SerializedName("freetext_input")
    @JvmField
    var freeTextInput: String = "0"

    @SerializedName("code_scanning")
    var codeScanning: String? = null
        private set

    /**
     * The text_* labels and the two following fields default to "", so a missing key gives an
     * empty string rather than null.
     */
    @SerializedName("text_yes")
    @JvmField
    var text_yes: String = ""

    @SerializedName("text_no")
    @JvmField
    var text_no: String = ""

    @SerializedName("text_price")
    @JvmField
    var text_price: String = ""

    @SerializedName("text_sku")
    @JvmField
    var text_sku: String = ""

    @SerializedName("text_free")
    @JvmField
    var text_free: String = ""

    @SerializedName("condition_message")
    @JvmField
    var condition_message: String = ""

    @SerializedName("yn_default")
    @JvmField
    var yn_default: String = ""

    /**
     * Like freeTextInput, this defaults to "0" when the key is absent.
     */
    @SerializedName("verify_via_sms")
    @JvmField
    var verifyViaSMS: String = "0"

    @SerializedName("ask_for_title")
    var askForTitle: String? = null
        private set

    @SerializedName("title_mandatory")
    var titleMandatory: String? = null
        private set

    @SerializedName("ask_for_comment")
    var askForComment: String? = null
        private set

    @SerializedName("comment_mandatory")
    var commentMandatory: String? = null
        private set

    @SerializedName("location_mandatory")
    var locationMandatory: String? = null
        private set

    @SerializedName("ask_stores")
    var askStores: String? = null
        private set

    @SerializedName("has_corporate_brand")
    var hasCorporate: String? = null
        private set

    @SerializedName("dynamic_message_show_all")
    var dynamicMessageShowAll: String? = null
        private set

    @SerializedName("design_type")
    var designType: String? = null
        private set

    @SerializedName("product_type")
    var productType: String? = null
        private set

    @SerializedName("date_disallow_type")
    var dateDisallowType: String? = null
        private set

    @SerializedName("setting_type")
    var settingType: String? = null
        private set

    @SerializedName("yes_no_input_type_setting")
    var yesNoInputTypeSetting: String? = null
        private set

    @SerializedName("dot_color")
    var dotColor: String? = null
        private set

    @SerializedName("reward_amount")
    var rewardAmount: String? = null
        private set

    @SerializedName("prev_photo")
    var previousPhoto: String? = null
        private set

    /**
     * Private and has no accessor; it is read only through isSideBySide.
     */
    @SerializedName("yn_design_type")
    private var yesNoDesignType: String? = null

    @SerializedName("dot_size")
    var dotSize: String? = null
        private set

    /**
     * Declared val, yet Gson overwrites it by reflection when the key is present; otherwise it
     * stays an empty list.
     */
    @SerializedName("category")
    val category: List<CategoryItem> = ArrayList()

    @SerializedName("yes_no_filtering_setting")
    var yesNoFilteringSetting: YesNoFilteringSetting? = null
        private set

    /**
     * rangeBox and rangeUnit share the RangeOfLimit type, and each carries its own min and max
     * strings.
     */
    @SerializedName("range_box")
    var rangeBox: RangeOfLimit? = null
        private set

    @SerializedName("range_unit")
    var rangeUnit: RangeOfLimit? = null
        private set

    @SerializedName("report_to_mandatory")
    var reportToMandatory: String? = null
        private set

    @SerializedName("use_list_email")
    var useListEmail: String? = null
        private set

    @SerializedName("disable_discount_percent")
    var disableDiscountPercent: String? = null
        private set

    @SerializedName("show_place")
    var showPlace: String? = null
        private set

    @SerializedName("photo_regardless")
    var photoRegardless: String? = null
        private set

    @SerializedName("photo_mandatory")
    var photoMandatory: String? = null
        private set

    /**
     * Defaults to "0" and, unlike the private-set flags, can be written directly by any caller.
     */
    @SerializedName("duplication_error_check")
    @JvmField
    var duplicationErrorCheck: String = "0"

    @SerializedName("piping_images")
    var pipingImages: String? = null
        private set

    @SerializedName("hide_description_question")
    var askToHideDescriptionQuestion: String? = null
        private set

    /**
     * Defaults to an empty list, so callers can iterate it without a null check when the key is
     * missing.
     */
    @SerializedName("list_email")
    var emailList: List<String> = ArrayList()
        private set

    /**
     * Unlike emailList, this stays null when the key is absent, so callers must check for null.
     */
    @SerializedName("number_scoring_setting")
    var numberScoringSetting: List<ScoreRangeModel>? = null
        private set

    @SerializedName("date_data_type")
    private var dateDataType: String? = null

    @SerializedName("flexible_yesno")
    @JvmField
    var flexibleYesNo: FlexibleYesNoModel? = null

    /**
     * True only for the exact string "1"; null, "0", "2" or " 1" all give false.
     */
    val isSideBySide: Boolean
        get() = yesNoDesignType == "1"

    /**
     * Has no SerializedName, so Gson matches it by the field name itself under default naming;
     * callers can also set it directly.
     */
    @JvmField
    var yesNoOrderConfirmConditions: YesNoOrderConfirmConditions? = null

    companion object

}
