/*
 * Checks small coroutine and handler helpers under Robolectric: starting a coroutine on a
 * receiver, and running a block in a scope coroutine with and without tolerance for the scope's
 * own timeout. It also covers creating async handlers and a blocking channel send. The Suppress
 * annotation lets the tests build the library's internal ScopeCoroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import android.os.Looper

import app.handler.HandlerFactory

import channels.trySendBlockingBlock

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class GeneralPiecesTest {
    @Test
    fun startCoroutineHandsTheBlocksResultOrFailureToCompletion() {
        var outcome: Result<Int>? = null
        val completion = Continuation<Int>(EmptyCoroutineContext) { outcome = it }
        // The receiver "four" becomes this in the block, so the result is its length, 4.
        startCoroutine<String, Int>({ length }, "four", completion)
        assertEquals(4, outcome!!.getOrThrow())
        // A throwing block reaches completion as a failure instead of escaping the call.
        startCoroutine<String, Int>({ error(this) }, "broken", completion)
        assertEquals("broken", outcome!!.exceptionOrNull()!!.message)
    }

    @Test
    fun runBlockInScopeReturnsTheBlocksValueOrThrowsItsFailure() = runBlocking {
        // The value 2 is the block's receiver, so 2 + 3 gives 5.
        assertEquals(5, inScope<Int> { runBlockInScope(it, 2) { this + 3 } })
        val failure = runCatching { inScope<Int> { runBlockInScope(it, 2) { error("broken") } } }
        assertEquals("broken", failure.exceptionOrNull()!!.message)
    }

    @Test
    fun runBlockInScopeSafelyToleratesOnlyItsOwnScopesTimeout() = runBlocking {
        // A timeout owned by this scope is tolerated, and the block's value 7 comes back.
        val own = inScope<Int> { scope ->
            runBlockInScopeSafely(scope, 7) { scope.cancel(TimeoutCancellationException("late", scope)); this }
        }
        assertEquals(7, own)
        // The same timeout naming another Job is not the scope's own, so it is rethrown.
        val foreign = runCatching {
            inScope<Int> { scope ->
                runBlockInScopeSafely(scope, 7) { scope.cancel(TimeoutCancellationException("late", Job())); this }
            }
        }
        assertTrue(foreign.exceptionOrNull() is TimeoutCancellationException)
        // A failure in the block wins over the tolerated timeout.
        val thrown = runCatching {
            inScope<Int> { scope ->
                runBlockInScopeSafely(scope, 7) { scope.cancel(TimeoutCancellationException("late", scope)); error("block") }
            }
        }
        assertEquals("block", thrown.exceptionOrNull()!!.message)
    }

    @Test
    fun createHandlerMakesAnAsyncHandlerOnlyWhenAsked() {
        val looper = Looper.getMainLooper()
        val async = HandlerFactory.createHandler(looper, true)
        assertSame(looper, async.looper)
        // Handler keeps the async flag in a private field, which is read here by reflection.
        assertTrue(ReflectionHelpers.getField<Boolean>(async, "mAsynchronous"))
        assertFalse(ReflectionHelpers.getField<Boolean>(HandlerFactory.createHandler(looper, false), "mAsynchronous"))
    }

    @Test
    fun trySendBlockingBlockSendsOrReportsTheClosedChannel() {
        val channel = Channel<Int>(1)
        // Capacity 1 lets the first send succeed with no receiver waiting.
        assertTrue(runBlocking(block = trySendBlockingBlock(channel, 5)).isSuccess)
        assertEquals(5, channel.tryReceive().getOrNull())
        channel.close()
        // Once the channel is closed, the send reports closed instead of blocking.
        assertTrue(runBlocking(block = trySendBlockingBlock(channel, 6)).isClosed)
    }

    /** Runs in a scope coroutine of the caller, as the library's own scope builders do. */
    private suspend fun <T> inScope(run: (ScopeCoroutine<T>) -> Any?): T =
        suspendCoroutineUninterceptedOrReturn { uCont -> run(ScopeCoroutine(uCont.context, uCont)) }
}
