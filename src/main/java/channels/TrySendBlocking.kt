/*
 * Builds a suspend lambda that sends one element and turns any thrown failure, closure included,
 * into a closed ChannelResult rather than throwing.
 */
@file:OptIn(InternalCoroutinesApi::class)

package channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

internal fun <E> trySendBlockingBlock(
    channel: SendChannel<E>,
    element: E,
): suspend CoroutineScope.() -> ChannelResult<Unit> = {
    val result = runCatching { channel.send(element) }
    if (result.isSuccess) ChannelResult.success(Unit) else ChannelResult.closed(result.exceptionOrNull())
}
