/*
 * Feeds hand-built Retrofit responses straight into CallDataCallbackWrapper, with a null Call and
 * no network. Every callback is recorded as a line in outcomes, so one assertion checks both order
 * and content. JUnit creates a new instance for each test, so outcomes starts empty each time.
 */
package com.brarovel.gotoshop.data.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** How a Retrofit reply reaches the repositories' callbacks: the converted result, or an error code the UI acts on. */
public class CallDataCallbackWrapperTest {

    private final List<String> outcomes = new ArrayList<>();

    private final IDataCallback<Integer, String> callback = new IDataCallback<Integer, String>() {
        @Override
        public void onSuccess(Integer result) {
            outcomes.add("ok " + result);
        }

        @Override
        public void onError(IBaseError<? extends String> error) {
            outcomes.add("error " + error.getCode());
        }
    };

    /**
     * The success converter turns "four" into 4. The error converter keeps only the HTTP status
     * and drops the body.
     */
    private final CallDataCallbackWrapper<Integer, String, String> wrapper = new CallDataCallbackWrapper<>(
            callback, String::length, response -> new BaseError<String>(response.code(), null, null));

    @Test
    public void successfulRepliesAreConvertedAndEmptyOnesAreErrors() {
        wrapper.onResponse(null, Response.success("four"));
        // A 2xx reply with a null body arrives as error -11, and a missing response as error -2;
        // neither reaches the success converter.
        wrapper.onResponse(null, Response.<String>success(null));
        wrapper.onResponse(null, null);

        assertEquals(Arrays.asList("ok 4", "error -11", "error -2"), outcomes);
    }

    @Test
    public void httpErrorsGoThroughTheErrorConverterAndFailuresAreRequestFailed() {
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":\"invalid_request\",\"error_description\":\"bad\"}");
        // The 400 reply's JSON body is ignored by this error converter, so only code 400 appears.
        // A transport failure reported through onFailure becomes -1.
        wrapper.onResponse(null, Response.<String>error(400, body));
        wrapper.onFailure(null, new IOException("offline"));

        assertEquals(Arrays.asList("error 400", "error -1"), outcomes);
    }
}
