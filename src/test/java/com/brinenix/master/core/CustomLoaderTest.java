/*
 * Calls CustomLoader.loadTask and triggerVolleyService after setUp starts TestServer, and checks
 * which listener callback fires and with which service name. The shared listener records the
 * parsed answer or the error, together with the service name it was handed, and each test polls
 * those fields through TestServer.await before asserting. The two overlapping-call tests start a
 * second request on the same loader before the first has answered, so each result has to reach the
 * listener given with its own call rather than the latest one.
 */
package com.brinenix.master.core;

import com.android.volley.VolleyError;
import com.brinenix.master.TestServer;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.GetLocationParamModel;
import com.brinenix.master.model.param.SearchParamModel;
import com.brinenix.master.model.response.ResponseModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CustomLoader posts a service's fields and hands the parsed answer, or the error, back. */
@RunWith(RobolectricTestRunner.class)
public class CustomLoaderTest {
    /**
     * Written by the callbacks and read by the await conditions; JUnit makes a new test instance
     * per test, so all three start at null.
     */
    private Object answer;
    private String answeredService;
    private VolleyError error;

    /**
     * onSuccess and onError both record the service name, so answeredService alone can't tell a
     * success from a failure; the tests check answer and error for that.
     */
    private final CustomLoader.LoadListener listener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object response, String url) {
            answer = response;
            answeredService = url;
        }

        @Override
        public void onError(VolleyError e, String url) {
            error = e;
            answeredService = url;
        }

        @Override
        public void onResponseError(Exception e) {
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void parsedAnswerReachesTheListener() {
        GetLocationParamModel params = new GetLocationParamModel();
        params.setSellerId("5627");
        // The loader posts the seller id for getSupportedLocations and hands back a ResponseModel,
        // the parsed answer, whose city list sits under getResult.
        new CustomLoader().loadTask(RuntimeEnvironment.getApplication(), listener, "getSupportedLocations", params);
        TestServer.await(() -> answer != null);
        ResponseModel model = (ResponseModel) answer;
        assertEquals("getSupportedLocations", answeredService);
        assertEquals(Integer.valueOf(1), model.getSuccess());
        assertEquals("Mumbai", model.getResult().getCities().get(0).getCityName());
        assertNull(error);
    }

    @Test
    public void failedRequestReachesTheErrorCallback() {
        SearchParamModel params = new SearchParamModel();
        params.setStoreId("301");
        // Volley refuses a null form value before sending, as it would for any unusable request.
        params.setKeyWord(null);
        new CustomLoader().loadTask(RuntimeEnvironment.getApplication(), listener, "search", params);
        TestServer.await(() -> error != null);
        assertEquals("search", answeredService);
        assertNull(answer);
        assertTrue(error instanceof VolleyError);
    }

    @Test
    public void overlappingCallsOnOneLoaderEachAnswerTheirOwnListener() {
        // A one-element array lets the anonymous listener store a result that the await condition
        // can read.
        final Object[] first = new Object[1];
        CustomLoader.LoadListener firstListener = new CustomLoader.LoadListener() {
            @Override
            public void onSuccess(Object response, String url) {
                first[0] = url;
            }

            @Override
            public void onError(VolleyError e, String url) {
            }

            @Override
            public void onResponseError(Exception e) {
            }
        };
        GetLocationParamModel locations = new GetLocationParamModel();
        locations.setSellerId("5627");
        SearchParamModel search = new SearchParamModel();
        search.setStoreId("301");
        search.setKeyWord("biryani");
        // Both calls go out on this one loader before either is answered.
        CustomLoader loader = new CustomLoader();
        loader.loadTask(RuntimeEnvironment.getApplication(), firstListener, "getSupportedLocations", locations);
        loader.loadTask(RuntimeEnvironment.getApplication(), listener, "search", search);
        TestServer.await(() -> first[0] != null && answer != null);
        assertEquals("getSupportedLocations", first[0]);
        assertEquals("search", answeredService);
    }

    @Test
    public void overlappingRawJsonCallsEachAnswerTheirOwnListenerOnTheAppsQueue() {
        // answered[call] is filled on success and on error alike, since only the service each
        // listener saw is checked; call is copied into a final local so each listener writes its
        // own slot.
        final String[] answered = new String[2];
        CustomLoader loader = new CustomLoader();
        // Counted before the calls, so dispatcher threads that earlier work left alive are not
        // charged to these two requests.
        int dispatchers = dispatcherThreads();
        for (int i = 0; i < 2; i++) {
            final int call = i;
            loader.triggerVolleyService(new CustomLoader.JsonLoadListener() {
                @Override
                public void onSuccess(JSONObject response, String url) {
                    answered[call] = url;
                }

                @Override
                public void onError(VolleyError error, String url) {
                    answered[call] = url;
                }

                @Override
                public void onResponseError(Exception e) {
                }
            }, RuntimeEnvironment.getApplication(), i == 0 ? "getSupportedLocations" : "search", new JSONObject());
        }
        TestServer.await(() -> answered[0] != null && answered[1] != null);
        assertEquals("getSupportedLocations", answered[0]);
        assertEquals("search", answered[1]);
        // At most the app's one queue has started its four network dispatchers.
        assertTrue(dispatcherThreads() - dispatchers <= 4);
    }

    /**
     * Counts the live Volley NetworkDispatcher threads among all threads the JVM reports.
     */
    private static int dispatcherThreads() {
        int count = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof com.android.volley.NetworkDispatcher && t.isAlive()) count++;
        }
        return count;
    }
}
