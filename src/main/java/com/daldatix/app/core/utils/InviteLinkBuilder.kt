/*
 * Builds invite URLs shaped base/d/<dinnerId>?t=<token>, percent-encoding each part with its own
 * allowed set; the query set leaves out '&', '=' and '#', so a token cannot split or end the
 * query.
 */
package com.daldatix.app.core.utils

class InviteLinkBuilder(
    private val baseUrl: String = "https://dinners.example",
) {
    private val pathAllowed = CharacterSet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~/!\$&'()*+,;=:@")
    private val queryValueAllowed = CharacterSet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~/?!\$'()*+,;:@")

    fun build(dinnerId: String, inviteToken: String): String {
        // Trimming trailing slashes avoids a double slash before /d/.
        val base = baseUrl.trimEnd('/')
        val encodedDinnerId = percentEncode(dinnerId, pathAllowed)
        val encodedToken = percentEncode(inviteToken, queryValueAllowed)
        return "$base/d/$encodedDinnerId?t=$encodedToken"
    }

    private fun percentEncode(value: String, allowed: CharacterSet): String {
        val builder = StringBuilder()
        // Works on UTF-8 bytes, so "é" becomes "%C3%A9"; bytes from 0x80 map to chars outside both
        // sets and are always escaped.
        value.toByteArray(Charsets.UTF_8).forEach { byte ->
            val octet = byte.toInt() and 0xFF
            val char = octet.toChar()
            if (allowed.contains(char)) {
                builder.append(char)
            } else {
                builder.append('%')
                // Pads to two hex digits, so byte 0x0A becomes "%0A".
                builder.append(octet.toString(16).uppercase().padStart(2, '0'))
            }
        }
        return builder.toString()
    }

    private class CharacterSet(chars: String) {
        private val values = chars.toSet()

        fun contains(char: Char): Boolean = char in values
    }
}
