/*
 * Shows notifications in a RecyclerView and loads them page by page through NotificationHandler. A
 * scroll listener asks for the next page when the last loaded row is visible, no load is running,
 * and fewer rows are held than the server's total. Each answer is appended to the list and
 * announced to the adapter. Deletion, marking read and opening go straight to the service API,
 * each answer handled by a SnackBarNoInternetCallback subclass. The adapter picks one of two row
 * layouts by notification type and routes taps on a row or its delete button to open and delete.
 */
package com.brarovel.gotoshop.app.activity.notif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.NotificationHandler;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.api.model.products.ProductWrapper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopWrapper;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.notif.view.CommentFeedbackNotificationView;
import com.brarovel.gotoshop.databinding.ItemNotificationBinding;
import com.brarovel.gotoshop.databinding.ItemNotificationCommentAnswerBinding;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The user's notifications, newest first, page by page. Opening the list marks them all read on the server (the
 * rows keep their "new" colour until the next visit); a row opens what it tells of, its button deletes it.
 */
public class NotificationActivity extends NavigationActivity {

    private final List<Notification> notifications = new ArrayList<>();
    private final NotificationAdapter adapter = new NotificationAdapter();
    private NotificationHandler handler;
    /**
     * Index of the last page that loaded; total is the count the server reported for the whole
     * list.
     */
    private int page;
    private int total;
    /**
     * Set while a page request runs, so the many scroll events that follow cannot start duplicate
     * loads.
     */
    private boolean loading;
    private View textNoItems;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(R.string.nav_notification);
        initMenuHeader();
        initProgress();
        textNoItems = findViewById(R.id.text_no_items);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // For example, with 20 rows held, a total of 45 and row 19 visible, page + 1 is
                // requested.
                if (!loading && notifications.size() < total
                        && layoutManager.findLastVisibleItemPosition() >= notifications.size() - 1) {
                    load(page + 1);
                }
            }
        });

        handler = new NotificationHandler(this);
        load(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.cancel();
    }

    private void load(final int nextPage) {
        loading = true;
        showProgress(true);
        handler.load(nextPage, new BaseHandler.OnLoadListListener<Notification>() {
            @Override
            public void onLoaded(List<Notification> list, int count) {
                loading = false;
                showProgress(false);
                // page moves on only after a success, so after an error the next scroll asks for
                // the same page again.
                page = nextPage;
                total = count;
                int start = notifications.size();
                notifications.addAll(list);
                // Only the new rows are announced, starting at the old size.
                adapter.notifyItemRangeInserted(start, list.size());
                textNoItems.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                // Only the first page of a visit triggers the read-all request.
                if (nextPage == 0) {
                    markAllRead(list);
                }
            }

            @Override
            public void onError(String message) {
                loading = false;
                showProgress(false);
                textNoItems.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sends one read-all request when any notification of the given page is unread. The loop
     * returns right after sending it, and a page with no unread ones sends nothing.
     */
    private void markAllRead(List<Notification> list) {
        for (Notification notification : list) {
            if (!notification.getViewed()) {
                API.INSTANCE.getServiceApi().readAllNotifications(GlobalIntent.getAuthToken())
                        .enqueue(new SuccessCallback(null));
                return;
            }
        }
    }

    private void delete(final Notification notification) {
        // The row is removed only after the server confirms the deletion.
        API.INSTANCE.getServiceApi().deleteNotification(notification.getId(), GlobalIntent.getAuthToken())
                .enqueue(new SuccessCallback(() -> {
                    // The position is looked up when the answer arrives, because rows may have
                    // shifted meanwhile. If the item is already gone, nothing is removed.
                    int position = notifications.indexOf(notification);
                    if (position >= 0) {
                        notifications.remove(position);
                        // total drops along with the list, so the scroll check still compares
                        // against the server count.
                        total--;
                        adapter.notifyItemRemoved(position);
                    }
                    textNoItems.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                }));
    }

    /**
     * An answer to a comment opens the deal at that comment (as a push of that type does from the splash); any other
     * notification opens the deals of its shop and discount, or all deals when it names no shop.
     */
    private void open(final Notification notification) {
        // Without a shop id the all-deals list opens, with no shop and discount -1.
        if (notification.getShopsId() <= 0) {
            ProductFiltersHelper.start(this, ProductListFlags.MODE_ALL, ProductListFragmentHelper.newBundle(
                    ProductListFlags.MODE_ALL, -1, GlobalIntent.getCity(), null, GlobalShops.getShops()));
            return;
        }
        // Both branches below need the shop object, so it is fetched by id first.
        API.INSTANCE.getServiceApi().getShopBy(notification.getShopsId(), ShopsHandler.ALL_FIELDS)
                .enqueue(new SnackBarNoInternetCallback<ShopWrapper>(this) {
                    @Override
                    public void onResponse(Call<ShopWrapper> call, Response<ShopWrapper> response) {
                        super.onResponse(call, response);
                        if (!response.isSuccessful()) {
                            ErrorHandler.handleErrors(response);
                        } else if (notification.getType() == CommentFeedbackNotificationView.ID) {
                            openComment(notification, response.body().getShop());
                        } else {
                            int discountId = notification.getDiscountsId() > 0 ? notification.getDiscountsId() : -1;
                            ProductFiltersHelper.start(NotificationActivity.this, ProductListFlags.MODE_DEFAULT,
                                    ProductListFragmentHelper.newBundle(ProductListFlags.MODE_DEFAULT, discountId,
                                            GlobalIntent.getCity(), response.body().getShop(), GlobalShops.getShops()));
                        }
                    }
                });
    }

    private void openComment(final Notification notification, final Shop shop) {
        // Fetches the deal by the notification's product id, then opens the detail at the
        // notification's comment id.
        API.INSTANCE.getServiceApi().getProductBy(notification.getProductId(), ProductsHandler.ALL_FIELDS, GlobalIntent.getAuthToken())
                .enqueue(new SnackBarNoInternetCallback<ProductWrapper>(this) {
                    @Override
                    public void onResponse(Call<ProductWrapper> call, Response<ProductWrapper> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            ProductDetailActivityHelper.startForResult(NotificationActivity.this,
                                    response.body().getProduct(), shop, notification.getCommentsId(), false);
                        } else {
                            ErrorHandler.handleErrors(response);
                        }
                    }
                });
    }

    /**
     * Shared callback for the delete and read-all calls. A failed response goes to ErrorHandler; a
     * successful one runs onSuccess, which may be null when nothing else has to happen.
     */
    private class SuccessCallback extends SnackBarNoInternetCallback<SuccessResponse> {
        private final Runnable onSuccess;

        SuccessCallback(Runnable onSuccess) {
            super(NotificationActivity.this);
            this.onSuccess = onSuccess;
        }

        @Override
        public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
            super.onResponse(call, response);
            if (!response.isSuccessful()) {
                ErrorHandler.handleErrors(response);
            } else if (onSuccess != null) {
                onSuccess.run();
            }
        }
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ViewDataBinding binding;

            /**
             * The delete view is passed in separately because the two row bindings have different
             * generated types.
             */
            Holder(ViewDataBinding binding, View delete) {
                super(binding.getRoot());
                this.binding = binding;
                binding.getRoot().setOnClickListener(v -> {
                    // NO_POSITION occurs while the adapter has pending changes or the row is being
                    // removed; the tap is then ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) open(notifications.get(getAdapterPosition()));
                });
                delete.setOnClickListener(v -> {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) delete(notifications.get(getAdapterPosition()));
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The notification type doubles as the view type, so onCreateViewHolder can pick the
            // comment-answer layout.
            return notifications.get(position).getType();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == CommentFeedbackNotificationView.ID) {
                ItemNotificationCommentAnswerBinding binding = ItemNotificationCommentAnswerBinding.inflate(inflater, parent, false);
                return new Holder(binding, binding.delete);
            }
            ItemNotificationBinding binding = ItemNotificationBinding.inflate(inflater, parent, false);
            return new Holder(binding, binding.delete);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Both layouts take the same notification variable through the generic binding.
            // executePendingBindings applies it at once, so a recycled row does not show the old
            // notification for a frame.
            holder.binding.setVariable(BR.notification, notifications.get(position));
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }
    }
}
