/*
 * Gates a subclass's one-time data load on two flags: the view must be inflated, which
 * onViewCreated sets, and the fragment must be marked visible by startLazyLoad, showImmediately or
 * a restore from saved state. Whichever of onViewCreated or startLazyLoad completes the pair
 * triggers the load. onDestroyView and onDetach reset the load flags, so a recreated view loads
 * again.
 */
package com.torraro.retail.base.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment that defers [startLoadingData] until its view is inflated and it has been made visible.
 */
abstract class LazyFragment : Fragment() {
    private var isInflated = false
    private var isLoaded = false
    protected val disposible = CompositeDisposable()
    var isVisibleToUser=false
        private set
    var isHasToRefresh=false

    companion object {
        fun isResumeAfterKilledByOS(savedInstanceState: Bundle?): Boolean {
            return savedInstanceState != null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null saved state means the fragment was recreated, so it counts as visible and
        // loads as soon as its view exists.
        if (isResumeAfterKilledByOS(savedInstanceState)){
            isVisibleToUser=true
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInflated = true
        checkToLoadData()
    }

    private fun checkToLoadData() {
        // isLoaded keeps the load to once per inflated view.
        if (isLoaded || !isVisibleToUser || !isInflated) {
            return
        }
        isLoaded = true

        startLoadingData()
    }

    override fun onDestroyView() {
        disposible.clear()
        super.onDestroyView()
        isLoaded = false
        isInflated = false
    }

    abstract fun startLoadingData()


    override fun onDetach() {
        super.onDetach()
        isInflated = false
        isLoaded = false
    }

    fun startLazyLoad() {
                isVisibleToUser = true
                checkToLoadData()
    }

    /**
     * Only sets the flag; the load then waits for the next onViewCreated.
     */
    fun showImmediately() {
        isVisibleToUser = true
    }
}
