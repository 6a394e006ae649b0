/*
 * Serializable holder of three nullable values labelled min, max and avg, each with its own type,
 * set once at construction.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine

import java.io.Serializable

class LEDBTriple<A, B, C>(min : A?, max : B?, avg : C?) : Serializable {
    private val min : A?
    private val max : B?
    private val avg : C?
    fun getMax(): B? {
        return max
    }

    fun getMin(): A? {
        return min
    }

    fun getAvg(): C? {
        return avg
    }

    /**
     * Triples are equal when all three values are equal, with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other)
            true
        else if (other !is LEDBTriple<*, *, *>)
            false
        else
            this.min == other.min && this.max == other.max && this.avg == other.avg
    }

    /**
     * Combines the same three values with multiplier 31, using 0 for null, so equal triples hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = if (null == this.min) 0 else this.min?.hashCode()
        result = 31 * result as Int + if (null == this.max) 0 else this.max?.hashCode()!!
        return 31 * result + if (null == this.avg) 0 else this.avg?.hashCode()!!
    }

    override fun toString(): String {
        return "($min, $max, $avg)"
    }

    init {
        this.min = min
        this.max = max
        this.avg = avg
    }
}
