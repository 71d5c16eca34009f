/*
 * Turns a SearchView's text into an Observable. Every edit and every submit is pushed into a
 * BehaviorSubject, so each new subscriber gets the latest query at once. Both handlers return
 * true, marking the event as handled.
 */
package com.torraro.retail.view

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object RxSearch {
    fun fromSearchView(searchView: androidx.appcompat.widget.SearchView): Observable<String> {
        val subject = BehaviorSubject.create<String>()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                subject.onNext(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                subject.onNext(newText)
                return true
            }
        })
        return subject
    }
}
