/*
 * Builds the Koin network module: one OkHttpClient whose interceptor adds auth, user-agent, client
 * and device headers to each request, shared by a Retrofit REST adapter and an Apollo GraphQL
 * client. ApiRest is generated from that Retrofit instance. The prodBuild flag picks production or
 * test endpoints for both REST and GraphQL, and each bean gets its dependency from this module
 * through get().
 */
package com.valvorix.bi.koin.modules

import android.os.Build

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.subscription.SubscriptionConnectionParams
import com.apollographql.apollo.subscription.WebSocketSubscriptionTransport
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.valvorix.bi.App
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.utils.LocaleUtils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.dsl.module.applicationContext

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The language segment is read once, when these top-level values are initialized, so a later
 * locale change does not alter these URLs.
 */
private val PRODUCTION_REST_URL = "https://api.host-one.example/betting_insider/${LocaleUtils.getLanguage()}/"
private val PRODUCTION_GRAPH_QL_URL = "https://gw.host-two.example/graphql/${LocaleUtils.getLanguage()}/"
private val PRODUCTION_GRAPH_QL_WEB_SOCKET_URL = "wss://gw.host-two.example/graphql/${LocaleUtils.getLanguage()}/"
private val TEST_GRAPH_QL_WEB_SOCKET_URL = "wss://dev-gw.host-one.example/graphql/${LocaleUtils.getLanguage()}/"
private val TEST_REST_URL = "https://api.dev.host-one.example/betting_insider/${LocaleUtils.getLanguage()}/"
private val TEST_GRAPH_QL_URL = "https://dev-gw.host-one.example/graphql/${LocaleUtils.getLanguage()}/"

/**
 * Each bean here is one shared instance, so REST and GraphQL use the same OkHttpClient and
 * interceptor.
 */
fun getNetworkModule(prodBuild: Boolean) = applicationContext {
    bean { provideApi(get()) }
    bean { provideRestAdapter(get(), prodBuild) }
    bean { provideOkHttpClient(get()) }
    bean { provideHttpInterceptor() }
    bean { provideApolloClient(get(), prodBuild) }
}

fun provideHttpInterceptor(): Interceptor = Interceptor {
    val request = it.request()
    val user = App.instance.user
    // With no user or no session, sessionId is empty and the Authorization header is still sent.
    val sessionId = user?.sessionId ?: ""

    val builder: Request.Builder = request.newBuilder()
    // header() replaces any value already set under that name rather than adding a second one.
    builder.header("Authorization", "Bearer $sessionId")
    builder.header("User-Agent", "com.valvorix.bi/1.0.7.14 Android/${Build.VERSION.RELEASE}/${LocaleUtils.getLanguageWithTag()} ${Build.MODEL}")
    builder.header("apollographql-client-name", "com.valvorix.bi")
    builder.header("apollographql-client-version", "1.0.7")
    builder.header("device-id", App.instance.deviceId)
    builder.method(request.method, request.body)
    it.proceed(builder.build())
}

fun provideOkHttpClient(httpInterceptor: Interceptor): OkHttpClient {
    val builder = OkHttpClient.Builder()
    val logging = HttpLoggingInterceptor()

    // NONE makes the logging interceptor log nothing.
    logging.level = HttpLoggingInterceptor.Level.NONE

    // Interceptors run in the order added, so logging sees each request before the custom headers
    // are applied.
    builder.addInterceptor(logging)
    builder.addInterceptor(httpInterceptor)


    return builder.build()
}

fun provideApolloClient(client: OkHttpClient, prodBuild: Boolean): ApolloClient {
    val params = SubscriptionConnectionParams((mapOf("Sec-WebSocket-Protocol" to "graphql-ws")))

    val url = if (prodBuild) PRODUCTION_GRAPH_QL_URL else TEST_GRAPH_QL_URL
    val webSocketUrl = if (prodBuild) PRODUCTION_GRAPH_QL_WEB_SOCKET_URL else TEST_GRAPH_QL_WEB_SOCKET_URL

    // Queries go over HTTP to url and subscriptions over a WebSocket to webSocketUrl, both through
    // the same client and its interceptor.
    return ApolloClient.builder().serverUrl(url)
            .okHttpClient(client)
            .subscriptionConnectionParams(params)
            .subscriptionTransportFactory(WebSocketSubscriptionTransport.Factory(webSocketUrl, client))
            .build()
}

fun provideRestAdapter(client: OkHttpClient, prodBuild: Boolean): Retrofit {
    val url = if (prodBuild) PRODUCTION_REST_URL else TEST_REST_URL
    // The RxJava2 adapter lets ApiRest methods return Rx types, and Gson converts request and
    // response bodies.
    val retrofit = Retrofit.Builder().baseUrl(url)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    return retrofit
}

/**
 * create returns a generated implementation of ApiRest bound to this Retrofit instance.
 */
fun provideApi(retrofit: Retrofit): ApiRest = retrofit.create(ApiRest::class.java)
