/*
 * Selects one mapping key for an event JSON and returns that key's type identifiers. Each key
 * holds a list of conditions, and each condition is a list of checks that must all pass. The first
 * key with a fully passing condition wins, and otherwise the lookup uses the key none.
 */
package com.jalrafen.missions.domain.maUseCases

import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.ParseContext
import com.jayway.jsonpath.internal.JsonContext
import com.jalrafen.missions.MissionHandler
import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.Result
import com.jalrafen.missions.domain.repository.MissionsUserMappingRepository
import com.jalrafen.missions.model.TypeIdentifier
import com.jalrafen.missions.utils.JsonPathHelper

/**
 *
 * Filters events based on key value pairs.
 * Combination of filters is and.
 *
 **/
class FilterMAUseCase(private val missionsMapping: MissionsUserMappingRepository)
    : BaseUseCase<String, Result<FilteredMA>>() {

    fun filter(parameters: String): Result<FilteredMA> {
    // Stays none when nothing matches or parsing fails, so getTypeIdentifiers still runs with this
    // default.
    var reproduceConfig = "none"
    try {

        val parseContext: ParseContext = JsonPath.using(Configuration.defaultConfiguration())

        val json = parseContext.parse(parameters) as JsonContext
        val filterConfigMap = missionsMapping.getAllMappings()
        // Keys are scanned in the map's iteration order. The labeled break stops at the first
        // winning key, so later keys never override it.
        configLoop@ for ((key, array) in filterConfigMap) {
            var match = false
            for (condition in array) {
                match = false
                // The break stops at the first failing check, leaving match false for this
                // condition.
                for ((paramKey, paramValues, _, paramOperator) in condition) {
                    match = JsonPathHelper.matchesCondition(json, paramKey, paramValues, paramOperator)
                    if (!match) break
                }
                // A passing condition under the key none is ignored, so scanning goes on to the
                // next condition and key.
                if (match && key != "none"){
                    reproduceConfig = key
                    break@configLoop
                }
            }
        }
    } catch (e: Exception) {
        // Exceptions are logged, not thrown, and reproduceConfig is still none at this point.
        MissionHandler.logError("Missions FilterMAUseCase failed", e)
    }

    val typeIdentifiers: Map<String, TypeIdentifier> = missionsMapping.getTypeIdentifiers(reproduceConfig)
    // An empty identifier map becomes an Error with message No filter, which stops
    // FilterAndMatchUseCase.
    return if(typeIdentifiers.isNotEmpty()){
        Result.Success(FilteredMA(typeIdentifiers))
    }else{
        Result.Error(Exception("No filter"))
    }
}
}
