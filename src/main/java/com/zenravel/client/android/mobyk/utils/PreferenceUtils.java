/*
 * Persists app settings and per-user state in the private "prefUser" SharedPreferences file,
 * always opened through an ObscuredSharedPreferences wrapper. Generic typed load and save helpers
 * do the storage, and each save ends in its own commit. The named helpers build keys by appending
 * MobyKActivity.currentApplicationId to a fixed prefix, plus a hostname for Drupal session
 * entries, so entries for different application ids and hosts do not clash in the one file.
 * Missing keys read back as the helpers' defaults: 0, false or null.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {
	/**
	 * Every method reopens this file by name on each call; nothing is cached between calls.
	 */
	private static final String SERVER_FILE_NAME = "prefUser";
	
	private static final String DEV_SERVER_PREF = "devServerPref";
	private static final String USER_UID_PREF = "userUidPref";
	
	/**
	 * All prefixes below get the current application id appended before use; DEV_SERVER_PREF and
	 * USER_UID_PREF are used as they stand.
	 */
	private static final String MUR_SESSION_UID = "mur.session.uid";
	private static final String PUSH_TOKEN = "push.token";
	private static final String PUSH_TOKEN_IS_UPDATED = "push.token.updated";
	private static final String MUR_USER_PROFILE = "mur.user.profile";
	private static final String MUR_USER_ACCOUNT_LOGIN = "mur.user.account.login";
	private static final String MUR_USER_ACCOUNT_PASSWORD = "mur.user.account.password";
	private static final String MUR_USER_ACCOUNT_IS_SAVE = "mur.user.account.issaved";
	private static final String DRUPAL_SESSION_UID = "drupal.session.uid";
	private static final String DRUPAL_SESSION_TOKEN = "drupal.session.token";
	private static final String DRUPAL_SESSION_NAME = "drupal.session.name";
	private static final String DRUPAL_SESSION_USER_UID = "drupal.session.user.uid";
	private static final String DRUPAL_SESSION_VALIDITY = "drupal.session.validity";

	/**
	 * Removes the key exactly as given, so callers that stored an application-suffixed key must
	 * pass the same suffixed name.
	 */
	public static void removeCustomPreference(Context context, String name) {
		SharedPreferences prefs_content = new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content = prefs_content.edit();
		edit_content.remove(name);
		// The boolean returned by commit() is ignored here and in every other save helper.
		edit_content.commit();
	}

	/**
	 * Each save helper builds a fresh editor, applies one change and commits it.
	 */
	public static void saveCustomLongPreference(Context context, String name, long value){
		SharedPreferences prefs_content = new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content = prefs_content.edit();
		edit_content.putLong(name, value);
		edit_content.commit();
	}

	/**
	 * Returns 0 when the key is absent, so a stored 0 and a missing value look the same.
	 */
	public static long loadCustomLongPreference(Context context, String name){
		SharedPreferences prefs_content = new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		return prefs_content.getLong(name, 0);
	}
	
	public static void saveCustomBooleanPreference(Context context, String name, boolean value){
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content=prefs_content.edit();
		edit_content.putBoolean(name,value);
		edit_content.commit();
	}
	
	public static boolean loadCustomBooleanPreference(Context context, String name){
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		return prefs_content.getBoolean(name, false);
	}

	public static void saveCustomIntPreference(Context context, String name, int value){
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content=prefs_content.edit();
		edit_content.putInt(name,value);
		edit_content.commit();
	}
	
	public static int loadCustomIntPreference(Context context, String name){
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		return prefs_content.getInt(name, 0);
	}
	
	public static void saveCustomStringPreference(Context context, String name, String value){
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content=prefs_content.edit();
		edit_content.putString(name,value);
		edit_content.commit();
	}
	
	public static String loadCustomStringPreference(Context context, String name){
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		return prefs_content.getString(name, null);
	}
	
	/**
	 * Stores the enum's int value, not its name; loadServerId converts it back.
	 */
	public static void saveServerId(Context context, ServerType serverId) {
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content=prefs_content.edit();
		edit_content.putInt(PreferenceUtils.DEV_SERVER_PREF,serverId.getValue());
		edit_content.commit();
	}

	/**
	 * Falls back to the value of ServerType.EUROPE when nothing was saved, then maps the stored
	 * int back through ServerType.getServerType.
	 */
	public static ServerType loadServerId(Context context) {
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		int serverId = prefs_content.getInt(PreferenceUtils.DEV_SERVER_PREF, ServerType.EUROPE.getValue());
		return ServerType.getServerType(serverId);
	}

	/**
	 * Return unique user ID
	 * @return unique user id
	 */
	public static String getUserUid(Context context) {
		// Creates a random UUID on the first call and stores it under a key without the
		// application id. Every later call, for any application id, returns that same value.
		SharedPreferences prefs_content= new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		String uid = prefs_content.getString(PreferenceUtils.USER_UID_PREF, null);

		if (uid == null) {
			uid = UUID.randomUUID().toString();
			Editor edit_content=prefs_content.edit();
			edit_content.putString(PreferenceUtils.USER_UID_PREF, uid);
			edit_content.commit();
		}
		return uid;
	}
	
	/**
	 * Session, profile and account keys are suffixed with currentApplicationId, so that field must
	 * hold the intended id before any of these calls.
	 */
	public static void removeUserSession(Context context) {
        removeCustomPreference(context, MUR_SESSION_UID + MobyKActivity.currentApplicationId);
	}
	
	public static void removeUserProfile(Context context) {
        removeCustomPreference(context, MUR_USER_PROFILE + MobyKActivity.currentApplicationId);
	}
	
	/**
	 * Returns the stored session string, or null when none was saved or after removeUserSession.
	 */
	public static String getUserSession(Context context) {
        return loadCustomStringPreference(context, MUR_SESSION_UID + MobyKActivity.currentApplicationId);
	}
	

	/**
	 * Reads the JSON text written by saveUserProfile and rebuilds a MurUserVo from it. A missing
	 * entry returns null; malformed JSON prints the stack trace and also returns null.
	 */
	public static MurUserVo getUserProfile(Context context) {
		String userProfileInfo = loadCustomStringPreference(context, MUR_USER_PROFILE + MobyKActivity.currentApplicationId);
		if (userProfileInfo != null) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(userProfileInfo);
				return new MurUserVo(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * A non-null session stores its four strings and an expiry one hour ahead. Null removes all
	 * five entries for this application id and hostname, so loadDrupalSession then returns null.
	 */
	public static void saveDrupalSession(Context context, DrupalSession drupalSession, String hostname) {
		if (drupalSession != null) {
			// Each call commits on its own, so the five values are written in five separate
			// commits.
			PreferenceUtils.saveCustomStringPreference(context, DRUPAL_SESSION_UID + MobyKActivity.currentApplicationId + hostname, drupalSession.getSessionId());
			PreferenceUtils.saveCustomStringPreference(context, DRUPAL_SESSION_NAME + MobyKActivity.currentApplicationId + hostname, drupalSession.getSessionName());
			PreferenceUtils.saveCustomStringPreference(context, DRUPAL_SESSION_TOKEN + MobyKActivity.currentApplicationId + hostname, drupalSession.getToken());
			PreferenceUtils.saveCustomStringPreference(context, DRUPAL_SESSION_USER_UID + MobyKActivity.currentApplicationId + hostname, drupalSession.getUserUid());

			// Expiry example: a save at 10:00 stores the epoch milliseconds of 11:00. A load at
			// 10:59 returns the session; a load at 11:00 or later returns null.
			Calendar cal = Calendar.getInstance();
			final Date date = new Date();
			cal.setTime(date);
			cal.add(Calendar.HOUR_OF_DAY, 1);

			Date newdate = cal.getTime();
			PreferenceUtils.saveCustomLongPreference(context, DRUPAL_SESSION_VALIDITY + MobyKActivity.currentApplicationId + hostname, newdate.getTime());
		} else {
			PreferenceUtils.removeCustomPreference(context, DRUPAL_SESSION_UID + MobyKActivity.currentApplicationId + hostname);
			PreferenceUtils.removeCustomPreference(context, DRUPAL_SESSION_NAME + MobyKActivity.currentApplicationId + hostname);
			PreferenceUtils.removeCustomPreference(context, DRUPAL_SESSION_TOKEN + MobyKActivity.currentApplicationId + hostname);
			PreferenceUtils.removeCustomPreference(context, DRUPAL_SESSION_USER_UID + MobyKActivity.currentApplicationId + hostname);
			PreferenceUtils.removeCustomPreference(context, DRUPAL_SESSION_VALIDITY + MobyKActivity.currentApplicationId + hostname);
		}
	}

	public static DrupalSession loadDrupalSession(Context context, String hostname) {
		// A missing expiry loads as 0, and the current epoch time is above 0, so a hostname with
		// no saved session yields null.
		Long senssionValidity = PreferenceUtils.loadCustomLongPreference(context, DRUPAL_SESSION_VALIDITY + MobyKActivity.currentApplicationId + hostname);
		if (senssionValidity != null) {
			Calendar lastConfigDate = Calendar.getInstance();
			final Date currentDate = new Date();
			lastConfigDate.setTime(currentDate);
			// The session is only rebuilt when the current time is strictly before the stored
			// expiry.
			if (lastConfigDate.getTime().getTime() < senssionValidity) {
				String drupalSessionUid = PreferenceUtils.loadCustomStringPreference(context, DRUPAL_SESSION_UID + MobyKActivity.currentApplicationId + hostname);

				// The session uid alone decides whether a session exists. Name, token and user uid
				// are copied as stored and may be null.
				if (drupalSessionUid != null) {
					DrupalSession session = new DrupalSession();
					session.setSessionId(drupalSessionUid);

					String sessionName = PreferenceUtils.loadCustomStringPreference(context, DRUPAL_SESSION_NAME + MobyKActivity.currentApplicationId + hostname);
					session.setSessionName(sessionName);

					String sessionToken = PreferenceUtils.loadCustomStringPreference(context, DRUPAL_SESSION_TOKEN + MobyKActivity.currentApplicationId + hostname);
					session.setToken(sessionToken);

					String sessionUserUid = PreferenceUtils.loadCustomStringPreference(context, DRUPAL_SESSION_USER_UID + MobyKActivity.currentApplicationId + hostname);
					session.setUserUid(sessionUserUid);
					return session;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the updated flag before storing the token; the flag stays true until
	 * clearPushTokenUpdated writes false.
	 */
	public static void savePushToken(Context context, String pushToken) {
        PreferenceUtils.saveCustomBooleanPreference(context, PreferenceUtils.PUSH_TOKEN_IS_UPDATED + MobyKActivity.currentApplicationId, true);
        PreferenceUtils.saveCustomStringPreference(context, PreferenceUtils.PUSH_TOKEN + MobyKActivity.currentApplicationId, pushToken);
	}
	
	public static void clearPushTokenUpdated(Context context) {
        PreferenceUtils.saveCustomBooleanPreference(context, PreferenceUtils.PUSH_TOKEN_IS_UPDATED + MobyKActivity.currentApplicationId, false);
	}
	
	/**
	 * Returns false, boxed as Boolean, when the flag was never written.
	 */
	public static Boolean getPushTokenIsUpdated(Context context) {
        return PreferenceUtils.loadCustomBooleanPreference(context, PreferenceUtils.PUSH_TOKEN_IS_UPDATED + MobyKActivity.currentApplicationId);
	}

	public static String getPushToken(Context context) {
        return PreferenceUtils.loadCustomStringPreference(context, PreferenceUtils.PUSH_TOKEN + MobyKActivity.currentApplicationId);
	}

	/**
	 * Stores murUserVo.getJSON() as text, which getUserProfile parses back; murUserVo must not be
	 * null.
	 */
	public static void saveUserProfile(Context context, MurUserVo murUserVo) {
        PreferenceUtils.saveCustomStringPreference(context, PreferenceUtils.MUR_USER_PROFILE + MobyKActivity.currentApplicationId, murUserVo.getJSON().toString());
	}

	public static void saveUserSession(Context context, String murSession) {
        PreferenceUtils.saveCustomStringPreference(context, PreferenceUtils.MUR_SESSION_UID + MobyKActivity.currentApplicationId, murSession);
	}

	/**
	 * The saved flag, login and password go into one editor and one commit, so they are written
	 * together. removeUserAccount clears the same three keys in one commit.
	 */
	public static void saveUserAccount(Context context, String userName, String password) {
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content=prefs_content.edit();
		edit_content.putBoolean(PreferenceUtils.MUR_USER_ACCOUNT_IS_SAVE + MobyKActivity.currentApplicationId, true);
		edit_content.putString(PreferenceUtils.MUR_USER_ACCOUNT_LOGIN + MobyKActivity.currentApplicationId, userName);
		edit_content.putString(PreferenceUtils.MUR_USER_ACCOUNT_PASSWORD + MobyKActivity.currentApplicationId, password);
		edit_content.commit();
	}

	public static void removeUserAccount(Context context) {
		SharedPreferences prefs_content=new ObscuredSharedPreferences(context, context.getSharedPreferences(PreferenceUtils.SERVER_FILE_NAME, Context.MODE_PRIVATE));
		Editor edit_content=prefs_content.edit();
		edit_content.remove(PreferenceUtils.MUR_USER_ACCOUNT_IS_SAVE + MobyKActivity.currentApplicationId);
		edit_content.remove(PreferenceUtils.MUR_USER_ACCOUNT_LOGIN + MobyKActivity.currentApplicationId);
		edit_content.remove(PreferenceUtils.MUR_USER_ACCOUNT_PASSWORD + MobyKActivity.currentApplicationId);
		edit_content.commit();
	}

	/**
	 * False until saveUserAccount has run for the current application id, and false again after
	 * removeUserAccount.
	 */
	public static boolean accountIsSaved(Context context) {
        return PreferenceUtils.loadCustomBooleanPreference(context, PreferenceUtils.MUR_USER_ACCOUNT_IS_SAVE + MobyKActivity.currentApplicationId);
	}

	/**
	 * Returns null when no account was saved.
	 */
	public static String getUserAccountLogin(Context context) {
        return PreferenceUtils.loadCustomStringPreference(context, PreferenceUtils.MUR_USER_ACCOUNT_LOGIN + MobyKActivity.currentApplicationId);
	}

	public static String getUserAccountPassword(Context context) {
		return PreferenceUtils.loadCustomStringPreference(context, PreferenceUtils.MUR_USER_ACCOUNT_PASSWORD + MobyKActivity.currentApplicationId);
	}
}
