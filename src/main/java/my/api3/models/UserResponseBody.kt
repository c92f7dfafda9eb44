/*
 * Wraps one UserResponse in a non-null data field.
 */
package my.api3.models

data class UserResponseBody(
        val data: UserResponse)
