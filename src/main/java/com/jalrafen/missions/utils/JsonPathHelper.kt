/*
 * Evaluates JsonPath lookups on a parsed JSON context. One method tests the value at a path
 * against a string with an operator. The other returns that value as lowercase text. Both catch
 * every exception and fall back to false or an empty string.
 */
package com.jalrafen.missions.utils

import com.jayway.jsonpath.internal.JsonContext
import com.jalrafen.missions.model.OperatorTypes

object JsonPathHelper {

    fun matchesCondition(
        payload: JsonContext,
        key: String,
        value: String,
        operator: String?
    ): Boolean = try {
        // A null operator is treated as CONTAINS. For numbers, CONTAINS means numeric equality.
        val operatorType = operator ?: "CONTAINS"
        val ops = payload.read<Any>(key)
        // Numbers compare as doubles, so 5 matches "5.0". Any other value is a case-insensitive
        // substring test that ignores the operator, so an unknown operator name only fails for
        // numbers.
        when (ops) {
            is Number -> when (OperatorTypes.valueOf(operatorType)) {
                OperatorTypes.CONTAINS -> ops.toDouble() == value.toDouble()
                OperatorTypes.LESS_THAN -> ops.toDouble() < value.toDouble()
                OperatorTypes.GREATER_THAN -> ops.toDouble() > value.toDouble()
            }

            else -> ops.toString().lowercase().contains(value.lowercase())
        }
    } catch (ef: Exception) {
        // A missing path, an unknown operator name or a non-numeric value for a number all land
        // here as false.
        false
    }

    fun extractLowerCaseValue(payload: JsonContext, key: String): String = try {
        payload.read<Any>(key).toString().lowercase()
    } catch (ef: Exception) {
        ""
    }


}
