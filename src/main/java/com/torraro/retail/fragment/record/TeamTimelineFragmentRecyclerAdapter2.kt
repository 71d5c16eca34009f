package com.torraro.retail.fragment.record

import com.torraro.retail.models.search.SearchAdapter

/**
 * Factory that builds a new SearchAdapter on every call.
 */
internal object TeamTimelineFragmentRecyclerAdapter2 : Function0<SearchAdapter> {
    override fun invoke(): SearchAdapter {
        return SearchAdapter()
    }
}
