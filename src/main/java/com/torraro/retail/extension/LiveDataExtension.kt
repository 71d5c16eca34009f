package com.torraro.retail.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Runs body with every value liveData emits while this owner is at least started.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T?) -> Unit) {
    liveData.observe(this, Observer { body(it) })
}

/**
 * Same as observe, for the LiveData that carries an error message.
 */
fun <T> LifecycleOwner.failure(liveData: LiveData<T>, body: (T?) -> Unit) {
    liveData.observe(this, Observer { body(it) })
}

/**
 * observe(owner, liveData, body) is owner.observe(liveData, body). The value type is taken from
 * body and the value is handed over unchecked, because some view models declare their LiveData
 * with a looser element type (e.g. ArrayList<Any>) than the receiving function
 * (List<ItemChangeAble>); the values are the same objects.
 */
@JvmName("observeWithOwner")
@Suppress("UNCHECKED_CAST")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<*>, body: (T) -> Unit) {
    liveData.observe(owner, Observer<Any?> { value -> body(value as T) })
}

/**
 * failure(owner, liveData, body) is owner.failure(liveData, body), typed as observe(owner, ...).
 */
@JvmName("failureWithOwner")
@Suppress("UNCHECKED_CAST")
fun <T> failure(owner: LifecycleOwner, liveData: LiveData<*>, body: (T) -> Unit) {
    liveData.observe(owner, Observer<Any?> { value -> body(value as T) })
}
