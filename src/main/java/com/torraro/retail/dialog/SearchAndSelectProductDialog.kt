/*
 * Full-screen dialog that lists products and filters them as the user types; when the adapter
 * reports a pick, it passes that AnswerModel to callback and closes. sources never changes, while
 * searchList is the adapter's working list, refilled in place by search and redrawn with
 * notifyDataSetChanged. initRecyclerView must create the adapter before queries can show results,
 * because search only notifies an adapter that already exists.
 */
package com.torraro.retail.dialog

import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.SimpleProductAdapter
import com.torraro.retail.models.AnswerModel
import java.util.Locale

class SearchAndSelectProductDialog(
  private val sources: kotlin.collections.List<AnswerModel>? = null,
  private val corporateType: kotlin.String? = null,
  val callback: kotlin.Function1<AnswerModel, kotlin.Unit> = {}
) : androidx.fragment.app.DialogFragment() {
  private var adapter: SimpleProductAdapter? = null

  // The adapter holds this same list, so it must be changed in place and never reassigned.
  private var searchList: java.util.ArrayList<AnswerModel> = java.util.ArrayList<AnswerModel>()

  override fun onCreate(savedInstanceState: android.os.Bundle?): kotlin.Unit {
    super.onCreate(savedInstanceState)
    // A dialog the system recreates has lost its products and callback, so it closes.
    if (savedInstanceState != null) dismiss()
    setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
  }

  override fun onCreateView(
    inflater: android.view.LayoutInflater,
    container: android.view.ViewGroup?,
    savedInstanceState: android.os.Bundle?
  ): android.view.View? {
    return inflater.inflate(R.layout.dialog_search_select_product, container, false)
  }

  override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?): kotlin.Unit {
    super.onViewCreated(view, savedInstanceState)
    initRecyclerView()
    initSearchView()
  }

  fun initRecyclerView(): kotlin.Unit {
    // With null sources no adapter is made, so later searches find an empty list and redraw
    // nothing.
    if (sources != null) {
      searchList.addAll(sources)
      adapter = SimpleProductAdapter(
          sources = searchList,
          corporateType = corporateType,
          callback = {
            it : AnswerModel ->
            callback(it)
            this.dismiss()
          }
      )
      val rcProduct: androidx.recyclerview.widget.RecyclerView? = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rc_products)
      if (rcProduct != null) {
        rcProduct.setAdapter(adapter)
      }
    }
  }

  fun initSearchView(): kotlin.Unit {
    val searchView: androidx.appcompat.widget.SearchView? = requireView().findViewById<androidx.appcompat.widget.SearchView?>(R.id.search_view)
    if (searchView != null) {
      searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(newText: kotlin.String?): kotlin.Boolean {
          // Submit adds nothing, because filtering already runs on every text change.
          return true
        }

        override fun onQueryTextChange(newText: kotlin.String?): kotlin.Boolean {
          this@SearchAndSelectProductDialog.search(keyword = newText)
          return true
        }
      })
    }
  }

  fun search(keyword: kotlin.String?): kotlin.Unit {
    // Cleared first so each query filters the full sources rather than the previous result.
    searchList.clear()
    // A null query restores every source item.
    if (keyword == null) {
      if (sources != null) {
        searchList.addAll(sources)
      }
    } else if (sources != null) {
      // Match against the content, the first keyword, or the first other item's value
      val searchListTemp: kotlin.collections.List<AnswerModel> = sources
          .filter {
            (it.content?.toLowerCase(Locale.ROOT)?.contains(keyword.toLowerCase(Locale.ROOT)) ?: false)
                || (it.keywords?.firstOrNull()?.toLowerCase(Locale.ROOT)?.contains(keyword.toLowerCase(Locale.ROOT)) ?: false)
                || (it.otherList?.firstOrNull()?.value?.toLowerCase(Locale.ROOT)?.contains(keyword.toLowerCase(Locale.ROOT)) ?: false)
          }
      // For the keyword "Tea", an item with content "Green tea" matches, because both sides are
      // lowercased with Locale.ROOT before the contains check.
      searchList.addAll(searchListTemp)
    }

    // Redraws the whole list after each query, since items may be removed as well as added.
    adapter?.notifyDataSetChanged()
  }
}
