/*
 * Binds a list of CheckInOptionModel entries to drop-down, free-text or long-text rows, chosen by
 * each entry's numeric type. Row widgets write the user's choices back into the model objects,
 * chiefly answered and selectedCorporateId, so the list itself holds the form state. getResultJson
 * later reads those fields to check mandatory entries and build the answer JSON, and
 * addCorporateId copies the chosen corporate into a request object. The create flag from setCreate
 * changes which rows show, which can be edited and which are mandatory, so it has to be set before
 * binding and before results are collected. Options with id "1" and "2" are handled specially: "1"
 * opens a group picker through showGroupList, and "2" adds a store picker and a corporate spinner.
 */
package com.torraro.retail.fragment.record.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.CheckInOptionAnswer
import com.torraro.retail.models.CheckInOptionModel
import com.torraro.retail.models.CheckInOptionType
import com.torraro.retail.models.CheckInResultModel
import com.torraro.retail.models.StoreModel
import com.torraro.retail.models.login.CorporateModel
import com.bumptech.glide.Glide
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

/**
 * sources is read by position and its items are changed in place by listeners. showStoresList is
 * called with the store option item when its frame is clicked; showGroupList takes no argument.
 */
class CheckInOptionAdapter(
    val sources: List<CheckInOptionModel>,
    private val showStoresList: (item: CheckInOptionModel) -> Unit,
    private val showGroupList: ()->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, every row can be edited, rows whose addAble is not "1" are collapsed, and
     * isMandatory checks addAble instead of editAble.
     */
    private var isCreate = false

    fun setCreate(create: Boolean) {
        isCreate = create
    }

    /**
     * The answeredId each option was last bound with. A rebind shows the user's `answered` again;
     * only a changed answeredId (setAnswers for another store) is shown in its place.
     */
    private val boundAnsweredIds = HashMap<String, String?>()

    /**
     * HashMap.put returns the previous value, so this compares the id stored at the last bind with
     * the current one. Example: the first bind with answeredId "A" gets null back, which differs
     * from "A", so "A" is shown. A later bind with "A" again gets "A" back, so the user's answered
     * is shown. If answeredId is null on the first bind, null equals null and answered is used.
     * Each call records the id, so it must be called only once per bind.
     */
    private fun answerToBind(item: CheckInOptionModel): String? =
        if (boundAnsweredIds.put(item.id, item.answeredId) != item.answeredId) item.answeredId else item.answered

    /**
     * Only DROP_DOWN and LONG_TEXT have their own layouts; any other view type, including the 0
     * that getItemViewType returns for a null type, gets the free-text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CheckInOptionType.DROP_DOWN.type){
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_check_in_option_drop_down, parent, false)
            return DropDownHolder(itemView)
        } else if (viewType == CheckInOptionType.LONG_TEXT.type) {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_check_in_option_long_text, parent, false)
            return LongTextHolder(itemView)
        }
        else{
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_check_in_option_free_text, parent, false)
            return FreeTextHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return this.sources.size
    }

    override fun getItemViewType(position: Int): Int {
        // type is held as a string and parsed to match the integer view types; a null type maps to
        // 0.
        return this.sources[position].type?.toInt() ?: 0
    }

    /**
     * Widgets are looked up with findViewById on every bind because the holders keep no references
     * of their own.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = this.sources[position]
        if (holder is DropDownHolder) {
            loadIcon(holder, item, holder.itemView.findViewById(R.id.imageView))
            // The option with id "1" hides the spinner and shows a tappable group label instead.
            if (item.id == "1") {
                initDropDownChannel(holder, item, holder.itemView.findViewById(R.id.spinner))
            } else {
                initDropDown(holder, item, holder.itemView.findViewById(R.id.spinner))
            }
        } else if (holder is FreeTextHolder) {
            loadIcon(holder, item, holder.itemView.findViewById(R.id.imageView))
            initHint(holder, item, holder.itemView.findViewById(R.id.et_free_text))
            initEditAble(holder, item, holder.itemView.findViewById(R.id.et_free_text))
            addTextChangeListener(holder, item, holder.itemView.findViewById(R.id.et_free_text))
            // The option with id "2" also shows the store picker frame. Its click handler is
            // attached, and its spinner enabled, only when the option is editable or in create
            // mode; otherwise the spinner is dimmed to half alpha.
            if (item.id == "2") {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_spinner).visibility = View.VISIBLE
                if (item.editAble == "1" || isCreate) {
                    initShowStores(holder, item)
                }
                holder.itemView.findViewById<Spinner>(R.id.spinner_select_store)?.let {
                    it.isEnabled = item.editAble == "1" || isCreate
                }
                holder.itemView.findViewById<Spinner>(R.id.spinner_select_store)?.let {
                    it.alpha = if (item.editAble == "1" || isCreate) 1.0f else 0.5f
                }
                // Only answered is shown here, and answerToBind is not called, so boundAnsweredIds
                // is never updated for this option.
                initAnswered(holder, item)
                initSpinnerCorporates(item, holder)
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_spinner).visibility = View.GONE
                // The text watcher was added on the line above, so this setText goes through it
                // and writes the shown text back into item.answered. A new answeredId therefore
                // becomes the answered value at bind time.
                holder.itemView.findViewById<EditText>(R.id.et_free_text).setText(answerToBind(item) ?: "")
            }
        } else if (holder is LongTextHolder) {
            loadIcon(holder, item, holder.itemView.findViewById(R.id.imageView))
            initHint(holder, item, holder.itemView.findViewById(R.id.et_long_text))
            initEditAble(holder, item, holder.itemView.findViewById(R.id.et_long_text))
            addTextChangeListener(holder, item, holder.itemView.findViewById(R.id.et_long_text))
            // For id "3", only answered is shown, and setText is skipped when it is null.
            if(item.id == "3") {
                item.answered?.let {
                    holder.itemView.findViewById<EditText>(R.id.et_long_text).setText(it)
                }
            }else {
                holder.itemView.findViewById<EditText>(R.id.et_long_text).setText(answerToBind(item) ?: "")
            }
        }
    }

    private fun loadIcon(holder: RecyclerView.ViewHolder, item: CheckInOptionModel, imageView: ImageView) {
        // A null or empty icon returns before Glide is called, so no image load starts.
        if (item.icon.isNullOrEmpty()) return
        Glide.with(holder.itemView.context).load(item.icon).into(imageView)
    }

    private fun initHint(holder: RecyclerView.ViewHolder, item: CheckInOptionModel, editText: EditText) {
        // In create mode the store option shows a fixed prompt string; every other case uses the
        // option's name as the hint, if there is one.
        if (item.id == "2" && isCreate){
            editText.hint = holder.itemView.context.getString(R.string.hint_please_select_store)
        }
        else{
            item.name?.let {
                editText.hint = it
            }
        }
    }

    private fun initEditAble(holder: RecyclerView.ViewHolder, item: CheckInOptionModel, editText: EditText) {
        editText.isEnabled = item.editAble == "1" || isCreate
        editText.alpha = if (item.editAble == "1" || isCreate) 1.0f else 0.5f

        // Outside create mode every row is visible. In create mode a row with addAble other than
        // "1" is hidden and given 0x0 layout params. The params are replaced on every bind, so a
        // recycled row that was collapsed gets its full size back.
        val isAddable = if(isCreate) item.addAble == "1" else true
        holder.itemView.isVisible = isAddable
        holder.itemView.layoutParams = if (isAddable) {
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        } else {
            RecyclerView.LayoutParams(0, 0)
        }
    }

    /**
     * The previous watcher is kept as a tag keyed by the EditText's own id, so a rebind removes it
     * first. Without this, a recycled EditText would also keep writing into the item of the
     * position it showed before.
     */
    private fun addTextChangeListener(holder: RecyclerView.ViewHolder, item: CheckInOptionModel, editText: EditText) {
        (editText.getTag(editText.id) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // This copies the whole current text into answered after every change, including
            // changes made by setText during binding.
            override fun afterTextChanged(s: Editable?) {
                item.answered = editText.text.toString()
            }
        }
        editText.addTextChangedListener(watcher)
        editText.setTag(editText.id, watcher)
    }

    /**
     * Entry 0 of the spinner list is a "please select <name>" prompt. The answers follow in order,
     * and any answer with a null name is skipped.
     */
    private fun initDropDown(
        holder: RecyclerView.ViewHolder,
        item: CheckInOptionModel,
        spinner: AppCompatSpinner,
    ) {
        holder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).isVisible = true
        holder.itemView.findViewById<LinearLayout>(R.id.ll_group).isVisible = false
        val list = mutableListOf<String>()
        list.add("${holder.itemView.context.resources.getString(R.string.title_please_select)} ${item.name}")
        item.answers?.let {
            if (it.isNotEmpty()) {
                it.forEach { answer ->
                    answer.name?.let { name ->
                        list.add(name)
                    }
                }
            }
        }

        val spinnerAdapter = ArrayAdapter(
            spinner.context,
            R.layout.spinner_item_layout,
            list
        )
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout)
        spinner.adapter = spinnerAdapter
        spinner.isEnabled = item.editAble == "1" || isCreate
        spinner.alpha = if (item.editAble == "1" || isCreate) 1.0f else 0.5f
        // Position 0 clears answered; any other position p stores the answerId of answers[p-1]. It
        // is attached before setSelection below, so selection events caused by restoring the
        // answer go through the same mapping.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                item.answered = if (position != 0) item.answers?.get(position-1)?.answerId else null
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // This applies the same create-mode collapse rule as initEditAble, for drop-down rows.
        val isAddable = if(isCreate) item.addAble == "1" else true
        holder.itemView.isVisible = isAddable
        holder.itemView.layoutParams = if (isAddable) {
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        } else {
            RecyclerView.LayoutParams(0, 0)
        }

        // The answer id is turned into a spinner position. For example, with answers [a1, a2] and
        // a bound answer "a2", the position is 2. An unknown id or no answer selects the prompt at
        // 0.
        answerToBind(item)?.let {
            holder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).setSelection(getSelectedPosition(it, item.answers))
        } ?: holder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).setSelection(0)
    }

    /**
     * Returns the 1-based index of the first answer whose answerId matches, which lines up with
     * the prompt at spinner index 0. It returns 0 when nothing matches or answers is null.
     */
    private fun getSelectedPosition(id: String, answers: List<CheckInOptionAnswer>?): Int {
        try {
            answers?.forEach {
                if (id == it.answerId) return answers.indexOf(it) + 1
            }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    private fun initDropDownChannel(
        holder: RecyclerView.ViewHolder,
        item: CheckInOptionModel,
        spinner: AppCompatSpinner,
    ) {
        // The group label shows the option name as its hint and answered as its text. The label
        // text is not cleared when answered is null. Both the row and the overlay frame open the
        // same group list.
        holder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).isVisible = false
        holder.itemView.findViewById<LinearLayout>(R.id.ll_group).isVisible = true
        holder.itemView.findViewById<TextView>(R.id.tv_tag_group).hint = item.name
        if (item.answered != null)
            holder.itemView.findViewById<TextView>(R.id.tv_tag_group).text = item.answered
        holder.itemView.findViewById<LinearLayout>(R.id.ll_group).setOnClickListener{
            showGroupList()
        }
        holder.itemView.findViewById<FrameLayout>(R.id.fl_spinner_group_click).setOnClickListener{
            showGroupList()
        }
    }

    /**
     * The click is attached to the overlay frame, not the spinner, so tapping hands the item to
     * the store list callback.
     */
    private fun initShowStores(holder: RecyclerView.ViewHolder, item: CheckInOptionModel) {
        holder.itemView.findViewById<FrameLayout>(R.id.fl_spinner_click).setOnClickListener {
            showStoresList(item)
        }
    }

    private fun initAnswered(holder: RecyclerView.ViewHolder, item: CheckInOptionModel) {
        item.answered?.let{
            holder.itemView.findViewById<EditText>(R.id.et_free_text).setText(it)
        }
    }

    /**
     * The corporates come from the first answer whose storeLocationId equals item.storeId; a null
     * or blank storeId gives none. A non-null filterByCorporateId narrows them to matching ids. If
     * the filter matches nothing, the result is an empty list, not a fallback to the unfiltered
     * list.
     */
    fun initSpinnerCorporates(item: CheckInOptionModel,holder: RecyclerView.ViewHolder){
        val corporates = if (item.storeId.isNullOrBlank()) null else
            item.answers?.firstOrNull { it.storeLocationId == item.storeId }?.corporates

        val filterCorporateIds = item.filterByCorporateId?.let {
            corporates?.filter { it.id == item.filterByCorporateId }
        }
        val validCorporates = filterCorporateIds ?: corporates
        // The corporate section shows only when more than one corporate remains. Example: three
        // corporates filtered to one leaves the section hidden, while that one corporate is still
        // preselected below.
        enableCorporate(!validCorporates.isNullOrEmpty() && validCorporates.size > 1, holder)
        // The first corporate is preselected before any user choice, so selectedCorporateId has a
        // value even if the spinner is never touched.
        resetCorporateId(validCorporates, item)
        val corporateNames = corporatesName(validCorporates)

        val spinnerAdapter = ArrayAdapter(holder.itemView.context, R.layout.spinner_item_layout, corporateNames)
        holder.itemView.findViewById<AppCompatSpinner>(R.id.sp_corporate)?.adapter = spinnerAdapter
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout)
        holder.itemView.findViewById<AppCompatSpinner>(R.id.sp_corporate)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // The position is mapped back through the name, so when two corporates share a
                // name the first one's id is stored.
                override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    item.selectedCorporateId =
                        validCorporates?.firstOrNull { it.name == corporateNames[position] }?.id
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
    }

    /**
     * Uses the first source with id "2". It puts corporate_id only when that option has a selected
     * corporate; a null obj is passed over through the safe call.
     */
    @Throws(JSONException::class)
    fun addCorporateId(obj: JSONObject?) {
        val storeId = sources.firstOrNull { it.id == "2" }
        storeId?.let { checkItem ->
            checkItem.selectedCorporateId?.let {
                obj?.put("corporate_id", it)
            }
        }
    }

    /**
     * Names that are null or blank are left out, so spinner positions can differ from indexes in
     * the corporate list.
     */
    fun corporatesName(corporates: List<CorporateModel>?): List<String> =
        mutableListOf<String>().apply {
            corporates?.forEach {
                it.name?.let {
                    if (it.isNotBlank())
                        add(it)
                }
            }
        }

    /**
     * Sets the first corporate's id, or null when the list is null or empty; a null item is
     * ignored.
     */
    fun resetCorporateId(corporates: List<CorporateModel>?, item: CheckInOptionModel?) {
        item?.selectedCorporateId = if(corporates.isNullOrEmpty()) null else corporates.firstOrNull()?.id
    }

    /**
     * ll_corporate is set to VISIBLE or GONE, so a hidden section takes up no space.
     */
    fun enableCorporate(it: Boolean, holder: RecyclerView.ViewHolder) {
        holder.itemView.findViewById<LinearLayout>(R.id.ll_corporate)?.visibility =
            if (it) View.VISIBLE else View.GONE
    }

    /**
     * Options are checked in list order. The first mandatory option with no answer shows a "Please
     * input <name>" toast and returns null, so no JSON is built. Optional empty answers are left
     * out, and options of any other type are skipped.
     */
    fun getResultJson(selectedStore: StoreModel?, selectedChannelId: String?, mContext: Context): String? {
        val resultList = mutableListOf<CheckInResultModel>()
        sources.forEach {
            if (it.type == CheckInOptionType.DROP_DOWN.type.toString()) {
                // For option "1" the value sent is selectedChannelId, not answered; both must be
                // non-blank for the answer to count.
                if (it.id == "1") {
                    if (it.answered.isNullOrBlank() || selectedChannelId.isNullOrBlank()){
                        if(isMandatory(it)){
                            showMessages("Please input ${it.name}", mContext)
                            return null
                        }
                    }
                    else
                        resultList.add(CheckInResultModel(it.id, selectedChannelId))
                }else {
                    if (it.answered.isNullOrEmpty()){
                        if(isMandatory(it)){
                            showMessages("Please input ${it.name}", mContext)
                            return null
                        }
                    }
                    else
                        resultList.add(CheckInResultModel(it.id, it.answered))
                }
            }
            else  if (it.type == CheckInOptionType.FREE_TEXT.type.toString()) {
                // Outside create mode, the store option always adds selectedStore's
                // storelocationid, which may be null, and no mandatory check is made.
                if (it.id == "2" && !isCreate){
                    resultList.add(CheckInResultModel(it.id, selectedStore?.storelocationid))
                }
                else{
                    // Free text uses isNullOrBlank, so whitespace counts as missing. Drop-down and
                    // long-text answers use isNullOrEmpty, so whitespace is sent.
                    if (it.answered.isNullOrBlank()){
                        if(isMandatory(it)){
                            showMessages("Please input ${it.name}", mContext)
                            return null
                        }
                    }
                    else
                        resultList.add(CheckInResultModel(it.id, it.answered))
                }
            }
            else  if (it.type == CheckInOptionType.LONG_TEXT.type.toString()) {
                if (it.answered.isNullOrEmpty()){
                    if(isMandatory(it)){
                        showMessages("Please input ${it.name}", mContext)
                        return null
                    }
                }
                else
                    resultList.add(CheckInResultModel(it.id, it.answered))
            }
        }
        return Gson().toJson(resultList)
    }

    /**
     * An option is required only if mandatory is "1" and the user could actually fill it: in
     * create mode it must be addable, otherwise editable.
     */
    private fun isMandatory(it: CheckInOptionModel): Boolean {
        return it.mandatory == "1" && (if(isCreate) it.addAble == "1" else it.editAble == "1")
    }

    private fun showMessages(msg: String, mContext: Context) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    class DropDownHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class FreeTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class LongTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object
}
