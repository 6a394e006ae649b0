/*
 * Requests the SDK config unless the stored "configSynced" flag is true, in which case it only
 * logs. Otherwise it builds the URL from the base URL chosen by the stored isUAT flag and adds a
 * checksum header computed from the config path. It then builds JSON params from the context data
 * and hands everything to ConfigService through a RequestCallback that reports to ConfigCallback.
 */
package network

import com.valdano.intent.sdk.api.PhonePe
import com.valdano.intent.sdk.api.PhonePeInitException
import core.ObjectFactory
import model.ContextData
import model.ContextDataProvider
import request.JsonRequestBuilder
import request.PhonePeContext
import unnamed.RequestCallback
import util.SdkLogger
import util.SdkUtils

object SdkConfigSync {

    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun sync() {
        val objectFactory = PhonePe.getObjectFactory()
        // A missing value is null and counts as not synced.
        val isSynced =
            ObjectFactory.getStoredValue("configSynced") as Boolean?

        if (isSynced == true) {
            SdkLogger.log()
        } else {
            SdkLogger.log()
            val configService = objectFactory.get(ConfigService::class.java)
            // Both context lookups return null when the factory throws PhonePeInitException, so
            // the params are still built without them.
            val phonePeContextProvider = try {
                PhonePe.getObjectFactory().get(ContextDataProvider::class.java)
            } catch (ex: PhonePeInitException) {
                null
            }
            val phonePeContext: ContextData? = try {
                PhonePe.getObjectFactory().get(PhonePeContext::class.java)
            } catch (ex: PhonePeInitException) {
                null
            }
            val configCallback = ConfigCallback(objectFactory)
            // For example, with isUAT stored as true, EnvironmentConfig.of(true) supplies the base
            // URL and the request goes to that base plus /apis/v2/sdk/config.
            val isUAT: Boolean? = ObjectFactory.getStoredValue("com.valdano.android.sdk.isUAT") as Boolean?
            val environmentConfig = EnvironmentConfig.of(SdkUtils.isTrue(isUAT))
            val baseUrl = environmentConfig.baseUrl
            val url = baseUrl + "/apis/v2/sdk/config"

            val headers = HashMap<String, String>()

            // The checksum is computed from the path alone, with a null third argument, and that
            // path has to match the one appended to url.
            val checksum = SdkUtils.getChecksum(configService.objectFactory, "/apis/v2/sdk/config", null)
            headers["X-SDK-CHECKSUM"] = checksum

            val paramsBuilder = configService.objectFactory.get(JsonRequestBuilder::class.java)
            paramsBuilder.setContextData(phonePeContextProvider)

            // The phonePeContext key is added only when a context was found. Otherwise the params
            // hold only what setContextData writes.
            if (phonePeContext != null) {
                paramsBuilder.put("phonePeContext", phonePeContext.toJsonObject())
            }

            val params = paramsBuilder.toJsonString()

            // The request is not sent here: addHeaders receives the headers and a RequestCallback
            // that carries url, params, configCallback and 1.
            configService.addHeaders(headers, RequestCallback(configService, url, params, configCallback, 1))
        }
    }
}
