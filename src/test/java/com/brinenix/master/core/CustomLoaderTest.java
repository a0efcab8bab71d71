package com.brinenix.master.core;

import com.android.volley.VolleyError;
import com.brinenix.master.TestServer;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.GetLocationParamModel;
import com.brinenix.master.model.param.SearchParamModel;
import com.brinenix.master.model.response.ResponseModel;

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
    private Object answer;
    private String answeredService;
    private VolleyError error;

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
}
