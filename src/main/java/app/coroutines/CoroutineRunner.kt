/*
 * Runs a suspend block at once in the calling thread, with no dispatch. startCoroutine hands every
 * outcome, whether returned or thrown, to the completion continuation. The two runBlockInScope
 * functions first pass the outcome through the scope's makeCompletingOnce, then return it or
 * rethrow it to their caller. All three treat COROUTINE_SUSPENDED as a sign that the block will
 * report later.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <R, T> startCoroutine(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
) {
    // The probed continuation receives every later resume, so debug probes see the same object
    // that gets the result.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Whatever updateThreadContext returns is passed back to restoreThreadContext in finally,
        // so the restore happens even when block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // This is reached after the finally has already restored the thread context; the failure
        // goes to the completion instead of the caller, and the return skips the success path.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // When the block suspended, it resumes actualCompletion itself later, so resuming it here as
    // well would complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

fun <T, R> runBlockInScope(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    // A throw from block is wrapped in CompletedExceptionally so that it passes through
    // scope.makeCompletingOnce like a normal
    // result.
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = scope.makeCompletingOnce(result)
        // COMPLETING_WAITING_CHILDREN leaves the scope unfinished, so the caller gets
        // COROUTINE_SUSPENDED.
        if (state !== COMPLETING_WAITING_CHILDREN) {
            if (state is CompletedExceptionally) {
                val cause = state.cause
                val frame = scope.uCont
                // With stack-trace recovery on and a frame to read from, the thrown exception
                // carries the caller's coroutine frames; otherwise the cause is thrown unchanged.
                throw if (RECOVER_STACK_TRACES && frame is CoroutineStackFrame) recoverStackTrace(cause, frame) else cause
            }
            return state.unboxState()
        }
    }
    return COROUTINE_SUSPENDED
}

fun <T, R> runBlockInScopeSafely(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = scope.makeCompletingOnce(result)
        if (state !== COMPLETING_WAITING_CHILDREN) {
            if (state is CompletedExceptionally) {
                val cause = state.cause
                // Only a timeout raised by this very scope is tolerated; the block's own outcome is kept then
                if (cause !is TimeoutCancellationException || cause.coroutine !== scope) {
                    val frame = scope.uCont
                    throw if (RECOVER_STACK_TRACES && frame is CoroutineStackFrame) recoverStackTrace(cause, frame) else cause
                }
                // The scope's own timeout was the cause here; if the block had itself thrown, that
                // throw is reported instead of the timeout.
                if (result is CompletedExceptionally) {
                    val resultCause = result.cause
                    val frame = scope.uCont
                    throw if (RECOVER_STACK_TRACES && frame is CoroutineStackFrame) recoverStackTrace(resultCause, frame) else resultCause
                }
            } else {
                result = state.unboxState()
            }
            // For a tolerated timeout with a normal block result, the block's raw result is
            // returned rather than the scope's state.
            return result
        }
    }
    return COROUTINE_SUSPENDED
}
