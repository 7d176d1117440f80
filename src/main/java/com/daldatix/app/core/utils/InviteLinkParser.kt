/*
 * Reads the invite URL shape back into a payload, giving one only when a non-empty t query value
 * exists and the path starts with d followed by a dinner id, otherwise null.
 */
package com.daldatix.app.core.utils

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class InviteLinkParser {
    @Suppress("ReturnCount")
    fun parse(input: String): InvitePayload? {
        val uri = runCatching { URI(input) }.getOrNull() ?: return null
        val rawQuery = uri.rawQuery ?: return null
        // Items without '=' are skipped, and if t repeats the first one wins.
        val queryItems = rawQuery.split("&").mapNotNull { item ->
            val parts = item.split("=", limit = 2)
            if (parts.size != 2) return@mapNotNull null
            parts[0] to decode(parts[1])
        }
        val token = queryItems.firstOrNull { it.first == "t" }?.second
            ?.takeIf { it.isNotEmpty() }
            ?: return null

        // URI.path is already percent-decoded, so the dinner id comes back in plain form.
        val pathSegments = uri.path?.split("/")?.filter { it.isNotEmpty() }.orEmpty()
        if (pathSegments.size < 2 || pathSegments[0] != "d" || pathSegments[1].isEmpty()) {
            return null
        }

        return InvitePayload(dinnerId = pathSegments[1], token = token)
    }

    /**
     * Escaping '+' first keeps a literal plus rather than URLDecoder turning it into a space.
     */
    private fun decode(value: String): String =
        URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8.name())
}
