package network

import core.ObjectFactory

object NetworkClientProvider {
    @JvmStatic
    fun createClient(objectFactory: ObjectFactory?): NetworkClient? {
        // The release build type uses the release client, any other build type the OkHttp client.
        val buildType = "release"

        // With the constant above this branch is always taken; a null factory returns null.
        return if (buildType.equals("release", ignoreCase = true)) {

            objectFactory?.get(ReleaseNetworkClient::class.java)

        } else {

            objectFactory?.get(OkHttpNetworkClient::class.java)

        }
    }
}
