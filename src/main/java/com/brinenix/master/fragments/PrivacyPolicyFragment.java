/*
 * Shows privacy_policy.html from the app assets in a WebView after replacing each %APP_NAME% in it
 * with the app name. An "isFragmentAboutUs" argument only changes the action bar title to About
 * Us; the same page loads either way. The host activity must implement FragmentInterface, which
 * sets the action bar.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.FragmentInterface;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

public class PrivacyPolicyFragment extends Fragment {

    public static final String TAG = PrivacyPolicyFragment.class.getSimpleName();
    private WebView mWebViewPrivacy;
    private String mFileName = "privacy_policy.html";
    private FragmentInterface mFragmentInterface;
    /**
     * False unless the arguments contain "isFragmentAboutUs" set to true.
     */
    private boolean isAboutUs = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title set here is overwritten in loadData, which picks it from isAboutUs.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Privacy Policy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        checkBundle();
        initView(view);
        loadData();
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            // A bundle without this key gives false, so the Privacy Policy title is kept.
            isAboutUs =  bundle.getBoolean("isFragmentAboutUs");
        }
    }

    private void initView(View view) {
        mWebViewPrivacy = (WebView) view.findViewById(R.id.simpleWebView);
    }

    private void loadData() {
        if (this.isAboutUs) {
            // Runs without a null check, so it needs onAttach to have set the interface first.
            mFragmentInterface.setActionBarTitle("About Us");
        } else {
            mFragmentInterface.setActionBarTitle("Privacy Policy");
        }

        // Any failure reading the asset or loading the page is swallowed and leaves the WebView
        // blank.
        try {
            InputStream input = getResources().getAssets().open(mFileName);

            String html = IOUtils.toString(input);

            // Every occurrence of %APP_NAME% is replaced, not just the first.
            html = html.replaceAll("%APP_NAME%", getString(R.string.app_name));

            mWebViewPrivacy.getSettings().setJavaScriptEnabled(true);
            // The asset path as base URL lets relative links and resources in the HTML resolve
            // inside the assets folder.
            mWebViewPrivacy.loadDataWithBaseURL(
                    "file:///android_asset/" + mFileName, html, "text/html",
                    "UTF-8", null);
        } catch (Exception ignored) { }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FragmentInterface.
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
                // Closes the whole host activity rather than popping the back stack.
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
