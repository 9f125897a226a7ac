/*
 * Tests how server answers flow through BaseNet's Retrofit API, GsonResponseBodyConverter and
 * AbsAPICallback. Recorder captures either the onNext value or the ApiException passed to
 * onResultError. The first test runs a local com.sun HttpServer and goes through the whole network
 * stack, checking the token header as well. The other tests skip HTTP: answer feeds a JSON string
 * straight into the converter inside Observable.fromCallable and subscribes a Recorder, and the
 * last test feeds bare exceptions through Observable.error. Together they show which codes, data
 * shapes and faults end in onNext, and which end in an ApiException with what code and display
 * message.
 */
package com.yuyh.library.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.sun.net.httpserver.HttpServer;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.converters.GsonResponseBodyConverter;
import com.yuyh.library.nets.exceptions.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import rx.Observable;

/**
 * Every API answer goes through GsonResponseBodyConverter into AbsAPICallback: what the caller
 * gets (onNext value or ApiException code and message) for each kind of answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAnswerTest {

    /**
     * Target type for most answers; name is filled from data, or from the top level when data is
     * null.
     */
    static class Item {
        String name;
    }

    static class Feed {
        @Expose
        List<String> imFeedPraises;
        @Expose
        List<String> imFeedComments;
        String hidden;
    }

    /**
     * Matches the translation service's unwrapped answer, which has no code or data field.
     */
    static class Translation {
        List<Item> trans_result;
    }

    interface TestApi {
        @GET("item")
        Observable<Item> item();

        @GET("refused")
        Observable<Item> refused();

        @GET("broken")
        Observable<Item> broken();
    }

    /**
     * Holds one outcome. AbsAPICallback turns errors into an ApiException before calling
     * onResultError, so error is null on success and gotNext stays false on failure.
     */
    static class Recorder<T> extends AbsAPICallback<T> {
        boolean gotNext;
        T value;
        ApiException error;

        @Override
        public void onNext(T t) {
            gotNext = true;
            value = t;
        }

        @Override
        protected void onResultError(ApiException ex) {
            error = ex;
        }
    }

    /**
     * Points every base-URL variant at the one local server, so whichever variant getApi uses
     * reaches it.
     */
    static class TestNet extends BaseNet<TestApi> {
        private final String url;

        TestNet(String url) {
            this.url = url;
        }

        @Override
        protected String getBaseUrl() {
            return url;
        }

        @Override
        protected String getBaseUrlW() {
            return url;
        }

        @Override
        protected String getBaseUrlP() {
            return url;
        }

        @Override
        protected String getBaseUrlWP() {
            return url;
        }

        @Override
        protected String getBaseUrlCS() {
            return url;
        }

        @Override
        protected String getBaseUrlPP() {
            return url;
        }

        @Override
        protected String getBaseUrlSA() {
            return url;
        }

        @Override
        protected String getBaseUrlAL() {
            return url;
        }

        @Override
        protected String getBaseUrlPB() {
            return url;
        }

        @Override
        protected Class<TestApi> getApiClazz() {
            return TestApi.class;
        }
    }

    /** Runs body through the converter and hands the outcome to a callback, as Retrofit does. */
    private static <T> Recorder<T> answer(final String body, final Type type) {
        // No schedulers are involved, so the subscription runs synchronously and the recorder is
        // filled before answer returns.
        Recorder<T> recorder = new Recorder<>();
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Wraps body as an application/json ResponseBody, the form in which Retrofit hands
                // a body to the converter.
                return new GsonResponseBodyConverter<T>(new Gson(), type)
                        .convert(ResponseBody.create(MediaType.parse("application/json"), body));
            }
        }).subscribe(recorder);
        return recorder;
    }

    @Test
    public void apiCallThroughBaseNetReachesCallback() throws Exception {
        final String[] token = new String[1];
        // Port 0 lets the OS pick a free port; the URL is built later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            token[0] = exchange.getRequestHeaders().getFirst("token");
            String path = exchange.getRequestURI().getPath();
            // Paths map to answers: item gets success code 1, refused gets code 2, and anything
            // else gets a non-JSON body; broken is also sent with HTTP 500.
            String body = path.endsWith("item") ? "{\"code\":1,\"data\":{\"name\":\"alice\"}}"
                    : path.endsWith("refused") ? "{\"code\":2,\"data\":\"wrong password\"}" : "oops";
            byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
            exchange.sendResponseHeaders(path.endsWith("broken") ? 500 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        try {
            TestNet net = new TestNet("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The token set here is expected in the "token" request header, which the handler
            // copies into token[0].
            net.setToken("t-1");

            Recorder<Item> ok = new Recorder<>();
            // Each assertion follows subscribe with no waiting, so the call must complete on this
            // thread before subscribe returns.
            net.getApi().item().subscribe(ok);
            assertEquals("alice", ok.value.name);
            assertNull(ok.error);
            assertEquals("t-1", token[0]);

            Recorder<Item> refused = new Recorder<>();
            net.getApi().refused().subscribe(refused);
            assertEquals(2, refused.error.getCode());
            // For code 2 the display message is the whole raw body, not the data string.
            assertEquals("{\"code\":2,\"data\":\"wrong password\"}", refused.error.getDisplayMessage());

            Recorder<Item> broken = new Recorder<>();
            net.getApi().broken().subscribe(broken);
            // An HTTP failure carries its status, 500, as the ApiException code, and onNext never
            // runs.
            assertEquals(500, broken.error.getCode());
            assertTrue(!broken.gotNext);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void successAnswersGiveTheDataToOnNext() {
        // Both code 1 and code 0 count as success and deliver data to onNext.
        assertEquals("a", ApiAnswerTest.<Item>answer("{\"code\":1,\"data\":{\"name\":\"a\"}}", Item.class).value.name);
        assertEquals("b", ApiAnswerTest.<Item>answer("{\"code\":0,\"data\":{\"name\":\"b\"}}", Item.class).value.name);

        // code 0 whose data does not parse, and code 0 without data: onNext(null)
        Recorder<Item> unparsable = answer("{\"code\":0,\"data\":\"text\"}", Item.class);
        assertTrue(unparsable.gotNext);
        assertNull(unparsable.value);
        Recorder<Item> empty = answer("{\"code\":0}", Item.class);
        assertTrue(empty.gotNext);
        assertNull(empty.value);

        // code 1 with null data: the whole answer is parsed into the target type
        Recorder<Item> whole = answer("{\"code\":1,\"data\":null,\"name\":\"c\"}", Item.class);
        // With data null the converter parses the whole answer, so the top-level name "c" fills
        // Item.
        assertEquals("c", whole.value.name);

        // answers of the translation service are not wrapped
        Recorder<Translation> translation = answer("{\"trans_result\":[{\"name\":\"hi\"}]}", Translation.class);
        // There is no code field here, and the answer is parsed straight into Translation.
        assertEquals("hi", translation.value.trans_result.get(0).name);

        // feed data is read with only the @Expose fields
        Recorder<Feed> feed = answer("{\"code\":1,\"data\":{\"imFeedPraises\":[\"p\"],\"imFeedComments\":[],\"hidden\":\"h\"}}", Feed.class);
        assertEquals("p", feed.value.imFeedPraises.get(0));
        assertNull(feed.value.hidden);
    }

    @Test
    public void errorAnswersReachOnResultErrorWithTheirCode() {
        // codes 2, -1, 3, 1004 and 1008 hand the raw answer to the caller
        for (int code : new int[]{2, -1, 3, 1004, 1008}) {
            String body = "{\"code\":" + code + ",\"data\":\"d\"}";
            Recorder<Item> r = answer(body, Item.class);
            // The body is used as the assertion message, so a failing report names the code under
            // test.
            assertEquals(body, code, r.error.getCode());
            assertEquals(body, r.error.getDisplayMessage());
            assertTrue(!r.gotNext);
        }

        // any other code carries an error object whose info is the message
        Recorder<Item> other = answer("{\"code\":7,\"data\":{\"info\":\"balance too low\"}}", Item.class);
        // The info field of the error object becomes the display message.
        assertEquals(7, other.error.getCode());
        assertEquals("balance too low", other.error.getDisplayMessage());
        // ... and without one, the raw answer is the message
        Recorder<Item> bare = answer("{\"code\":7}", Item.class);
        assertEquals(7, bare.error.getCode());
        assertEquals("{\"code\":7}", bare.error.getDisplayMessage());

        // a data list holding app_id comes back as code 0 with the raw answer
        String appIds = "{\"code\":1,\"data\":[{\"app_id\":\"wx1\"}]}";
        Recorder<Item> app = answer(appIds, Item.class);
        // Code 1 with a data list holding app_id is delivered as an error with code 0 and the raw
        // body as its message.
        assertEquals(0, app.error.getCode());
        assertEquals(appIds, app.error.getDisplayMessage());

        // code 1 whose data does not fit the type is a parse error
        assertEquals(ApiException.PARSE_ERROR, answer("{\"code\":1,\"data\":\"text\"}", Item.class).error.getCode());
    }

    @Test
    public void faultsWithoutAnAnswerAreMappedToLocalCodes() {
        Recorder<Item> timeout = new Recorder<>();
        // Observable.error bypasses the converter, so only the callback's exception mapping is
        // tested: a socket timeout becomes NETWORK_ERROR with a non-null message.
        Observable.<Item>error(new SocketTimeoutException("timeout")).subscribe(timeout);
        assertEquals(ApiException.NETWORK_ERROR, timeout.error.getCode());
        assertNotNull(timeout.error.getDisplayMessage());

        Recorder<Item> unknown = new Recorder<>();
        Observable.<Item>error(new IllegalStateException("x")).subscribe(unknown);
        // An exception of any kind not mapped elsewhere becomes UNKNOWN, and the original
        // exception is kept as the cause.
        assertEquals(ApiException.UNKNOWN, unknown.error.getCode());
        assertTrue(unknown.error.getCause() instanceof IllegalStateException);
    }
}
