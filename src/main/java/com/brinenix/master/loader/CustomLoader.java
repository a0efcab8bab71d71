/*
 * Turns a service name into an HTTP call and a typed answer. callService builds form parameters
 * with PostParams.getMap and the address with SubUrls.getUrl, then callWeb wraps them in a
 * CustomRequest with a retry policy and queues it on the VolleyRequestBuilder singleton. On
 * success setResponse picks a Gson target class from the service name and the parse methods hand
 * the object to the shared loadListener field, while network errors skip that field and go
 * straight to the request's own callback. triggerVolleyService is a separate path that posts a raw
 * JSON body and returns the unparsed JSONObject.
 */
package com.brinenix.master.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brinenix.master.model.param.PostParamModel;
import com.brinenix.master.model.param.PostParams;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.WishListItemModel;
import com.brinenix.master.network_utils.SubUrls;
import com.brinenix.master.volley.CustomRequest;
import com.brinenix.master.volley.VolleyRequestBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs service calls through Volley and hands parsed results to a listener. Each answer goes to
 * the callback of the call that asked for it.
 */
public class CustomLoader {
    public static final String TAG = "CustomLoader";
    /**
     * Listener that both parse methods deliver to; written by callService and again by each
     * success handler just before parsing.
     */
    private LoadListener loadListener;
    private JsonLoadListener jsonLoadListener;

    public CustomLoader() {
    }

    /**
     * Sends the service call as a POST; the answer arrives later through callback, not as a return
     * value.
     */
    public void loadTask(Context context, LoadListener callback, String service, PostParamModel postParam) {
        callService(context, callback, service, postParam, Request.Method.POST);

    }

    /**
     * Same path as loadTask but with the GET method; parameters are still built by PostParams and
     * handed to CustomRequest.
     */
    public void loadGetTask(Context context, LoadListener callback, String service, PostParamModel postParam) {
        callService(context, callback, service, postParam, Request.Method.GET);

    }

    /**
     * Here url is a service name such as "login", not an address; it picks both the parameter map
     * and, later, the Gson target class.
     */
    private void callService(Context context, LoadListener callback, String url, PostParamModel postParam, int type) {
        // Success delivery reads this field; callWeb sets it again to each answer's own callback
        // before delivering, so overlapping calls on the same instance each get their own answer.
        loadListener = callback;

        // Holding the Context weakly lets a finished screen be collected while its request is
        // still being built.
        WeakReference<Context> wRef = new WeakReference<Context>(context);
        final HashMap<String, String> params = PostParams.getMap(url, postParam);

        String urlTest = "";
        // Resolves the service name to the full request address that Volley will call.
        urlTest = SubUrls.getUrl(url);

        Log.d(TAG, "callService: " + urlTest);

        // Only the parameter names are logged; values may hold credentials
        Log.d(TAG, "callService: " + (params != null ? params.keySet() : null));

        // The service name travels separately from the resolved address because setResponse and
        // every callback key on the name.
        callWeb(callback, url, wRef, params, urlTest, type);


    }

    private void callWeb(final LoadListener callback, final String url, WeakReference<Context> wRef,
                         final HashMap<String, String> params, String finalUrlTest, int type) {
        CustomRequest request;
        // CustomRequest gets the method, resolved address and form parameters, and hands its
        // answer to the listeners as a JSONObject.
        request = new CustomRequest(type, finalUrlTest, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        loadListener = callback;
                        setResponse(url, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        try {
                            // Errors use the captured callback directly rather than the shared
                            // field, so a failure always reaches the caller that made this
                            // request.
                            if (callback != null) {
                                callback.onError(error, url);
                            }

                        } catch (Exception e) {
                            // Catching here keeps an exception thrown by the caller's onError from
                            // escaping into Volley's delivery.
                            e.printStackTrace();
                        }
                    }
                });

        // Allows up to three attempts; with multiplier 1.0 each retry's timeout grows by its own
        // length, so 15 s, then 30 s, then 60 s.
        int MY_SOCKET_TIMEOUT_MS = 15000;
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                2,
                1.0f));
        // If the Context has already been collected the request is never queued and neither
        // callback runs.
        if (wRef.get() != null) {
            VolleyRequestBuilder.getInstance(wRef.get()).addToRequestQueue(request);
        }
    }


    /**
     * Chooses the parser by exact service name: "fetchWishList" and "forgotPassword" become a
     * WishListItemModel, every other listed name a ResponseModel; a name not listed here gets no
     * callback at all.
     */
    private void setResponse(String url, JSONObject response) {
        Gson gson = new Gson();


        if (url.equals("getHomedata")) {
            parseResponse(url, response, gson);
        } else if (url.equals("register")) {
            parseResponse(url, response, gson);
        } else if (url.equals("login")) {
            parseResponse(url, response, gson);
        } else if (url.equals("getSupportedLocations")) {
            parseResponse(url, response, gson);
        } else if (url.equals("taxAndPayment")) {
            parseResponse(url, response, gson);
        } else if (url.equals("deliveryAddress")) {
            parseResponse(url, response, gson);
        } else if (url.equals("paymentOptions")) {
            parseResponse(url, response, gson);
        } else if (url.equals("saleConfirmation")) {
            parseResponse(url, response, gson);
        } else if (url.equals("saveDeliveryAddress")) {
            parseResponse(url, response, gson);
        } else if (url.equals("search")) {
            parseResponse(url, response, gson);
        } else if (url.equals("checkPromoCode")) {
            parseResponse(url, response, gson);
        } else if (url.equals("myOrders")) {
            parseResponse(url, response, gson);
        } else if (url.equals("reordersItemDetail")) {
            parseResponse(url, response, gson);
        } else if (url.equals("userProfile")) {
            parseResponse(url, response, gson);
        } else if (url.equals("changePassword")) {
            parseResponse(url, response, gson);
        } else if (url.equals("editProfile")) {
            parseResponse(url, response, gson);
        } else if (url.equals("addToWishList")) {
            parseResponse(url, response, gson);
        } else if (url.equals("removeFromWishList")) {
            parseResponse(url, response, gson);
        } else if (url.equals("fetchWishList")) {
            parseResponseForWIshListItem(url, response, gson);
        } else if (url.equals("saveContactUsItem")) {
            parseResponse(url, response, gson);
        } else if (url.equals("forgotPassword")) {
            parseResponseForWIshListItem(url, response, gson);
        } else if (url.equals("socialLogin")) {
            parseResponse(url, response, gson);
        }


    }

    /**
     * Gson maps the JSON text onto WishListItemModel; a mapping failure goes to onResponseError
     * instead of onSuccess.
     */
    private void parseResponseForWIshListItem(String url, JSONObject response, Gson gson) {
        try {
            WishListItemModel model = gson.fromJson(response.toString(), WishListItemModel.class);

            if (model != null && loadListener != null) {
                loadListener.onSuccess(model, url);
            } else {
                loadListener.onSuccess(model, url);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Log.d(TAG, "parseResponse: " + e.getLocalizedMessage());
                loadListener.onResponseError(e);

            } catch (Exception e1) {
                // The inner catch keeps an exception thrown by the listener's onResponseError from
                // escaping into Volley's delivery.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same flow as parseResponseForWIshListItem but maps onto ResponseModel, the class most
     * services share; the caller casts the Object it receives according to url.
     */
    private void parseResponse(String url, JSONObject response, Gson gson) {
        try {
            ResponseModel homeModel = gson.fromJson(response.toString(), ResponseModel.class);

            if (homeModel != null && loadListener != null) {
                loadListener.onSuccess(homeModel, url);
            } else {
                loadListener.onSuccess(homeModel, url);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Log.d(TAG, "parseResponse: " + e.getLocalizedMessage());
                loadListener.onResponseError(e);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Sends requestJsonObject as the raw JSON body instead of PostParams, on VolleyRequestBuilder's
     * queue.
     */
    public void triggerVolleyService(final JsonLoadListener callback, Context context, final String urlJsonObj, JSONObject requestJsonObject) {
        // Overwritten on every call; the success and error handlers use the callback of their own
        // call instead.
        jsonLoadListener = callback;

        // test is the resolved address, while urlJsonObj stays the service name that is passed
        // back to both callbacks.
        final String test = SubUrls.getUrl(urlJsonObj);

        // requestJsonObject becomes the request body as is, so no PostParams map is built on this
        // path.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                test, requestJsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.d(TAG, response.toString());

                    // Exceptions thrown by the caller's onSuccess are caught below, so they cannot
                    // break Volley's response delivery.
                    if (callback != null) {
                        callback.onSuccess(response, urlJsonObj);
                    }
                    Log.d(TAG, response.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error, urlJsonObj);
                }

            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        // The same policy as callWeb: attempts of 15 s, 30 s and 60 s, about 105 s in all.
        int MY_SOCKET_TIMEOUT_MS = 15000;
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                2,
                1.0f));

        // Unlike callWeb, the Context is used directly, with no weak-reference check before
        // queueing.
        VolleyRequestBuilder.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * Receives the raw JSONObject together with the service name it answers; triggerVolleyService
     * calls only onSuccess and onError.
     */
    public interface JsonLoadListener {
        void onSuccess(JSONObject response, String url);

        void onError(VolleyError error, String url);

        void onResponseError(Exception e);

    }


    /**
     * onSuccess gets a ResponseModel or a WishListItemModel depending on the service name; onError
     * gets Volley failures, onResponseError gets Gson mapping failures.
     */
    public interface LoadListener {
        void onSuccess(Object response, String url);

        void onError(VolleyError error, String url);

        void onResponseError(Exception e);
    }


}
