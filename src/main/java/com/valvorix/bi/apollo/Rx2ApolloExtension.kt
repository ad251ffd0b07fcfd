/*
 * Adapts Apollo subscription calls, query watchers and one-shot calls into RxJava 2 Flowable,
 * Single and Completable sources. Each converter builds a source whose subscribe-time lambda first
 * attaches a Disposable that cancels the Apollo operation, then starts that operation with a
 * callback that forwards responses, completion or failure to the emitter. Every callback checks
 * whether the emitter is already disposed or cancelled before emitting. Nothing runs until a
 * subscriber subscribes, and each subscription starts its own execution.
 */
package com.valvorix.bi.apollo

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloQueryWatcher
import com.apollographql.apollo.ApolloSubscriptionCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.internal.util.Cancelable

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions

/**
 * Converts ApolloSubscriptionCall, ApolloQueryWatcher and ApolloCall to RxJava 2 types
 */
public object Rx2ApolloExtension {
    /**
     * Converts an [ApolloSubscriptionCall] to an [Flowable]
     */
    public fun <T> from(watcher: ApolloSubscriptionCall<T>): Flowable<Response<T>> {
        // BUFFER keeps every response in an unbounded queue while downstream demand is zero, so a
        // slow subscriber never misses a response.
        return Flowable.create<Response<T>>({ emitter: FlowableEmitter<Response<T>> ->
            cancelOnFlowableDisposed(emitter, watcher)
            // Starting execution after the disposable is attached means a dispose that arrives
            // during or after start still reaches the call.
            watcher.execute(object : ApolloSubscriptionCall.Callback<T> {
                override fun onFailure(e: ApolloException) {
                    // Fatal throwables are rethrown here instead of being delivered through
                    // onError.
                    Exceptions.throwIfFatal(e)
                    if (!emitter.isCancelled) emitter.onError(
                        e
                    )
                }

                override fun onResponse(response: Response<T>) {
                    if (!emitter.isCancelled) emitter.onNext(
                        response
                    )
                }

                override fun onCompleted() {
                    if (!emitter.isCancelled) emitter.onComplete()
                }

                // These lifecycle signals are ignored, so connection state never reaches the
                // stream.
                override fun onTerminated() {}
                override fun onConnected() {}
            })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Converts an [ApolloQueryWatcher] to an [Single]
     */
    public fun <T> from(watcher: ApolloQueryWatcher<T>): Single<Response<T>> {
        // A Single emits at most one value, so only the first response the watcher delivers
        // reaches the subscriber.
        return Single.create<Response<T>>({ emitter: SingleEmitter<Response<T>> ->
            cancelOnSingleDisposed(emitter, watcher)
            watcher.enqueueAndWatch(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    if (!emitter.isDisposed) emitter.onSuccess(
                        response
                    )
                }

                override fun onFailure(e: ApolloException) {
                    Exceptions.throwIfFatal(e)
                    if (!emitter.isDisposed) emitter.onError(e)
                }
            })
        })
    }

    /**
     * Converts an [ApolloCall] to an [Single]
     */
    public fun <T> from(call: ApolloCall<T>): Single<Response<T>> {
        // The response is delivered as is, even when it carries GraphQL errors; only an
        // ApolloException becomes onError.
        return Single.create<Response<T>>({ emitter: SingleEmitter<Response<T>> ->
            cancelOnSingleDisposed(emitter, call)
            call.enqueue(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    if (!emitter.isDisposed) emitter.onSuccess(
                        response
                    )
                }

                override fun onFailure(e: ApolloException) {
                    Exceptions.throwIfFatal(e)
                    if (!emitter.isDisposed) emitter.onError(e)
                }
            })
        })
    }

    /**
     * Converts an [ApolloCall] to an [Completable]
     */
    public fun <T> fromCompletable(call: ApolloCall<T>): Completable {
        // The response body is discarded, so completion only signals that a response arrived, even
        // one that carries GraphQL errors.
        return Completable.create { emitter: CompletableEmitter ->
            cancelOnCompletableDisposed(emitter, call)
            call.enqueue(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    if (!emitter.isDisposed) emitter.onComplete()
                }

                override fun onFailure(e: ApolloException) {
                    Exceptions.throwIfFatal(e)
                    if (!emitter.isDisposed) emitter.onError(e)
                }
            })
        }
    }



    /**
     * The three cancelOn helpers differ only in emitter type, because the RxJava emitters share no
     * common setDisposable type.
     */
    private fun <T> cancelOnSingleDisposed(emitter: SingleEmitter<T>, cancelable: Cancelable) {
        emitter.setDisposable(getRx2Disposable(cancelable))
    }

    private fun <T> cancelOnFlowableDisposed(emitter: FlowableEmitter<T>, cancelable: Cancelable) {
        emitter.setDisposable(getRx2Disposable(cancelable))
    }

    private fun cancelOnCompletableDisposed(emitter: CompletableEmitter, cancelable: Cancelable) {
        emitter.setDisposable(getRx2Disposable(cancelable))
    }

    /**
     * Adapts Apollo cancellation to RxJava disposal: dispose calls cancel on the Apollo operation,
     * and isDisposed reports its isCanceled flag, so the state lives in the Apollo object.
     */
    private fun getRx2Disposable(cancelable: Cancelable): Disposable {
        return object : Disposable {
            override fun dispose() {
                cancelable.cancel()
            }

            override fun isDisposed(): Boolean {
                return cancelable.isCanceled
            }
        }
    }
}
