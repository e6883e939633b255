/*
 * Fetches one page of the current user's notifications from the service API and passes it to a
 * listener, keeping the last page and the total count the server reports. If a page's start offset
 * reaches a known total, the listener gets an empty list at once and no request is sent. cancel()
 * resets the total and drops the pending request, so the next load starts without an end-of-list
 * limit.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.api.model.notification.Notifications;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationHandler extends BaseHandler {
	private static final int LIMIT = 20;

	private List<Notification> cachedNotificationList;

	private Call<Notifications> call;

	/**
	 * The value -1 means no response has arrived yet, so the end-of-list check in load is skipped
	 * until a real total is known.
	 */
	private int total = -1;

	/**
	 * A null field selection is passed with every notification request.
	 */
	private static final String ALL_FIELDS = null;

	public NotificationHandler(BaseActivity activity) {
		super(activity);
	}

	public void load(int page, final OnLoadListListener<Notification> listener) {
		// For example, with total 45 and LIMIT 20, page 2 starts at offset 40, which is below 45,
		// so it is requested. Page 3 starts at 60, which is at least 45, so an empty list with
		// total 0 is returned.
		if (total > 0 && page * LIMIT >= total) {
			cachedNotificationList = new ArrayList<>(0);
			listener.onLoaded(cachedNotificationList, 0);
		}
		else {
			User user = GlobalIntent.getUser();
			if (user != null) {

				call = API.INSTANCE.getServiceApi().getNotifications(user.getUserId(), LIMIT, page * LIMIT, ALL_FIELDS, GlobalIntent.getAuthToken());
				call.enqueue(new SnackBarNoInternetCallback<Notifications>(getActivity()) {
					@Override
					public void onResponse(Call<Notifications> call, Response<Notifications> response) {
						super.onResponse(call, response);
						if (response.isSuccessful()) {
							Notifications notifications = response.body();
							// The total is refreshed from every successful response, so later end
							// checks use the latest count.
							total = notifications.getTotalCount();
							cachedNotificationList = notifications.getNotifications();
							if (listener != null) {
								listener.onLoaded(cachedNotificationList, total);
							}
						}
						else {
							ErrorData errorData = ErrorHandler.handleErrors(response);
							if (listener != null) {
								listener.onError(errorData == null ? "UNKNOWN ErrorData!" : errorData.getMessage());
							}
						}
					}
				});
			}
			else {
				listener.onError("Error! No user found!");
			}
		}
	}

	public void cancel() {
		total = -1;
		// This is the same list object last handed to the listener, so clearing it also empties
		// what the listener received.
		if (cachedNotificationList != null && !cachedNotificationList.isEmpty()) {
			cachedNotificationList.clear();
		}
		// Only a call that was enqueued and is not already cancelled is cancelled.
		if (call != null && call.isExecuted() && !call.isCanceled()) {
			call.cancel();
		}
		call = null;
	}
}
