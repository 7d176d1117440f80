// Part of the Cloud Functions stand-in: searchRestaurantPlacesCallable and
// getRestaurantPlaceDetailsCallable answer from restaurants.tsv beside this file (id, name,
// address, latitude, longitude, website) instead of Google Places. A search matches every word of
// the query against the name and address, nearest to the location bias first.
package com.google.firebase.functions

import com.google.firebase.functions.FirebaseFunctionsException.Code

internal object RestaurantPlaces {
    private val places: List<Map<String, Any?>> by lazy {
        RestaurantPlaces::class
            .java
            .getResourceAsStream("restaurants.tsv")!!
            .bufferedReader()
            .readLines()
            .filter { it.isNotBlank() }
            .map { line ->
                val f = line.split('\t')
                mapOf(
                    "googlePlaceId" to f[0],
                    "displayName" to f[1],
                    "formattedAddress" to f[2],
                    "location" to
                        mapOf("latitude" to f[3].toDouble(), "longitude" to f[4].toDouble()),
                    "googleMapsUri" to "https://www.google.com/maps/place/?q=place_id:${f[0]}",
                    "websiteUri" to f.getOrNull(5),
                    "attribution" to "Local restaurant list",
                )
            }
    }

    fun search(data: Map<*, *>): Map<String, Any> {
        val words =
            (data["query"] as? String).orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
        if (words.isEmpty())
            CallableServer.fail(Code.INVALID_ARGUMENT, "Type a restaurant to search for.")
        val center =
            ((data["locationBias"] as? Map<*, *>)?.get("circle") as? Map<*, *>)?.get("center")
                as? Map<*, *>
        val matches = places.filter { place ->
            val text = "${place["displayName"]} ${place["formattedAddress"]}".lowercase()
            words.all { it in text }
        }
        val sorted =
            if (center == null) matches
            else
                matches.sortedBy { place ->
                    val location = place["location"] as Map<*, *>
                    val latitude = (center["latitude"] as Number).toDouble()
                    val longitude = (center["longitude"] as Number).toDouble()
                    Math.hypot(
                        location["latitude"] as Double - latitude,
                        location["longitude"] as Double - longitude,
                    )
                }
        return mapOf("candidates" to sorted.take(5))
    }

    fun details(data: Map<*, *>): Map<String, Any> {
        val place =
            places.firstOrNull { it["googlePlaceId"] == data["googlePlaceId"] }
                ?: CallableServer.fail(Code.NOT_FOUND, "No such place.")
        return mapOf("identity" to place)
    }
}
