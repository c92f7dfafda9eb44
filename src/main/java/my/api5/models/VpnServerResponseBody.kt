/*
 * Converts the server-list response's locations into VpnServerDto entries through toDto.
 */
package my.api5.models

import my.models.VpnServerDto

data class VpnServerResponseBody(
    val result: Result?,
    val status: Int?
){
	/**
	 * Gives null if result or locations is null or an exception is caught; otherwise one entry per
	 * location, in the same order.
	 */
	fun toDto(): List<VpnServerDto>?{
		try{
			return result?.locations?.let { locations ->
				ArrayList<VpnServerDto>(locations.size).apply{
					// a null location still yields an entry with empty fields
					locations.forEach { location ->
						this.add(
							VpnServerDto(
								null,
								location?.cityname,
								location?.country,
								location?.ping_ip,
								false,
								"5"
							)
						)
					}
				}
			}
		}catch (ex: Exception){
			ex.printStackTrace()
			return null
		}
	}
}
