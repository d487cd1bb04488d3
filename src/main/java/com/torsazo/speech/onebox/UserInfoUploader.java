package com.torsazo.speech.onebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.speech.TaskCallback;
import com.torsazo.speech.util.CollectionHasher;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SpeechConfig;
import com.torsazo.speech.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the contact and app lists only when they change. The signature is the set hash plus
 * userId, compared with the signature saved after the last successful upload. A sync waits 10 s,
 * is debounced, gets up to 3 attempts, and is re-armed on connectivity changes.
 */
public class UserInfoUploader {

	private class ContactsUploadTask extends HttpRequestTask {

		String url = null;
		String[] contacts = null;
		String[] apps = null;

		public ContactsUploadTask(String url, String[] contacts,
				String[] apps, TaskCallback callback) {
			super(callback);
			this.url = url;
			this.contacts = contacts;
			this.apps = apps;
			// The body carries contacts and app names, so it is kept out of the log.
			setPrivacyMode(true);
		}

		@Override
		protected byte[] fetch(String... params) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("user_id", userId);
				JSONArray watchArray;
				if (apps != null) {
					watchArray = new JSONArray();
					for (String item : apps) {
						watchArray.put(item);
					}
					obj.put("watch_apps", watchArray);
				}
				if (contacts != null) {
					JSONArray contactsArray = new JSONArray();
					for (String item : contacts) {
						contactsArray.put(item);
					}
					obj.put("contacts", contactsArray);
				}
				// Mode 0 sends the body gzip-compressed.
				return httpRequest(url, obj.toString(), 0);
			} catch (JSONException e) {
				Logger.debug("[SpeechSDK]UserInfoUploader",
						"JSON Exception ", e);
				return null;
			}
		}
	}

	private final Object lock = new Object();
	private final AtomicInteger pendingCount = new AtomicInteger(0);

	private Set<String> contacts = null;
	private Set<String> apps = null;
	private String contactsSignature;
	private String appsSignature;
	private String savedContactsSignature;
	private String savedAppsSignature;
	private Context context = null;
	private UploadCallback callback = new UploadCallback();
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Runs on the main looper under lock. It uploads pending lists only while attempts remain and
	 * the network is up. Empty sets are never sent.
	 */
	private Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (lock) {
				if ((apps != null || contacts != null) && pendingCount.get() > 0
						&& SpeechConfig.isNetworkConnected(context)) {
					String[] contactsArray = contacts != null
							? contacts.toArray(new String[contacts.size()])
							: null;
					String[] appsArray = apps != null
							? apps.toArray(new String[apps.size()])
							: null;
					if ((appsArray != null && appsArray.length > 0)
							|| (contactsArray != null && contactsArray.length > 0)) {
						upload(contactsArray, appsArray, callback);
					}
				}
			}
		}
	};
	/**
	 * Static and shared by all instances. The most recently constructed uploader sets it.
	 */
	private static String userId = "";

	public static String getUserId() {
		return userId;
	}

	public UserInfoUploader(Context context) {
		this.context = context.getApplicationContext();
		loadSavedSignatures();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context.registerReceiver(connectivityReceiver, intentFilter);
		userId = loadOrCreateId();
	}

	public void stop() {
		context.unregisterReceiver(connectivityReceiver);
	}

	private String loadOrCreateId() {
		SharedPreferences prefs = context.getSharedPreferences(
				"[SpeechSDK]" + "UserInfoUploader", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		String id = prefs.getString("ID", null);
		if (id == null) {
			id = StringUtils.randomUuid();
			prefsEditor.putString("ID", id);
			prefsEditor.apply();
		}
		return id;
	}

	private void saveSignatures() {
		synchronized (lock) {
			SharedPreferences prefs = context.getSharedPreferences(
					"[SpeechSDK]" + "UserInfoUploader", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("CONTACTS", savedContactsSignature);
			prefsEditor.putString("APPS", savedAppsSignature);
			prefsEditor.apply();
		}
	}

	private void loadSavedSignatures() {
		synchronized (lock) {
			SharedPreferences prefs = context.getSharedPreferences(
					"[SpeechSDK]" + "UserInfoUploader", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			savedContactsSignature = prefs.getString("CONTACTS", null);
			savedAppsSignature = prefs.getString("APPS", null);
			prefsEditor.apply();
		}
	}

	public void uploadContacts(String[] contactList) {
		synchronized (lock) {
			// Duplicate entries collapse in the set before hashing.
			contacts = new HashSet<>(Arrays.asList(contactList));
			contactsSignature = CollectionHasher.hashStringSet(contacts)
					+ userId;
			// An unchanged list drops only this kind's pending data. The other kind keeps its
			// pending upload.
			if (contactsSignature.equals(savedContactsSignature)) {
				contacts = null;
				contactsSignature = null;
			} else {
				// A changed list resets the budget to 3 attempts.
				pendingCount.set(3);
				scheduleSync();
			}
		}
	}

	public void uploadApps(String[] appList) {
		synchronized (lock) {
			apps = new HashSet<>(Arrays.asList(appList));
			appsSignature = CollectionHasher.hashStringSet(apps) + userId;
			if (appsSignature.equals(savedAppsSignature)) {
				apps = null;
				appsSignature = null;
			} else {
				pendingCount.set(3);
				scheduleSync();
			}
		}
	}

	private void scheduleSync() {
		// Removing the pending run first collapses repeated calls within 10 s into a single
		// upload.
		handler.removeCallbacks(syncRunnable);
		handler.postDelayed(syncRunnable, 10 * 1000);
	}

	private void upload(String[] contacts, String[] apps,
			TaskCallback callback) {
		new ContactsUploadTask(SpeechConfig.getUserInfoUploadUrl(), contacts, apps, callback)
				.execute();
	}

	private class UploadCallback implements TaskCallback {

		@Override
		public void onTaskStarted() {
			// Do nothing.
		}

		@Override
		public void onTaskResult(String result) {
			synchronized (lock) {
				// On success, the signatures just sent become the saved ones, so the same lists
				// are skipped next time. A kind that was not sent keeps its saved signature.
				contacts = null;
				apps = null;
				if (appsSignature != null) {
					savedAppsSignature = appsSignature;
				}
				if (contactsSignature != null) {
					savedContactsSignature = contactsSignature;
				}
				appsSignature = null;
				contactsSignature = null;
				saveSignatures();
			}
		}

		@Override
		public void onTaskError(int errorCode) {
			// Each failure uses up one attempt. At 0, the runnable skips uploading, even after a
			// connectivity change, until a new changed list resets the count.
			if (pendingCount.decrementAndGet() > 0) {
				scheduleSync();
			}
		}

	}

	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// A connectivity change restarts the 10 s delay.
				scheduleSync();
			}
		}
	};

}
