/*
 * Describes one check-in question, read from JSON and stored as a Room entity keyed by id,
 * together with the answers a user can pick from. The constructor fields come from the server,
 * while the body fields hold the user's selection, such as the picked answer and the corporate
 * filter. Equality, hashing and toString use only the constructor fields, so two models that
 * differ only in the user's selection count as equal.
 */
package com.torraro.retail.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity
class CheckInOptionModel(@SerializedName("id")
                         @ColumnInfo
                         @PrimaryKey
                         val id:String,
                         @SerializedName("name")
                         @ColumnInfo
                         val name: String?,
                         @SerializedName("icon")
                         @ColumnInfo
                         val icon: String?,
                         @SerializedName("type")
                         @ColumnInfo
                         val type: String?,
                         @SerializedName("editable")
                         @ColumnInfo
                         val editAble:String?,
                         @SerializedName("mandatory")
                         @ColumnInfo
                         val mandatory:String?,
                         @SerializedName("addable")
                         @ColumnInfo
                         val addAble:String?,
                         @SerializedName("answer")
                         @ColumnInfo
                         var answers:List<CheckInOptionAnswer>?) : Serializable {
    var selectedCorporateId: String? = null
    var filterByCorporateId: String? = null
    var answered: String? = null
    var answeredId: String? = null
    var storeId: String? = null

    /**
     * Compares every constructor field, with answers compared item by item as a list.
     * CheckInOptionAnswer does not override equals, so two answer lists match only when they hold
     * the same instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckInOptionModel) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (icon != other.icon) return false
        if (type != other.type) return false
        if (editAble != other.editAble) return false
        if (mandatory != other.mandatory) return false
        if (addAble != other.addAble) return false
        if (answers != other.answers) return false
        return true
    }

    /**
     * Mixes the same fields as equals using the usual 31 multiplier, with null counting as 0, so
     * models that are equal also hash equally. id is non-null, so it needs no null check.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (editAble?.hashCode() ?: 0)
        result = 31 * result + (mandatory?.hashCode() ?: 0)
        result = 31 * result + (addAble?.hashCode() ?: 0)
        result = 31 * result + (answers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CheckInOptionModel(id=$id, name=$name, icon=$icon, type=$type, editAble=$editAble, mandatory=$mandatory, addAble=$addAble, answers=$answers)"
    }

    companion object
}
