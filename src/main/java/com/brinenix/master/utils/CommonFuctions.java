/*
 * Static helpers used across the app's screens: they check server replies for the success flag,
 * validate typed email, phone, password and name text, capitalize words, hide the keyboard and
 * convert dp to pixels. The timestamp method is the one instance method, reached through the
 * getInstance singleton.
 */
package com.brinenix.master.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import com.brinenix.master.model.response.ResponseModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFuctions {

    private static CommonFuctions mInstance = null;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    /**
     * The first call creates the single instance and keeps that call's context; every later call
     * returns the same object and ignores its argument.
     */
    public static CommonFuctions getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonFuctions();
            mContext = context;
        }
        return mInstance;
    }
    public static boolean isSuccess(ResponseModel successResponse){
        // Compares with equals against the Integer 1, so the returned value must itself be an
        // Integer 1 to match; a null value throws NullPointerException.
        return successResponse.getSuccess().equals(Constants.NetworkConstants.SUCCESS);
    }
    public static boolean isSuccessJson(JSONObject jsonObject){
       try {
           // A missing "success" key makes get throw JSONException, which is caught so the method
           // returns false; a value stored as the text "1" also gives false.
           return jsonObject.get("success").equals(Constants.NetworkConstants.SUCCESS);
       }catch (JSONException ex){
           ex.printStackTrace();
       }
       return false;
    }
    public static boolean isValidEmail(CharSequence target) {
        // The domain test runs only after the platform pattern accepts the text, so its split on
        // "@" finds a domain part.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
         && containsInvalidMailAddress(target);
    }

    // Returns false when the domain has no dot or a purely numeric part around the first dot
    private static boolean containsInvalidMailAddress(CharSequence target){
        if (target == null) {
            return false;
        }
        // Any CharSequence, such as a field's editable text, is read as its text.
        String email = target.toString();
        try {
            String userNDomain [] = email.split("@");
            String domain = userNDomain[1];
            if (domain.contains(".")) {
                String afterDot[] = domain.split("\\.");
                if (TextUtils.isDigitsOnly(afterDot[0])) {
                    return false;
                } else if (TextUtils.isDigitsOnly(afterDot[1])) {
                    return false;
                }
            }else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isValidMobile(String phone) {
        // Every non-digit is dropped first, so "(555) 123-4567" counts 10 digits and passes, while
        // "+1 555 123 4567" counts 11 and fails.
        phone = phone.replaceAll("[^\\d]", "");
        return phone.length() == 10;
    }

    public static boolean isCharacterLimitationExceded(String passwordText) {
        // True while the text is 32 characters or fewer, so 32 gives true and 33 gives false.
        return passwordText.length() <=32;
    }

    public static boolean isValidPassword(String password) {
        // Needs at least one digit, no whitespace anywhere and 8 or more characters: "abcdefg1"
        // passes, while "abcdefgh" and "abc def1" fail.
        String regexPattern = "(?=.*[0-9])(?=\\S+$).{8,}$";
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }

    public static boolean isOnlyDigits(String str)
    {
        return str.matches("[0-9]+") && str.length() > 2;
    }

    public static boolean isAlpha(String str) {
        return str.matches("[a-zA-Z ]+");
    }
    public static String wordFirstCap(String str){
        String words[]=str.split(" ");
        StringBuilder capitalizeWord = new StringBuilder();
        for(String w:words){
            // An empty word, from empty text or two spaces in a row, stays empty.
            String first=w.substring(0,Math.min(1,w.length()));
            String afterSpace=w.substring(Math.min(1,w.length()));
            // Each word gets a trailing space, so "hello world" becomes "Hello World " with a
            // space at the end.
            capitalizeWord.append(first.toUpperCase()).append(afterSpace).append(" ");
        }
        return  capitalizeWord.toString();
    }

    public String getCurrentDateTimeFormattedString() {
        // HH is the 24-hour clock, so 2:05 PM formats as 14:05:00 and 2:05 AM as 02:05:00.
        String timeStampFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeStampFormat);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm =  (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive() && activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // Ignored
        }
    }

    public static float dpToPx(Context context, float dpValue) {
        try {
            Resources r = context.getResources();
            DisplayMetrics metrics = r.getDisplayMetrics();
            // Multiplies by the screen density, so 10 dp on a density-2.0 screen gives 20 px; a
            // failure such as a null context gives 0.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
        } catch (Exception exception) {
            // Ignored
        }
    // Return default if there was some error
        return 0;
    }
}
