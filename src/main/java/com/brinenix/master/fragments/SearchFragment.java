/*
 * Runs a keyword search as the user types. A TextWatcher on the search box calls callSearchApi at
 * chosen lengths. That method sends a "search" task through CustomLoader along with the stored
 * storeId. loadListener then refills mArraylistSearchResults from the response and hands the list
 * to setSearchAdapter. The results list, the progress bar and the ErrorProgressView are shared by
 * all these paths. onViewCreated runs initObjects before initView and initListener because both of
 * those touch the list, and the listener also needs the views found in initView.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.adapter.SearchAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.SearchParamModel;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    public static final String TAG = SearchFragment.class.getSimpleName();
    private RecyclerView mRecyclerViewSearch;
    private ErrorProgressView mErrorProgressView;
    private EditText mEditTextSearchKey;
    private SearchAdapter mSearchAdapter;
    private FragmentInterface mFragmentInterface;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<Item> mArraylistSearchResults;
    private DatabaseHelper mDatabaseHelper;
    private ProgressBar mProgressBar;
    private Bundle bundle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentInterface != null){
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Search");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment gets no onOptionsItemSelected calls, so the home button
        // handling below would never run.
        setHasOptionsMenu(true);
        initObjects();
        checkBundle();
        initView(view);
        initListener();
    }

    private void initObjects() {
        mArraylistSearchResults=new ArrayList<>();
        mDatabaseHelper=new DatabaseHelper(getActivity());
    }

    private void initView(View view) {
        mEditTextSearchKey=view.findViewById(R.id.editTextSearch);
        mRecyclerViewSearch = view.findViewById(R.id.recyclerViewSearch);
        mErrorProgressView=view.findViewById(R.id.error_view_search);
        mProgressBar=view.findViewById(R.id.progressBar);
        mRecyclerViewSearch.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewSearch.setLayoutManager(mLinearLayoutManager);
        if(mEditTextSearchKey.getText().toString()==null){
            mArraylistSearchResults.clear();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
        }
    }

    /**
     * One listener is shared by every callSearchApi call. Each successful "search" response clears
     * and replaces the whole list, so whichever response arrives last decides what is shown, not
     * whichever keyword was typed last.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String taskId) {
             responseModel = (ResponseModel) response;
            if (taskId.equals("search")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                    mProgressBar.setVisibility(View.GONE);
                    // Any old adapter wraps this same list object, so it is told about the clear
                    // before setSearchAdapter swaps in a new adapter.
                    mArraylistSearchResults.clear();
                    if (mSearchAdapter != null) mSearchAdapter.notifyDataSetChanged();
                    // A null item list and an empty one both end in the no-data view: null takes
                    // the else branch here, and empty is caught in setSearchAdapter.
                    if (responseModel.getResult().getItems() !=null) {
                        mErrorProgressView.setVisibility(View.GONE);
                        mArraylistSearchResults.addAll(responseModel.getResult().getItems());
                        setSearchAdapter(mArraylistSearchResults);
                    } else {
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                }
            }
        }

        @Override
        public void onError(VolleyError error, String taskId) {
            Log.i("SearchFrag:Error",""+taskId);
            // Volley can report an error after the user has left the screen; returning early
            // avoids touching views of a detached fragment.
            if (!isAdded()) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
        }

        @Override
        public void onResponseError(Exception error) {
            Log.i("SearchFrag:ResErr",""+error.toString());

        }
    };


    /**
     * A new SearchAdapter is built over the shared list for every non-empty result rather than
     * reusing the previous one. With zero items only the no-data view is shown, and the earlier
     * adapter stays attached to the now-empty list it was already notified about.
     */
    private void setSearchAdapter(ArrayList<Item> arrayList){
        if (arrayList.size() == 0) {
            mErrorProgressView.setVisibility(View.VISIBLE);
           mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
        } else {
            mSearchAdapter = new SearchAdapter(getActivity(), arrayList, this, mDatabaseHelper);
            mRecyclerViewSearch.setAdapter(mSearchAdapter);
            mRecyclerViewSearch.setItemAnimator(new DefaultItemAnimator());
            mSearchAdapter.notifyDataSetChanged();
        }
    }


    private void checkBundle(){
        getArguments();
    }

    private void initListener() {
        mEditTextSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At length 0 the list is cleared here, and because 0 % 3 == 0 the code also falls
                // through to callSearchApi(""), whose else branch notifies the adapter. Typing
                // "apple" searches at "a" (1) and "app" (3) but not at lengths 2, 4 or 5, and
                // deleting from 4 characters down to 3 searches again.
                int eventLen=s.length();
                if(eventLen==0){
                    mArraylistSearchResults.clear();
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                }
                    // search on the first character and then on every third one
                    if(eventLen==1||eventLen%3==0){
                        String strKeyword=s.toString();
                        callSearchApi(strKeyword);
                    }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * An empty or null keyword clears the results instead of sending a request. Otherwise the
     * progress bar is shown, and loadListener hides it on success or on a network error. A fresh
     * CustomLoader is made per call, and the storeId is re-read from shared preferences each time.
     */
    private void callSearchApi(String keyword) {
        if((keyword!=null)&&(!keyword.equals(""))){
            SearchParamModel searchParamModel=new SearchParamModel();
            mProgressBar.setVisibility(View.VISIBLE);
            CustomLoader customLoader = new CustomLoader();
            searchParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(),"storeId"));
            searchParamModel.setKeyWord(keyword);
            customLoader.loadTask(getActivity(),loadListener, "search",searchParamModel);
        }else {
            mArraylistSearchResults.clear();
            if (mSearchAdapter != null) mSearchAdapter.notifyDataSetChanged();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
        }

        }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentInterface.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button finishes the entire host activity rather than popping back to
                // another fragment.
                getActivity().finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
