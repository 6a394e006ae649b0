/*
 * Acts as one LiveData observer for several screens, where the constructor's kind picks both the
 * type that owner is cast to and the type the observed value is cast to, so the two must be paired
 * correctly or the cast throws ClassCastException. Kinds 0 to 6 copy recorded errors, HTTP
 * transactions and a URL-encoding flag into the views of debugging screens. Any other kind treats
 * the value as a payment result for a B2BPGActivity. A success either opens an external app for
 * the returned intent URL, shows a GET redirect URL, or reports failure through the activity's
 * b2BPGViewModel, while a finished result is returned to the caller.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import checkout.PaymentResult
import com.chuckerteam.chucker.R
import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import com.chuckerteam.chucker.internal.data.entity.RecordedThrowable
import com.chuckerteam.chucker.internal.ui.throwable.ThrowableActivity
import com.chuckerteam.chucker.internal.ui.throwable.ThrowableListFragment
import com.chuckerteam.chucker.internal.ui.transaction.TransactionActivity
import com.chuckerteam.chucker.internal.ui.transaction.TransactionListFragment
import com.chuckerteam.chucker.internal.ui.transaction.TransactionOverviewFragment
import com.chuckerteam.chucker.internal.ui.transaction.TransactionPayloadFragment
import com.valdano.intent.sdk.api.PhonePe
import com.valdano.intent.sdk.ui.B2BPGActivity
import core.Logger2
import core.PhonePeAnalytics
import core.SdkUtils2
import java.text.DateFormat
import model.JsonResponse
import org.json.JSONObject
import response.B2BPGCheckoutRenderResponse

/**
 * Observer shared by several screens; [kind] selects which screen [owner] is
 * and how the observed value is shown on it.
 */
class ScreenObserver(val kind: Int, val owner: Any) : Observer<Any?> {
    /**
     * Each branch declares its own t that shadows the parameter, so the casts happen once per
     * call, before any view is touched.
     */
    override fun onChanged(t: Any?) {
        when (kind) {
            2 -> {
                // The cast is to non-null Boolean, so a null value throws; true selects the
                // encoded-URL icon and false the decoded one.
                val t = t as Boolean
                (owner as MenuItem).setIcon(
                    if (t) {
                        R.drawable.chucker_ic_encoded_url_white
                    } else {
                        R.drawable.chucker_ic_decoded_url_white
                    }
                )
            }
            0 -> {
                val t = t as RecordedThrowable
                (owner as ThrowableActivity).apply {
                    // Field c of the throwable is formatted with a short date style and a medium
                    // time style in the default locale.
                    errorBinding.c.text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
                        .format(t.c)
                    errorBinding.a.e.text = t.b
                    errorBinding.a.b.text = t.d
                    errorBinding.a.d.text = t.e
                    errorBinding.b.text = t.f
                }
            }
            1 -> {
                // The list cast is unchecked, so a list holding other element types passes here
                // and fails only where an element is used.
                val t = t as List<RecordedThrowable>
                (owner as ThrowableListFragment).apply {
                    errorsAdapter.b = t
                    errorsAdapter.f()
                    // d is shown only when the list is empty, so an empty list shows d and a list
                    // of three records hides it.
                    errorsBinding.d.visibility = if (t.isEmpty()) View.VISIBLE else View.GONE
                }
            }
            3 -> {
                // The cast is nullable, so a null value sets the text to null rather than
                // throwing.
                val t = t as String?
                (owner as TransactionActivity).transactionBinding.a.text = t
            }
            4 -> {
                val t = t as List<HttpTransaction>
                (owner as TransactionListFragment).apply {
                    transactionsAdapter.b = t
                    transactionsAdapter.f()
                    transactionsBinding.d.visibility = if (t.isEmpty()) View.VISIBLE else View.GONE
                }
            }
            5 -> {
                // When first is null every safe call yields null and the text fields are cleared,
                // except s, which shows the string "null" because toString on a null status
                // returns "null".
                val t = t as Pair<HttpTransaction?, Boolean>
                (owner as TransactionOverviewFragment).overviewBinding.apply {
                    x.text = t.first?.getFormattedUrl(t.second)
                    e.text = t.first?.method
                    f.text = t.first?.protocol
                    s.text = t.first?.status.toString()
                    k.text = t.first?.responseSummaryText

                    // isSsl has three states: null hides q, and true or false show q with r set to
                    // the yes or no string.
                    val ssl = t.first?.isSsl
                    if (ssl == null) {
                        q.visibility = View.GONE
                    } else {
                        if (ssl == true) {
                            q.visibility = View.VISIBLE
                            r.setText(R.string.chucker_yes)
                        } else {
                            q.visibility = View.VISIBLE
                            r.setText(R.string.chucker_no)
                        }
                    }

                    // The TLS row is only made visible here and never hidden again, so a later
                    // transaction without a TLS version leaves the row as it already was.
                    if (t.first?.responseTlsVersion != null) {
                        v.text = t.first?.responseTlsVersion
                        this.t.visibility = View.VISIBLE
                    }

                    // The cipher suite row follows the same rule, with b only ever made visible.
                    if (t.first?.responseCipherSuite != null) {
                        c.text = t.first?.responseCipherSuite
                        b.visibility = View.VISIBLE
                    }

                    i.text = t.first?.requestDateString
                    n.text = t.first?.responseDateString

                    d.text = t.first?.durationString
                    g.text = t.first?.requestSizeString
                    l.text = t.first?.responseSizeString
                    w.text = t.first?.totalSizeString
                }
            }
            6 -> {
                // The pair is passed on unchanged and its contents are not checked here.
                TransactionPayloadFragment.d(owner as TransactionPayloadFragment, t as Pair<*, *>)
            }
            else -> {
                // A null value, or any subtype other than Success and Finished, matches neither
                // branch, so nothing happens.
                val t = t as PaymentResult?
                (owner as B2BPGActivity).run {

                    if (t is PaymentResult.Success) {
                        val response: B2BPGCheckoutRenderResponse = t.response

                        // The body is examined only when the error message is null or blank;
                        // otherwise that message is reported and the activity finishes.
                        val errorMessage = if (response.error?.message.isNullOrBlank()) {
                            val body = response.body
                            // opt returns the raw value, so only a Boolean true matches; the
                            // string "true" or a missing key falls through to the body's message.
                            if (body != null && body.opt("success") == true) {

                                // get throws JSONException when "data" is absent, and the nested
                                // lookups read data.instrumentResponse.intentUrl and
                                // data.instrumentResponse.redirectInfo.url and method.
                                val intentUrl = JsonResponse.getOrNull(
                                    JsonResponse.getOrNull(body.get("data") as JSONObject?, "instrumentResponse") as JSONObject?,
                                    "intentUrl"
                                ) as String?
                                val instrumentRedirectUrl = JsonResponse.getOrNull(
                                    JsonResponse.getOrNull(
                                        JsonResponse.getOrNull(body.get("data") as JSONObject?, "instrumentResponse") as JSONObject?,
                                        "redirectInfo"
                                    ) as JSONObject?,
                                    "url"
                                ) as String?
                                val instrumentRedirectMethod = JsonResponse.getOrNull(
                                    JsonResponse.getOrNull(
                                        JsonResponse.getOrNull(body.get("data") as JSONObject?, "instrumentResponse") as JSONObject?,
                                        "redirectInfo"
                                    ) as JSONObject?,
                                    "method"
                                ) as String?

                                if (!intentUrl.isNullOrBlank()) {
                                    val merchantInfo = b2BPGViewModel.getMerchantInfo()
                                    logEvent(
                                        "B2B_PG_API_CALL_SUCCESS",
                                        mapOf(
                                            "intentUrl" to intentUrl,
                                            "targetPackageName" to b2BPGViewModel.targetPackageName,
                                            "merchantId" to merchantInfo.merchantId,
                                            "merchantTransactionId" to merchantInfo.merchantTransactionId,
                                            "merchantUserId" to merchantInfo.merchantUserId
                                        )
                                    )
                                    // An intent URL takes priority, so the redirect is used only
                                    // when intentUrl is null or blank.
                                    val uri = Uri.parse(intentUrl)
                                    // With no target app the package name is empty, so the
                                    // installed check and the intent both target an empty package.
                                    val packageName = response.targetApp?.packageName ?: ""
                                    val startedUri = uri?.toString()
                                    val startedMerchantInfo = b2BPGViewModel.getMerchantInfo()
                                    logEvent(
                                        "B2B_PG_OPEN_APP_FOR_INTENT_STARTED",
                                        mapOf(
                                            "intentUri" to startedUri,
                                            "targetPackageName" to packageName,
                                            "merchantId" to startedMerchantInfo.merchantId,
                                            "merchantTransactionId" to startedMerchantInfo.merchantTransactionId,
                                            "merchantUserId" to startedMerchantInfo.merchantUserId
                                        )
                                    )
                                    String.format("request activity start for result for uri = {%s}.", uri)
                                    Logger2.logDebug()
                                    // The failure report does not return, so the intent is still
                                    // built and the resolve check below runs.
                                    if (!SdkUtils2.isAppInstalled(this, packageName)) {
                                        b2BPGViewModel.reportOpenAppFailure(uri?.toString(), packageName, "TARGET_APP_NOT_INSTALLED")
                                        Logger2.logDebug()
                                    }
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    intent.setPackage(packageName)
                                    // When the activity is already finishing, the method returns
                                    // without launching the intent or reporting a failure.
                                    if (!isFinishing) {
                                        String.format("starting activity for intent = {%s}.", intent.toString())
                                        Logger2.logDebug()
                                        // A null resolveActivity result means no activity in that
                                        // package handles the URI; this is reported and the
                                        // activity stays open.
                                        if (intent.resolveActivity(packageManager) != null) {
                                            val successUri = uri?.toString()
                                            val successMerchantInfo = b2BPGViewModel.getMerchantInfo()
                                            logEvent(
                                                "B2B_PG_OPEN_APP_FOR_INTENT_SUCCESS",
                                                mapOf(
                                                    "intentUri" to successUri,
                                                    "targetPackageName" to packageName,
                                                    "merchantId" to successMerchantInfo.merchantId,
                                                    "merchantTransactionId" to successMerchantInfo.merchantTransactionId,
                                                    "merchantUserId" to successMerchantInfo.merchantUserId
                                                )
                                            )
                                            // The app is started for a result with request code
                                            // 725, and the return skips the failure report below.
                                            startActivityForResult(intent, 725)
                                            return
                                        }
                                        b2BPGViewModel.reportOpenAppFailure(uri?.toString(), packageName, "INTENT_RESOLVE_ACTIVITY_NULL")
                                        return
                                    }
                                    return
                                } else if (!instrumentRedirectUrl.isNullOrBlank() &&
                                    instrumentRedirectMethod.equals("GET", ignoreCase = true)
                                ) {
                                    // A redirect is used only when its method equals GET ignoring
                                    // case, so "get" also qualifies while POST falls through to
                                    // reportFailure(null).
                                    val merchantInfo = b2BPGViewModel.getMerchantInfo()
                                    logEvent(
                                        "B2B_PG_API_CALL_SUCCESS",
                                        mapOf(
                                            "redirectUrl" to instrumentRedirectUrl,
                                            "targetPackageName" to b2BPGViewModel.targetPackageName,
                                            "merchantId" to merchantInfo.merchantId,
                                            "merchantTransactionId" to merchantInfo.merchantTransactionId,
                                            "merchantUserId" to merchantInfo.merchantUserId
                                        )
                                    )
                                    // When the URL is not blank, e is made visible and the URL is
                                    // passed to b; the activity is not finished here.
                                    instrumentRedirectUrl?.let {
                                        if (it.isNotBlank()) {
                                            e.visibility = View.VISIBLE
                                            b(it)
                                        }
                                    }
                                    return
                                } else {
                                    // A successful body with neither an intent URL nor a GET
                                    // redirect is reported with a null message and returns without
                                    // a toast or finish.
                                    b2BPGViewModel.reportFailure(null)
                                    return
                                }
                            }
                            // The safe cast yields null when the message is missing or not a
                            // string.
                            body?.opt("message") as? String
                        } else {
                            response.error?.message
                        }
                        // Reached when the error message is set or the body lacks success true;
                        // the failure is reported, a long toast shows the message and the activity
                        // closes.
                        b2BPGViewModel.reportFailure(errorMessage)
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()

                        finish()
                    } else if (t is PaymentResult.Finished) {
                        // The transaction result travels back under the extra key
                        // "key_txn_result".
                        val intent = Intent()
                        intent.putExtra("key_txn_result", t.result)
                        // Only cancelled equal to true gives result code 0; false or null gives
                        // RESULT_OK.
                        val resultCode = if (t.cancelled == true) 0 else Activity.RESULT_OK
                        setResult(resultCode, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Fetches the analytics object from the SDK's object factory, creates an event with the given
     * name, puts each map entry into it in mapOf insertion order, then sends it.
     */
    private fun logEvent(eventName: String, params: Map<String, Any?>) {
        val analytics = PhonePe.getObjectFactory().get(PhonePeAnalytics::class.java)
        val event = analytics.createEvent(eventName)
        for ((key, value) in params) {
            event.put(value, key)
        }
        analytics.send(event)
    }
}
