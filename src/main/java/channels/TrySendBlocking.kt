package channels

import app.channels.m0_2
import app.channels.x_2

import kotlinx.coroutines.y0_2

internal fun <E> trySendBlockingBlock(
    channel: m0_2<E>,
    element: E,
): suspend y0_2.() -> x_2<Unit> = {
    val result = runCatching { channel.b(element) }
    if (result.isSuccess) x_2.c(Unit) else x_2.a(result.exceptionOrNull())
}
