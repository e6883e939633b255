/*
 * Shows a product's like and dislike counts, colours the larger side and marks the user's own
 * vote. A tap on either count sends a like or dislike request. update stores the product and
 * redraws the view. onClick checks sign-in and enqueues the Retrofit call. On success it copies
 * the server's counts and vote back into the product that was voted on, and it redraws only if the
 * view still shows that product.
 */
package com.brarovel.gotoshop.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.NoInternetSnackBarController;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.Like;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.globals.GlobalIntent;

import retrofit2.Call;
import retrofit2.Response;

/** A deal's likes and dislikes; a tap on either votes for the deal (signed-in users only). */
public class LikeDislikeView extends LinearLayout implements View.OnClickListener {

    private TextView textLikes;
    private TextView textDislikes;
    /**
     * The product from the last update call; until then it is null and taps are ignored.
     */
    private Product product;

    public LikeDislikeView(Context context) {
        super(context);
        init();
    }

    public LikeDislikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeDislikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors: it inflates the layout into this view and makes both count
     * texts send their taps to onClick.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_like_dislike, this);
        textLikes = findViewById(R.id.textLikes);
        textDislikes = findViewById(R.id.textDislikes);
        textLikes.setOnClickListener(this);
        textDislikes.setOnClickListener(this);
    }

    public void update(Product product) {
        this.product = product;
        int plus = product.getCountPlus();
        int minus = product.getCountMinus();

        textLikes.setText(String.valueOf(plus));
        // A non-zero count gets a minus sign, so 3 shows as -3, while zero shows as 0 and not -0.
        textDislikes.setText(minus > 0 ? "-" + minus : "0");
        // Only a strictly larger side is coloured: 5 likes and 2 dislikes give green likes and
        // neutral dislikes, and a tie leaves both neutral.
        textLikes.setTextColor(ContextCompat.getColor(getContext(),
                plus > minus ? R.color.app_status_color_green : R.color.back_font));
        textDislikes.setTextColor(ContextCompat.getColor(getContext(),
                minus > plus ? R.color.app_status_color_red : R.color.back_font));

        int liked = product.getLiked();
        // Each side's icon changes only when the user's vote equals that side.
        textLikes.setCompoundDrawablesWithIntrinsicBounds(liked == Like.LIKED ? R.drawable.like : R.drawable.good, 0, 0, 0);
        textDislikes.setCompoundDrawablesWithIntrinsicBounds(liked == Like.DISLIKED ? R.drawable.dislike : R.drawable.bad, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (product == null) {
            return;
        }
        if (GlobalIntent.isSiteIdEmpty()) {
            Toast.makeText(getContext(), R.string.need_auth, Toast.LENGTH_SHORT).show();
            return;
        }
        // The tapped view's id picks the endpoint, so any view other than the likes text sends a
        // dislike.
        Call<Like> call = v.getId() == R.id.textLikes
                ? API.INSTANCE.getServiceApi().like(product.getId(), GlobalIntent.getAuthToken())
                : API.INSTANCE.getServiceApi().dislike(product.getId(), GlobalIntent.getAuthToken());
        // Captured because the view may be rebound to another product before the response arrives,
        // and the counts must still go to the product that was voted on.
        final Product voted = product;
        Context context = getContext();
        call.enqueue(new SnackBarNoInternetCallback<Like>(context instanceof NoInternetSnackBarController
                ? (NoInternetSnackBarController) context : null) {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                super.onResponse(call, response);
                Like like = response.body();
                if (response.isSuccessful() && like != null) {
                    voted.setCountPlus(like.getCountPlus());
                    voted.setCountMinus(like.getCountMinus());
                    voted.setLiked(like.getLiked());
                    // A reference comparison: the view redraws only if it still holds this same
                    // product object.
                    if (voted == product) {
                        update(voted);
                    }
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }
}
