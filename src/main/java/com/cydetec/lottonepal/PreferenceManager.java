/*
 * Wraps three SharedPreferences files, for ads, offline content and user info, each named by a
 * string resource and opened in private mode. The wrappers are inner classes that use the outer
 * context, so they are created as new PreferenceManager(ctx).new OfflineQuestions(). Every setter
 * writes one key and calls commit, which writes synchronously before returning. Every getter falls
 * back to a fixed default when its key is absent.
 */
package com.cydetec.lottonepal;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * Shared by all three inner classes; each one opens its preference file from it in its
     * constructor.
     */
    private Context context;

    public PreferenceManager(Context ctx) {
        context = ctx;
    }

    /**
     * Stores carousel ad values under keys the caller picks; a name never set reads back as an
     * empty string.
     */
    public class AdsInfo {
        SharedPreferences sharedPreferences;

        public AdsInfo() {
            // The file is opened once per AdsInfo object, and later reads and edits go through
            // this same handle.
            sharedPreferences = context.getSharedPreferences(context.getString(R.string.ads_info_preference), Context.MODE_PRIVATE);
        }

        public void setCarouselAd(String name, String value) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(name, value);
            // commit blocks until the value is written and returns a success flag that is ignored
            // here; several setters called in a row make several separate writes.
            editor.commit();
        }

        public String getCarouselAd(String name) {
            return sharedPreferences.getString(name, "");
        }

    }

    /**
     * Holds server content as raw strings under fixed keys; each getter returns an empty string
     * until its setter has run once.
     */
    public class OfflineQuestions {
        SharedPreferences offlineQuestionsPreference;

        public OfflineQuestions() {
            offlineQuestionsPreference = context.getSharedPreferences(context.getString(R.string.offline_questions_preference), Context.MODE_PRIVATE);
        }

        public void setHotQuestionsContent(String hotQuestionsContent) {
            SharedPreferences.Editor editor = offlineQuestionsPreference.edit();
            // Each key holds one whole string, so a new value replaces the old one entirely.
            editor.putString("hot_questions_content", hotQuestionsContent);
            editor.commit();
        }

        public String getHotQuestionsContent() {
            return offlineQuestionsPreference.getString("hot_questions_content", "");
        }

        public void setRecentNews(String news) {
            SharedPreferences.Editor editor = offlineQuestionsPreference.edit();
            editor.putString("recent_news", news);
            editor.commit();
        }

        public String getRecentNews() {
            return offlineQuestionsPreference.getString("recent_news", "");
        }

        public void setDashBoard(String content) {
            SharedPreferences.Editor editor = offlineQuestionsPreference.edit();
            editor.putString("dash_board", content);
            editor.commit();
        }

        public String getDashBoard() {
            return offlineQuestionsPreference.getString("dash_board", "");
        }

        /**
         * The date is kept as the given text; nothing here parses or compares it.
         */
        public void setChallengeDate(String date) {
            SharedPreferences.Editor editor = offlineQuestionsPreference.edit();
            editor.putString("challenge_date", date);
            editor.commit();
        }

        public String getChallengeDate() {
            return offlineQuestionsPreference.getString("challenge_date", "");
        }


        /**
         * MainActivity stores the get_point_quote response text here unchanged.
         */
        public void updatePointQuote(String quote) {
            SharedPreferences.Editor editor = offlineQuestionsPreference.edit();
            editor.putString("point_quote", quote);
            editor.commit();
        }
        public String getPointQuote() {
            return offlineQuestionsPreference.getString("point_quote", "");
        }



    }

    /**
     * Profile and selection values for the current user. The short keys such as lc, fc, pc, sa and
     * psc are shared by each getter and setter pair and must match exactly.
     */
    public class UserInfo {
        SharedPreferences userPreference;

        public UserInfo() {
            userPreference = context.getSharedPreferences(context.getString(R.string.user_info_preference), Context.MODE_PRIVATE);
        }

        public String getUserName() {
            return userPreference.getString("user_name", "");
        }

        public void setUserName(String userName) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("user_name", userName);
            editor.commit();
        }

        public void setLevelCode(String code) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("lc", code);
            editor.commit();
        }

        /**
         * The code getters default to the string "0" rather than empty, so a level, faculty,
         * program or subject code that was never set reads as "0".
         */
        public String getLevelCode() {
            return userPreference.getString("lc", "0");
        }

        public void setSubjectArray(String array) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("sa", array);
            editor.commit();
        }

        public void setFacultyCode(String code) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("fc", code);
            editor.commit();
        }

        public String getFacultyCode() {
            return userPreference.getString("fc", "0");
        }

        public void setProgramCode(String code) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("pc", code);
            editor.commit();
        }

        public String getProgramCode() {
            return userPreference.getString("pc", "0");
        }

        public void setUserHasCreatedAccount(boolean hasCreatedAccount) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putBoolean("has_created_account", hasCreatedAccount);
            editor.commit();
        }


        /**
         * The key holds a boolean, returned boxed; it reads false until setUserHasCreatedAccount
         * runs.
         */
        public Boolean hasUserCreatedAccount() {
            return userPreference.getBoolean("has_created_account", false);
        }

        public void setLastEmail(String email) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("last_email", email);
            editor.commit();
        }

        public String getLastEmail() {
            return userPreference.getString("last_email", "");
        }

        /**
         * Defaults to "[]", so an array that was never set still reads as the text of an empty
         * JSON array.
         */
        public String getSubjectArray() {
            return userPreference.getString("sa", "[]");
        }

        public void setPreferredSubjectCode(String code) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("psc", code);
            editor.commit();
        }

        public String getPreferredSubjectCode() {
            return userPreference.getString("psc", "0");
        }

        /**
         * uid is stored with putInt, so it must be read with getInt; reading it as a string would
         * throw ClassCastException. An absent id reads as 0.
         */
        public int getUserDbId() {
            return userPreference.getInt("uid", 0);
        }

        public void setUserDbId(int id) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putInt("uid", id);
            editor.commit();
        }

        public void setProgramName(String programName) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("pn", programName);
            editor.commit();
        }

        public void setFacultyName(String facultyName) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("fn", facultyName);
            editor.commit();
        }

        public void setLevelName(String levelName) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("ln", levelName);
            editor.commit();
        }

        public void setPreferredSubjectName(String subjectName) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("psn", subjectName);
            editor.commit();
        }

        public String getLevelName() {
            return userPreference.getString("ln", "");
        }

        public String getFacultyName() {
            return userPreference.getString("fn", "");
        }

        public String getProgramName() {
            return userPreference.getString("pn", "");
        }

        /**
         * An absent key and a stored empty name both yield "All Subjects", so this never returns
         * an empty string and callers cannot tell the two cases apart.
         */
        public String getPreferredSubjectName() {
            String preferredSubjectName = userPreference.getString("psn", "");
            if (preferredSubjectName.equals("")) {
                preferredSubjectName = "All Subjects";
            }
            return preferredSubjectName;
        }


        public String getUserImageUri() {
            return userPreference.getString("uiu", "");
        }

        public void setUserImageUri(String ImageUri) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("uiu", ImageUri);
            editor.commit();
        }

        /**
         * display_name is a separate key from user_name, so the two names are set and read
         * independently.
         */
        public String getDisplayName() {
            return userPreference.getString("display_name", "");
        }

        public void setDisplayName(String displayName) {
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString("display_name", displayName);
            editor.commit();
        }


    }


}
