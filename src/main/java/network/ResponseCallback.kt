/*
 * Turns OkHttp call outcomes into ResponseListener calls on the main thread. When response.f() is
 * true, the body read through g goes to onSuccess, otherwise d and c go to onError. A transport
 * failure goes to onError with -1.
 */
package network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.IOException
import okhttp3.Callback
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import util.SdkLogger

class ResponseCallback(val listener: ResponseListener) : Callback {

    override fun onResponse(call: RealCall, response: Response) {
        if (response.f()) {
            // The body is read here on the callback thread, before the coroutine switches to Main.
            val body = response.g?.l()
            // Each launch gets its own unheld scope, and the response is closed only after the
            // listener returns.
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                listener.onSuccess(body)
                response.close()
            }
        } else {
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                listener.onError(response.d, response.c)
                response.close()
            }
        }
    }

    override fun onFailure(call: RealCall, e: IOException) {
        e.localizedMessage + "onFailure "
        SdkLogger.log()
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            // -1 stands for a failure with no HTTP response, and the message falls back to
            // toString() when localizedMessage is null.
            listener.onError(-1, e.localizedMessage ?: e.toString())
        }
    }
}
