/*
 * Immutable user account record; dates and emailChecked stay strings, and only leftDays is an Int.
 */
package my.api3.models

data class UserResponse(
        val accessToken: String,
        val id: String,
        val userNumber: String,
        val emailChecked: String,
        val role: String,
        val registerAt: String,
        val expireAt: String,
        val leftDays: Int,
        val deviceId: String)
