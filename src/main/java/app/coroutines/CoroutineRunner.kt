package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.coroutines.c1_2
import kotlinx.coroutines.f3_2
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.internal.i0_2
import kotlinx.coroutines.internal.j0_2
import kotlinx.coroutines.internal.r0_2
import kotlinx.coroutines.x3

import t5.e_2
import t5.h_2

/**
 * Starts block without dispatching. A synchronous result or throw reaches completion from here.
 */
fun <R, T> startCoroutine(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
) {
    val actualCompletion = h_2.a(completion)
    val value = try {
        val context = completion.context
        // Whatever r0_2.c returns is passed back to r0_2.a in finally, so the restore happens even
        // when block throws.
        val oldValue = r0_2.c(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            r0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        // Return, so completion is not resumed a second time below.
        return
    }
    // When suspended, completion is resumed later by the coroutine, not here.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

fun <T, R> runBlockInScope(
    scope: i0_2<T>,
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    // A throw from block is wrapped in h0_2 so that it passes through scope.r0 like a normal
    // result.
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        h0_2(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = scope.r0(result)
        // f3_2.b leaves the scope unfinished, so the caller gets COROUTINE_SUSPENDED.
        if (state !== f3_2.b) {
            if (state is h0_2) {
                val cause = state.a
                val frame = scope.h
                throw if (c1_2.d() && frame is e_2) j0_2.a(cause, frame) else cause
            }
            return f3_2.h(state)
        }
    }
    return COROUTINE_SUSPENDED
}

fun <T, R> runBlockInScopeSafely(
    scope: i0_2<T>,
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        h0_2(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = scope.r0(result)
        if (state !== f3_2.b) {
            if (state is h0_2) {
                val cause = state.a
                // Only a timeout raised by this very scope is tolerated; the block's own outcome is kept then
                if (cause !is x3 || cause.f !== scope) {
                    val frame = scope.h
                    throw if (c1_2.d() && frame is e_2) j0_2.a(cause, frame) else cause
                }
                // Even with a tolerated cause, a block that threw is still rethrown. Otherwise the
                // raw block result is returned, not the scope state.
                if (result is h0_2) {
                    val resultCause = result.a
                    val frame = scope.h
                    throw if (c1_2.d() && frame is e_2) j0_2.a(resultCause, frame) else resultCause
                }
            } else {
                result = f3_2.h(state)
            }
            return result
        }
    }
    return COROUTINE_SUSPENDED
}
