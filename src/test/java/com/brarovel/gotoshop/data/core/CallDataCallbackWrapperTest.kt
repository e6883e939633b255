package com.brarovel.gotoshop.data.core

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response
import java.io.IOException

/** How a Retrofit reply reaches the repositories' callbacks: result, or an error code the UI acts on. */
class CallDataCallbackWrapperTest {

    private val outcomes = mutableListOf<String>()

    private val callback = object : IDataCallback<Int, String> {
        override fun onSuccess(result: Int) { outcomes.add("ok $result") }
        override fun onError(error: IBaseError<out String>) { outcomes.add("error ${error.code}") }
    }

    private val wrapper = CallDataCallbackWrapper<Int, String, String>(
        callback, { it.length }, { BaseError(it.code()) })

    @Test
    fun successfulRepliesAreConvertedAndEmptyOnesAreErrors() {
        wrapper.onResponse(null, Response.success("four"))
        wrapper.onResponse(null, Response.success<String>(null))
        wrapper.onResponse(null, null)

        assertEquals(listOf("ok 4", "error -11", "error -2"), outcomes)
    }

    @Test
    fun httpErrorsGoThroughTheErrorConverterAndFailuresAreRequestFailed() {
        val body = ResponseBody.create(MediaType.parse("application/json"),
            "{\"error\":\"invalid_request\",\"error_description\":\"bad\"}")
        wrapper.onResponse(null, Response.error<String>(400, body))
        wrapper.onFailure(null, IOException("offline"))

        assertEquals(listOf("error 400", "error -1"), outcomes)
    }
}
