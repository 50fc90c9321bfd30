/*
 * Observes a parent lifecycle through @OnLifecycleEvent annotations, with one handler each for the
 * ON_START, ON_STOP and ON_DESTROY events once the observer is added to that lifecycle.
 */
package com.lanvedor.statussaver.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class BaseAdapterObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onParentStart() {
        throw NullPointerException()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onParentStop() {
        throw NullPointerException()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onParentDestroy() {
        throw NullPointerException()
    }
}
