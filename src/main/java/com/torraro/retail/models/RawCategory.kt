/*
 * Holds one product or category record as Gson reads it from JSON, with each field bound to its
 * key by @SerializedName, and turns it into a SubCategoryChild for the rest of the app. Most
 * fields are private and reach callers only through plain getters or through
 * convertToSubCategoryChild, which copies them one by one onto a new child. A few are not copied
 * and are read only through this class: the start and end dates, prev_qty_box, isDuration and
 * hasDynamicMessage.
 */
package com.torraro.retail.models

import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.models.dynamicmessage.DynamicYesNoOption
import com.torraro.retail.models.sellThroughModel.RelatedInfo
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RawCategory : Serializable {
    @SerializedName("id")
    private var id: String? = null

    @SerializedName("categoryId")
    private var categoryId: String? = null

    @SerializedName("categoryName")
    private var categoryName: String? = null

    @SerializedName("brandId")
    private var brandId: String? = null

    @SerializedName("code")
    private var code: String? = null

    /**
     * Unlike most fields here, name is a public var, so outside code can both read and overwrite
     * it.
     */
    @SerializedName("name")
    var name: String? = null

    @SerializedName("brandName")
    private var brandName: String? = null

    @SerializedName("unit_label")
    private var unit_label: String? = null

    @SerializedName("box_label")
    private var box_label: String? = null

    @SerializedName("prev_qty_unit")
    private var prev_qty_unit: String? = null

    @SerializedName("prev_qty_box")
    private var prev_qty_box: String? = null

    /**
     * Stored as a number, so a missing key leaves the 0.0 default; convertToSubCategoryChild turns
     * it into text.
     */
    @SerializedName("price_gross")
    private var price_gross = 0.0

    /**
     * Numeric like price_gross, and passed to the child unchanged as a Double.
     */
    @SerializedName("unit_box")
    private var unit_box = 0.0

    /**
     * Kept as text; convertToSubCategoryChild also parses it into a Double for the child.
     */
    @SerializedName("price_box")
    private var price_box: String? = null

    @SerializedName("price_unit")
    private var price_unit: String? = null

    @SerializedName("has_dynamic_msg")
    private var hasDynamicMessage: String? = null

    @SerializedName("related_info")
    private var relatedInfo: RelatedInfo? = null

    /**
     * Gson writes fields by reflection, so an explicit JSON null can leave this null despite its
     * non-null type; the conversion below guards for that.
     */
    @SerializedName("thumbnail")
    private var thumbnail: List<String> = ArrayList()

    @SerializedName("dynamic_content")
    private var dynamicContent: String? = null

    /**
     * Although declared val, Gson still fills it by reflection; outside code can only read it.
     */
    @SerializedName("dynamic_list")
    val dynamicList: List<DynamicMessageItem> = ArrayList()

    @SerializedName("dynamic_store_list")
    val dynamicStoreList: List<DynamicStoreListItem> = ArrayList()

    /**
     * Each entry carries its own start date, end date and gross price; scheduleGroupPricing below
     * uses the same shape.
     */
    @SerializedName("schedule_pricing")
    private var schedulePricing: List<SchedulePricing>? = null

    @SerializedName("schedule_group_pricing")
    private var scheduleGroupPricing: List<SchedulePricing>? = null

    @SerializedName("description")
    private var description: String? = null

    @SerializedName("score")
    private var score: String? = null

    @SerializedName("prev_yes_no")
    private var prevYesNo: String? = null

    @SerializedName("prev_yes_no_comment")
    private var prevYesNoComment: String? = null

    @SerializedName("prev_yes_no_price")
    private var prevYesNoPrice: String? = null

    @SerializedName("prev_yes_no_sku")
    private var prevYesNoSKU: String? = null

    @SerializedName("prev_info_flexible")
    private var prevInfoFlexible: List<PreviousModel>? = null

    @SerializedName("cBrandName")
    private var cBrandName: String? = null

    @SerializedName("cBrandId")
    private var cBrandId: String? = null

    @SerializedName("vm_type_id")
    private var vmTypeId: String? = null

    @SerializedName("vm_type_name")
    private var vmTypeName: String? = null

    @SerializedName("keywords")
    private var keywords: List<String>? = null

    @SerializedName("other_list")
    private var otherList: List<OtherItem>? = null

    @SerializedName("barcode")
    private var barcode: String? = null

    @SerializedName("option_1")
    private var option1: String? = null

    @SerializedName("option_2")
    private var option2: String? = null

    @SerializedName("dynamic_yn_options")
    private val dynamicYesNoOptions: List<DynamicYesNoOption> = ArrayList()

    @SerializedName("expiration_duration")
    private var expirationDuration: String? = null

    @SerializedName("vm_category_id")
    private var vmCategoryId: String? = null

    @SerializedName("vm_category_name")
    private var vmCategoryName: String? = null

    @SerializedName("start_date")
    private var startDate: String? = null

    @SerializedName("end_date")
    private var endDate: String? = null

    /**
     * The getter is public but the setter is private, so only Gson, writing by reflection, or this
     * class sets it.
     */
    @SerializedName("isDuration")
    var isDuration: String? = null
        private set


    fun getId(): String? {
        return id
    }

    fun getCategoryId(): String? {
        return categoryId
    }

    fun getCategoryName(): String? {
        return categoryName
    }

    fun getBrandId(): String? {
        return brandId
    }

    fun getBrandName(): String? {
        return brandName
    }

    fun getCode(): String? {
        return code
    }

    fun getThumbnail(): List<String> {
        return thumbnail
    }

    fun getPrev_qty_unit(): String? {
        return prev_qty_unit
    }

    fun getPrev_qty_box(): String? {
        return prev_qty_box
    }

    fun getStartDate(): String? {
        return startDate
    }

    fun getEndDate(): String? {
        return endDate
    }

    fun getHasDynamicMessage(): String? {
        return hasDynamicMessage
    }

    /**
     * Builds a new SubCategoryChild on every call and hands each field to the child's setter
     * without any checks.
     */
    fun convertToSubCategoryChild(): SubCategoryChild {
        val subCategoryChild: SubCategoryChild = SubCategoryChild()
        subCategoryChild.brandid = brandId
        subCategoryChild.categoryid = categoryId
        subCategoryChild.code = code
        // The nullable cast lets the elvis fall back to an empty list when Gson left thumbnail
        // null; a present value must be an ArrayList, which is what the initializer creates.
        subCategoryChild.thumbnail = (thumbnail as ArrayList<String>?) ?: ArrayList()
        subCategoryChild.description = description
        subCategoryChild.id = id
        subCategoryChild.price_unit = price_unit
        subCategoryChild.name = name
        // Double.toString formats the number, so 12.5 becomes "12.5", a whole 10 becomes "10.0"
        // and a missing price becomes "0.0".
        subCategoryChild.price_gross = price_gross.toString()
        // Reads back the text just written, so init_price matches price_gross, and initPriceDouble
        // keeps the same value as a number.
        subCategoryChild.init_price = subCategoryChild.price_gross
        subCategoryChild.initPriceDouble = price_gross
        subCategoryChild.price_box = price_box
        // The child keeps both the box price text and the number that
        // AppUtils.convertStringToDouble parses from it.
        subCategoryChild.boxPriceDouble =
            AppUtils.convertStringToDouble(subCategoryChild.price_box)
        subCategoryChild.box_label = box_label
        subCategoryChild.unit_label = unit_label
        subCategoryChild.unit_box = unit_box
        // Only the unit quantity is copied; prev_qty_box stays on this object and is reached
        // through getPrev_qty_box.
        subCategoryChild.prev_qty_unit = prev_qty_unit
        subCategoryChild.relatedInfo = relatedInfo
        subCategoryChild.barcode = barcode
        subCategoryChild.dynamicContent = dynamicContent
        subCategoryChild.dynamicList = dynamicList
        subCategoryChild.dynamicStoreList = dynamicStoreList
        subCategoryChild.dynamicYesNoOptions = dynamicYesNoOptions
        subCategoryChild.prevYesNoPrice = prevYesNoPrice
        subCategoryChild.prevYesNoSKU = prevYesNoSKU
        subCategoryChild.prevInfoFlexible = prevInfoFlexible
        subCategoryChild.schedulePricing = schedulePricing
        subCategoryChild.score = score
        subCategoryChild.prevYesNoComment = prevYesNoComment
        subCategoryChild.prevYesNo = prevYesNo
        subCategoryChild.scheduleGroupPricing = scheduleGroupPricing
        subCategoryChild.cBrandName = cBrandName
        subCategoryChild.cBrandId = cBrandId
        subCategoryChild.vmTypeId = vmTypeId
        subCategoryChild.vmTypeName = vmTypeName
        subCategoryChild.keywords = keywords
        subCategoryChild.otherList = otherList
        subCategoryChild.expirationDuration = expirationDuration
        subCategoryChild.option1 = option1
        subCategoryChild.option2 = option2
        subCategoryChild.vmCategoryId = vmCategoryId
        subCategoryChild.vmCategoryName = vmCategoryName
        subCategoryChild.categoryName = categoryName
        subCategoryChild.brandName = brandName

        return subCategoryChild
    }

    companion object
}
