package unnamed

import com.jalrafen.android.react.nativemodules.RNTWishlistWrapper
import io.reactivex.CompletableSource
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Class acting as an adapter from a Kotlin function to Function and Consumer from RxJava.
 *
 * [kind] selects whether the value goes straight to [function] or through
 * [RNTWishlistWrapper], and which source type the result is cast to.
 */
class RxFunctionAdapter(val kind: Int, val function: (Any?) -> Any?) :
    Function<Any, Any>,
    Consumer<Any> {

    /**
     * Kind 5 and any unlisted kind call function directly. Listed kinds pass function and value to
     * RNTWishlistWrapper. Whatever the call returns is discarded.
     */
    override fun accept(t: Any) {
        when (kind) {
            5 -> function.invoke(t)
            8 -> RNTWishlistWrapper.f(function, t)
            9 -> RNTWishlistWrapper.l(function, t)
            10 -> RNTWishlistWrapper.n(function, t)
            12 -> RNTWishlistWrapper.b(function, t)
            13 -> RNTWishlistWrapper.m(function, t)
            14 -> RNTWishlistWrapper.p(function, t)
            15 -> RNTWishlistWrapper.q(function, t)
            16 -> RNTWishlistWrapper.i(function, t)
            17 -> RNTWishlistWrapper.a(function, t)
            18 -> RNTWishlistWrapper.h(function, t)
            19 -> RNTWishlistWrapper.c(function, t)
            20 -> RNTWishlistWrapper.g(function, t)
            21 -> RNTWishlistWrapper.o(function, t)
            else -> function.invoke(t)
        }
    }

    /**
     * A result of the wrong type throws ClassCastException here, which RxJava turns into an error
     * on the stream. Kind 11 is the only kind whose result is not cast.
     */
    override fun apply(t: Any): Any =
        when (kind) {
            0, 1, 3 -> function.invoke(t) as Set<*>
            2 -> function.invoke(t) as CompletableSource
            4, 6, 7, 22 -> function.invoke(t) as SingleSource<*>
            11 -> RNTWishlistWrapper.k(function, t)
            else -> function.invoke(t) as ObservableSource<*>
        }
}
