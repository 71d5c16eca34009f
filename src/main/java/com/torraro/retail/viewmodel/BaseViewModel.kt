/*
 * Gives subclasses one shared RxJava subscription container, which is emptied automatically when
 * the view model is cleared.
 */
package com.torraro.retail.viewmodel

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

open class BaseViewModel : ViewModel() {
    val disposible = CompositeDisposable()

    override fun onCleared() {
        disposible.clear()
        super.onCleared()
    }
}
