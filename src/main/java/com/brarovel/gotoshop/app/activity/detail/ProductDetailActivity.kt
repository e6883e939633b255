/*
 * Shows one product's details (shop icons, main image, price, dates) above a threaded comment
 * list. Users can post, answer, edit, delete, report, like and dislike comments through
 * `API.serviceApi`, and each call is enqueued with a closure object built from this activity.
 * Comment state lives in shared fields: `commentsList` and `ids` hold fetched top-level comments,
 * `commentItemsList` is the flat list the `ExpandableCommentsAdapter` draws, and two flag/comment
 * pairs record whether the single input box is answering or editing. `onCreate` must run first,
 * because it sets `productData` and requests the first comments; `expandableCommentsAdapter`
 * exists only after a non-empty comment response. Toggling the favorite sets
 * `changedFavoriteState`, which makes back navigation return the product as a result.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.copyToClipBoard
import com.brarovel.gotoshop.launchUrl
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler
import com.brarovel.gotoshop.api.model.base.Like
import com.brarovel.gotoshop.api.model.base.isSuccess
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.api.model.comment.Comments
import com.brarovel.gotoshop.api.model.comment.NewComment
import com.brarovel.gotoshop.api.model.products.Product
import com.brarovel.gotoshop.api.model.products.ProductHelper
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.user.User
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity
import com.brarovel.gotoshop.app.activity.detail.expandable.ExpandableCommentsAdapter
import com.brarovel.gotoshop.app.activity.detail.expandable.ExpandableCommentsAdapter.CommentListItem
import com.brarovel.gotoshop.app.activity.map.MapActivity
import com.brarovel.gotoshop.app.view.LikeDislikeView
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.globals.GlobalShops
import com.brarovel.gotoshop.utils.FullScreenImageUtils
import com.brarovel.gotoshop.utils.ImageUtils
import com.brarovel.gotoshop.utils.L
import com.brarovel.gotoshop.utils.PrefUtils
import com.brarovel.gotoshop.utils.ShareUtil
import com.brarovel.gotoshop.utils.ViewUtils
import com.brarovel.gotoshop.view.LockableNestedScrollView
import com.brarovel.gotoshop.view.scrollToView

import retrofit2.Response

/**
 * Acts as the click, answer, comment and like listener itself; `handleUpdateCommentResponse`
 * passes this activity to the adapter in those roles.
 */
class ProductDetailActivity : BaseProgressActivity(), ProductDetailKeys, View.OnClickListener, OnAnswerListener,
    OnCommentListener, OnCommentLikeActionsListener {

    companion object {

        private const val TAG = "ActionDetailActivity"
        /**
         * Comma-separated list of comment fields requested by both `reloadComments` and
         * `updateComments`.
         */
        private const val FIELDS = "id,comment,users_id,username,cities_id,created,city_name,isguest,countPlus,countMinus,liked,parent"
    }

    /**
     * Set from the intent in `onCreate`; reading it earlier throws because it is `lateinit`.
     * `onCreate` also replaces its `shops` with the shops passed in the extras.
     */
    private lateinit var productData: Product
    private var shop: Shop? = null
    private var secondaryShop: Shop? = null
    /**
     * Read from the intent, defaulting to true; `handleClickToIconMap` uses it to choose between
     * the helper's map route and `MapActivity`.
     */
    private var isCurrentShop = true
    /**
     * Page size passed as the count to every `getComments` request.
     */
    private val countInPage = 1000


    private var favoriteProductsHandler: FavoriteProductsHandler? = null
    /**
     * Null until a favorite add or remove callback fires; any non-null value makes `onBackPressed`
     * return the product through `prepareResultIfNeed`.
     */
    private var changedFavoriteState: Boolean? = null

    /**
     * Top-level comments gathered across responses; its size becomes the paging offset in
     * `updateComments`.
     */
    private var commentsList  = mutableListOf<Comment>()
    /**
     * Flat rows for the adapter, rebuilt on each response: a comment, its children flagged as
     * children, then an empty row.
     */
    internal var commentItemsList  = mutableListOf<CommentListItem>()

    /**
     * -1 means no comment response has arrived yet, so `updateComments` sends a null offset;
     * afterwards it holds the server's total count and is incremented after a successful post.
     */
    internal var total = -1
    /**
     * Ids seen while one response is processed, used to skip repeats; cleared once the list is
     * shown.
     */
    private val ids = linkedSetOf<Long>()
    private var enabledAnswerMode: Boolean = false
    private var answerComment: Comment? = null

    /**
     * Adapter position set by `onCommentClick`; the next comments scroll redraws that row and
     * clears this.
     */
    private var highlightedCommentPosition: Int? = null
    /**
     * Row view remembered by `commentClickListener`; `scrollViewListener` restores its alpha from
     * the votes and then clears it.
     */
    private var highlightedItemView: View? = null

    internal var enabledEditingMode = false
    internal var editingComment: Comment? = null

    /**
     * True while the keyboard was shown for answering or editing; the scroll listeners hide the
     * keyboard once and reset this.
     */
    private var isShowedKeyboard = false

    private var adsHelper: ProductDetailAdsHelper? = null

    internal lateinit var expandableCommentsAdapter: ExpandableCommentsAdapter

    internal var initUserName: String? = null
    /**
     * Comment id from the intent to scroll to and flash after the first comment response; cleared
     * after one use.
     */
    private var navigateToCommentId: Long? = null


    /**
     * Reads the comment and its position from the view tags set on the row. It opens the full
     * popup menu for the current user's own comments and the shorter menu for anyone else's.
     */
    private val commentLongClickListener = View.OnLongClickListener { view ->
        val comment = view.getTag(R.id.tag_item_comment) as Comment
        val position = view.getTag(R.id.tag_item_comment_position) as Int

        val user: User = GlobalIntent.getUser()
        val popup = PopupMenu(view.context, view)
        val menuResId = if (comment.usersId != user.userId) {
            R.menu.app_comments_popup
        } else {
            R.menu.app_comments_popup_full
        }
        popup.inflate(menuResId)

        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_copy -> copyToClipBoard(comment)
                R.id.action_delete -> deleteComment(comment, position)
                R.id.action_edit -> startEditingComment(comment, view, position)
                R.id.action_report -> reportComment(comment, position)
            }

            popup.dismiss()

            // Dismisses the popup itself before returning false.
            false
        })

        popup.show()

        // Returning true consumes the long press, so it is not also handled as a click.
        true
    }

    /**
     * Remembers the tapped row and raises its header, text and date to full opacity until
     * `scrollViewListener` restores the vote-based fading.
     */
    private val commentClickListener = View.OnClickListener { itemView ->
        highlightedItemView = itemView
        itemView.findViewById<TextView>(R.id.header).alpha = 1F
        itemView.findViewById<TextView>(R.id.text).alpha = 1F
        itemView.findViewById<TextView>(R.id.date).alpha = 1F
    }

    /**
     * Each scroll hides a keyboard that an answer opened, unless editing is active. The hide is
     * posted so it runs after the scroll callback. Any highlighted row is redrawn once and
     * forgotten.
     */
    private val commentsScrollListener = NestedScrollView.OnScrollChangeListener { view, _, _, _, _ ->
        if (isShowedKeyboard && !enabledEditingMode) {
            isShowedKeyboard = false

            view.post {
                ViewUtils.hideKeyboard(findViewById<TextInputEditText>(R.id.myComment))
            }
        }

        val highlightedCommentPosition = this.highlightedCommentPosition ?: return@OnScrollChangeListener
        expandableCommentsAdapter.notifyItemChanged(highlightedCommentPosition)

        this.highlightedCommentPosition = null
    }

    /**
     * Same keyboard handling as `commentsScrollListener`, then re-fades the remembered row by how
     * far downvotes exceed upvotes.
     */
    private val scrollViewListener = NestedScrollView.OnScrollChangeListener { view, _, _, _, _ ->
        if (isShowedKeyboard && !enabledEditingMode) {
            isShowedKeyboard = false

            view.post {
                ViewUtils.hideKeyboard(findViewById<TextInputEditText>(R.id.myComment))
            }
        }

        if (highlightedItemView == null) {
            return@OnScrollChangeListener
        }

        val comment = highlightedItemView?.getTag(R.id.tag_item_comment) as Comment
        // Example: 7 down, 2 up gives a difference of 5 and alpha 0.8; 9 down, 1 up gives 8 and
        // alpha 0.5; 12 down, 1 up gives 11 and alpha 0.2. When upvotes are equal or higher, alpha
        // is 1.
        if (comment.downvotes > comment.upvotes) {
            val plusMinusDifference = comment.downvotes - comment.upvotes
            if (plusMinusDifference in 1..5) {
                highlightedItemView?.findViewById<TextView>(R.id.header)?.alpha = 0.8F
                highlightedItemView?.findViewById<TextView>(R.id.text)?.alpha = 0.8F
                highlightedItemView?.findViewById<TextView>(R.id.date)?.alpha = 0.8F
            } else if (plusMinusDifference in 6..9) {
                highlightedItemView?.findViewById<TextView>(R.id.header)?.alpha = 0.5F
                highlightedItemView?.findViewById<TextView>(R.id.text)?.alpha = 0.5F
                highlightedItemView?.findViewById<TextView>(R.id.date)?.alpha = 0.5F
            } else if (plusMinusDifference >= 10) {
                highlightedItemView?.findViewById<TextView>(R.id.header)?.alpha = 0.2F
                highlightedItemView?.findViewById<TextView>(R.id.text)?.alpha = 0.2F
                highlightedItemView?.findViewById<TextView>(R.id.date)?.alpha = 0.2F
            }
        } else {
            highlightedItemView?.findViewById<TextView>(R.id.header)?.alpha = 1F
            highlightedItemView?.findViewById<TextView>(R.id.text)?.alpha = 1F
            highlightedItemView?.findViewById<TextView>(R.id.date)?.alpha = 1F
        }

        highlightedItemView = null
    }

    /**
     * Switches the input box to answer the tapped comment.
     */
    private val answerClickListener = View.OnClickListener { view ->
        view.post {
            val comment = view.getTag(R.id.tag_item_comment) as Comment
            setAnswerMode(true, comment)

            // The scroll listener is detached during the programmatic scroll. Otherwise
            // `commentsScrollListener` would see `isShowedKeyboard` set and hide the keyboard that
            // is about to open.
            findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            findViewById<LockableNestedScrollView>(R.id.scrollView).scrollToView(findViewById<ConstraintLayout>(R.id.containerAnswerInput))

            if (!isShowedKeyboard) {
                isShowedKeyboard = true
            }
            // After 300 ms the box is focused, the keyboard shown and the listener reattached,
            // once the scroll to the input has run.
            view.postDelayed({
                findViewById<TextInputEditText>(R.id.myComment).requestFocus()
                ViewUtils.showKeyboard(findViewById<TextInputEditText>(R.id.myComment))

                findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(commentsScrollListener)
            }, 300)
        }
    }

    /**
     * The guest name field is used only when guest mode is on and no site id is stored.
     */
    private fun isShowCommentName(): Boolean {
        return ProductDetailActivityHelper.isGuestModeEnabled() && GlobalIntent.isSiteIdEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action_detail)
        favoriteProductsHandler = FavoriteProductsHandler(this)
        // All extras are read before anything touches `productData`.
        isCurrentShop = intent.getBooleanExtra("extras.current.shop", true)
        productData = intent.getSerializableExtra("extras.key.product") as Product
        shop = intent.getSerializableExtra("extras.key.shop") as? Shop
        secondaryShop = intent.getSerializableExtra("extras.key.shop.secondary") as? Shop
        // Builds the product's shop list from up to two shops, primary first, so the icon code and
        // the map handler can use `first()`, `last()` and index 0.
        val secondaryShops = arrayListOf<Shop>()
        shop?.let {
            secondaryShops.add(it)
        }
        secondaryShop?.let {
            secondaryShops.add(it)
        }
        productData.shops = secondaryShops
        if (intent.hasExtra("extras.key.comment.id")) {
            navigateToCommentId = intent.getLongExtra("extras.key.comment.id", -1)
            // Removed from the intent once read, so later reads of the intent do not find it.
            intent.removeExtra("extras.key.comment.id")
        }

        initActionBar()
        // Starts with the answer header hidden, the editing header hidden and the input box
        // cleared.
        setAnswerMode(false)

        findViewById<LikeDislikeView>(R.id.likeDislike).update(productData)

        findViewById<ProgressBar>(R.id.progressImage).setFocusable(false);

        initProgress()

        findViewById<TextView>(R.id.timeWhen).text = productData.daysTitleClean
        findViewById<TextView>(R.id.titleProduct).text = productData.name
        findViewById<TextView>(R.id.productName).text = productData.discountName
        findViewById<TextView>(R.id.dateView).text = productData.date
        findViewById<TextView>(R.id.numComments).text = productData.comments.toString()

        initNotAllAddressView()

        if (!productData.shops.isNullOrEmpty()) {
            var logoURL: String?
            var logoViewRight = findViewById<SimpleDraweeView>(R.id.shopIcon)
            // The first shop's icon goes in `shopIcon`; when there are two shops, the last one's
            // icon fills `secondIcon`, otherwise that view is hidden.
            var shopItem = productData.shops!!.first()
            logoURL = shopItem.urlIcon
            logoViewRight.setImageURI(logoURL)

            if (productData.shops!!.size > 1) {
                findViewById<SimpleDraweeView>(R.id.secondIcon).visibility = View.VISIBLE
                logoViewRight = findViewById<SimpleDraweeView>(R.id.secondIcon)
                shopItem = productData.shops!!.last()
                logoURL = shopItem.urlIcon
                logoViewRight.setImageURI(logoURL)

            } else {
                findViewById<SimpleDraweeView>(R.id.secondIcon).visibility = View.GONE
            }

        }
        findViewById<SimpleDraweeView>(R.id.mainImage).setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.mainImage).setImageURI(ImageUtils.getFullImageUrl(baseContext, productData))
        // Width divided by height of `image336`, with 1 for each missing size. Example: 336 by 224
        // gives 1.5; no image data gives 1.0.
        val aspectRatio = (productData.image336?.w ?: 1).toFloat() / (productData.image336?.h ?: 1)
        findViewById<SimpleDraweeView>(R.id.mainImage).aspectRatio = aspectRatio


        // Without an external URL the map icon goes through `onClick` to the map. With one, it
        // shows a cart and opens that URL.
        if (TextUtils.isEmpty(productData.externalUrl)) {
            findViewById<ImageView>(R.id.iconMap).setOnClickListener(this)
        } else {
            findViewById<ImageView>(R.id.iconMap).setImageResource(R.drawable.ic_shopping_cart)
            findViewById<ImageView>(R.id.iconMap).setOnClickListener { view ->
                if (productData.externalUrl != null) {
                    view.context.launchUrl(productData.externalUrl!!)
                }
            }
        }

        updateBottomRectView()

        // Progress stays visible until `handleUpdateCommentResponse` or `handleNewCommentResponse`
        // hides it. Since `total` is still -1, this first request uses a null offset.
        showProgress(true)
        updateComments()

        val containerPrice = findViewById<LinearLayout>(
            R.id.containerPrice
        )

        // The old price is drawn struck through only when it is non-empty. Units are appended to
        // both prices only when the product has custom units; `priceBefore` must be non-null here.
        if (productData.withCustomPrice()) {
            val units = if (productData.withCustomUnits()) productData.units else ""
            val priceBefore = productData.priceBefore
            if (priceBefore!!.isNotEmpty()) {
                findViewById<TextView>(R.id.priceBefore).text = priceBefore + units
                findViewById<TextView>(R.id.priceBefore).paintFlags = findViewById<TextView>(
                    R.id.priceBefore
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            findViewById<TextView>(
                    R.id.priceAfter
                ).text = productData.priceAfter + units
            containerPrice.visibility = View.VISIBLE
        } else {
            containerPrice.visibility = View.GONE
        }

        val isShowCommentName = isShowCommentName()
        // Signed-in users cannot edit the name field; it only shows their name as a hint.
        if (GlobalIntent.isAuth()) {
            findViewById<TextInputEditText>(R.id.tvGuestName).setEnabled(false)
            val user: User = GlobalIntent.getUser()
            findViewById<TextInputEditText>(R.id.tvGuestName).setHint(user.name)
        }
        // In guest mode the saved guest name is prefilled and kept in `initUserName`, which
        // `sendComment` and `handleNewCommentResponse` compare against.
        if (isShowCommentName) {
            initUserName = PrefUtils.getString(baseContext, R.string.pref_key_guest_comment_name, "")
            findViewById<TextInputEditText>(R.id.tvGuestName).setText(initUserName)
        }

        findViewById<ImageButton>(R.id.sendComment).setOnClickListener {
            sendComment()
        }

        findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(commentsScrollListener)
        // The screen title joins the shop name, discount name and date.
        title = "${shop?.name}, ${productData.discountName}, ${productData.date}"

        findViewById<ImageButton>(R.id.btn_full_screen).setOnClickListener {
                    FullScreenImageUtils.showFullScreenImage(this, productData)
                }

        // Released in `onDestroy`.
        adsHelper = ProductDetailAdsHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        adsHelper?.close()
    }

    private fun copyToClipBoard(comment: Comment) {
        // Uses the application context for both the clipboard write and the toast.
        val context = applicationContext
        context.copyToClipBoard(comment.comment)
        Toast.makeText(context, R.string.app_copied_to_clip_board, Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes only after the user confirms; the closure gets the row position and comment.
     */
    private fun deleteComment(comment: Comment, position: Int) {
        val alertDialog: AlertDialog = AlertDialog.Builder(this@ProductDetailActivity).create()

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.no)) {
                dialog, _ -> dialog.dismiss()
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes)) {
                _, _ ->
            API.serviceApi.deleteComment(comment.id, GlobalIntent.getAuthToken())
                .enqueue(ProductDetailActivityDeleteCommentClosure(this, position, comment))
        }
        alertDialog.setMessage(resources.getText(R.string.you_sure_you_want_delete_comment))
        alertDialog.show()
    }

    /**
     * Always re-requests from a null offset, unlike `updateComments`, so the list is rebuilt from
     * the first page after a new comment.
     */
    internal fun reloadComments() {
        API.serviceApi.getComments(productData.id, countInPage, null, FIELDS, GlobalIntent.getAuthToken())
            .enqueue(ProductDetailActivityReloadCommentsClosure(this))
    }

    internal fun updateComments() {
        // Example: once a response has arrived and `commentsList` holds 40 comments, the offset is
        // 40; before any response it is null.
        val offset = if (total != -1) commentsList.size else null
        API.serviceApi.getComments(productData.id, countInPage, offset, FIELDS, GlobalIntent.getAuthToken())
            .enqueue(ProductDetailActivityUpdateCommentsClosure(this))
    }

    private fun startEditingComment(comment: Comment, v: View, position: Int) {
        // Rows whose view type is 1000 are edited in the bottom input box; any other row is
        // switched into editing mode inside the adapter and redrawn.
        if (expandableCommentsAdapter.getItemViewType(position) == 1000) {
            v.post {
                // Same detach, scroll, 300 ms delay and reattach sequence as
                // `answerClickListener`, so the keyboard is not hidden by the scroll.
                findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                findViewById<LockableNestedScrollView>(R.id.scrollView).scrollToView(findViewById<ConstraintLayout>(R.id.containerAnswerInput))

                if (!isShowedKeyboard) {
                    isShowedKeyboard = true
                }

                v.postDelayed({
                    // During editing the send button is hidden and the editing header's cancel and
                    // save buttons take its place.
                    findViewById<ImageButton>(R.id.sendComment).setVisibility(View.GONE)
                    findViewById<TextInputEditText>(R.id.myComment).requestFocus()
                    updateEditingHeader(View.VISIBLE)

                    // Cancel hides the keyboard and header; only in editing mode does it also
                    // clear the box and drop the editing state.
                    findViewById<Button>(R.id.cancelButton).setOnClickListener {
                        ViewUtils.hideKeyboard(this)
                        updateEditingHeader(View.GONE)
                        if (enabledEditingMode) {
                            findViewById<TextInputEditText>(R.id.myComment).setText("")
                            findViewById<TextInputEditText>(R.id.myComment).clearFocus()
                            enabledEditingMode = false
                            editingComment = null
                        }
                    }

                    findViewById<Button>(R.id.saveButton).setOnClickListener {
                        editComment(comment, position)
                    }

                    // Set before the keyboard opens and the listener is reattached, so the scroll
                    // listeners leave the keyboard open while editing.
                    enabledEditingMode = true

                    ViewUtils.showKeyboard(findViewById<TextInputEditText>(R.id.myComment))

                    findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(commentsScrollListener)

                    // Loads the comment text into the box last, after the header set-up, then
                    // records which comment is being edited.
                    findViewById<TextInputEditText>(R.id.myComment).setText(comment.comment, TextView.BufferType.EDITABLE)
                    editingComment = comment
                }, 300)
            }
        } else {
            expandableCommentsAdapter.setEditingMode(true, comment)
            expandableCommentsAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Sends the box's current text for the comment. The auth token goes along only when a site id
     * is stored. The closure gets the comment and position.
     */
    private fun editComment(comment: Comment, position: Int) {
        showProgress(true)
        ViewUtils.hideKeyboard(this)
        updateEditingHeader(View.GONE)
        val userToken = if (!GlobalIntent.getSiteId().isNullOrEmpty()) {
            GlobalIntent.getAuthToken()
        } else {
            null
        }

        API.serviceApi.editComment(comment.id,
            findViewById<TextInputEditText>(R.id.myComment).text.toString(), userToken
        ).enqueue(ProductDetailActivityEditCommentClosure(this, comment, position))
    }

    /**
     * Reports only after the user confirms, mirroring `deleteComment`.
     */
    private fun reportComment(comment: Comment, position: Int) {
        val alertDialog: AlertDialog = AlertDialog.Builder(this@ProductDetailActivity).create()
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.no)) {
                dialog, _ -> dialog.dismiss()
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes)) {
                _, _ -> API.serviceApi.reportComment(comment.id, GlobalIntent.getAuthToken())
           .enqueue(ProductDetailActivityReportCommentClosure(this, position, comment))
        }
        alertDialog.setMessage(resources.getText(R.string.you_sure_you_want_to_report))
        alertDialog.show()
    }

    internal fun handleUpdateCommentResponse(response: Response<out Comments?>) {
        // A null body returns early and leaves the progress indicator showing.
        val comments = response.body() ?: return

        total = comments.totalCount
        // Example: comment A with children B and C, then D with none, gives rows A, B(child),
        // C(child), empty, D, empty. Only top-level comments are added to `commentsList` and
        // `ids`.
        commentItemsList = mutableListOf<CommentListItem>()
        for (item in comments.comments) {
            if (!ids.contains(item.id)) {
                ids.add(item.id)
                commentsList.add(item)

                commentItemsList.add(CommentListItem(item))

                if (item.comments != null && item.comments.isNotEmpty()) {
                    for (child in item.comments) {
                        commentItemsList.add(CommentListItem(child, true))
                    }
                    commentItemsList.add(CommentListItem())
                } else {
                    commentItemsList.add(CommentListItem())
                }
            }
        }

        showProgress(false)
        // With no comments at all, the empty label is shown and no adapter is created.
        if (commentsList.size == 0) {
            findViewById<TextView>(R.id.commentsEmpty).visibility = View.VISIBLE
            return
        }
        // A new layout manager and adapter are built on every non-empty response, over the list
        // just rebuilt.
        findViewById<RecyclerView>(R.id.commentsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ProductDetailActivity)
            expandableCommentsAdapter = ExpandableCommentsAdapter(
                this@ProductDetailActivity,
                commentItemsList,
                this@ProductDetailActivity,
                this@ProductDetailActivity,
                commentLongClickListener,
                this@ProductDetailActivity
            )
            adapter = expandableCommentsAdapter
        }

        findViewById<TextView>(R.id.commentsEmpty).visibility = View.GONE

        ids.clear()

        // Navigate to specific comment
        if (navigateToCommentId != null) {
            // The comment's index among top-level comments is looked up, and the view at that
            // index is taken from `commentsContainer` only when it is in range. The id is cleared
            // first, so this runs once even when nothing matches.
            val position = commentsList.indexOfFirst { it.id == navigateToCommentId }
            navigateToCommentId = null
            if (position in 0 until findViewById<LinearLayout>(R.id.commentsContainer).childCount) {
                val commentView = findViewById<LinearLayout>(R.id.commentsContainer).getChildAt(position)
                val commentBackgroundView = commentView.findViewById<View>(R.id.background)
                if (commentBackgroundView != null) {
                    val colorFrom = ContextCompat.getColor(commentBackgroundView.context, R.color.app_notif_not_viewed)
                    val colorTo = ContextCompat.getColor(commentBackgroundView.context, R.color.app_notif_not_viewed_transparent)

                    // Initial color
                    commentBackgroundView.setBackgroundColor(colorFrom)

                    // The background starts fully at `colorFrom`, then fades to `colorTo` over 2 s
                    // after a 600 ms delay. `ArgbEvaluator` blends each colour channel separately
                    // instead of interpolating the packed int.
                    val colorAnim = ObjectAnimator.ofInt(commentBackgroundView, "backgroundColor", colorFrom, colorTo)
                    colorAnim.setEvaluator(ArgbEvaluator.getInstance())
                    colorAnim.startDelay = 600
                    colorAnim.duration = 2_000L
                    colorAnim.start()
                }
                // The scroll is delayed 500 ms so the row is laid out before `scrollToView`
                // measures it.
                findViewById<LockableNestedScrollView>(R.id.scrollView).postDelayed({
                    findViewById<LockableNestedScrollView>(R.id.scrollView).scrollToView(commentView)
                }, 500)
            }
        }
    }

    /**
     * Posts a reply from inside the adapter. It sends the city id, the parent id, the optional
     * guest name and the stored guest comment ids, plus the auth token only when a site id exists.
     */
    override fun sendAnswer(text: String, parent: Long?, userName: String?, completion: CommentCompletionHandler) {
        val cityId = GlobalIntent.getCity().id
        val userToken = if (!GlobalIntent.getSiteId().isNullOrEmpty()) {
            GlobalIntent.getAuthToken()
        } else {
            null
        }
        val commentIdsStr = ProductDetailActivityHelper.getGuestCommentIdsString(baseContext)

        API.serviceApi.addComment(productData.id, cityId, text, userName, commentIdsStr, parent, userToken)
            .enqueue(ProductDetailActivitySendAnswerClosure(this))
    }

    private fun addNewComment(comment: String, userName: String?) {
        val cityId = GlobalIntent.getCity().id
        val userToken = if (!GlobalIntent.getSiteId().isNullOrEmpty()) {
            GlobalIntent.getAuthToken()
        } else {
            null
        }
        val commentIdsStr = ProductDetailActivityHelper.getGuestCommentIdsString(baseContext)

        // Only in answer mode is the new comment attached to `answerComment` as its parent;
        // otherwise it is top-level.
        val parent : Long? = if (enabledAnswerMode) answerComment?.id else null

        showProgress(true)

        API.serviceApi.addComment(productData.id, cityId, comment, userName, commentIdsStr, parent, userToken)
            .enqueue(ProductDetailActivityAddNewCommentClosure(this))
    }

    /**
     * Progress is hidden before anything else, so a null body or failed result still clears it but
     * changes nothing else.
     */
    internal fun handleNewCommentResponse(response: Response<out NewComment?>) {
        showProgress(false)
        val commentResponse = response.body() ?: return
        if (commentResponse.isSuccess) {
            val comment = commentResponse.newcomment
            // Guest comment ids are saved so later requests can send them. If guest mode has no
            // saved name yet, the name the server returned is stored and shown.
            if (comment.isGuest) {
                val guestCommentIds = ProductDetailActivityHelper.getGuestCommentIds(baseContext)
                guestCommentIds.add(comment.id.toString())
                ProductDetailActivityHelper.saveGuestCommentIds(baseContext, guestCommentIds)

                if (ProductDetailActivityHelper.isGuestModeEnabled() && TextUtils.isEmpty(initUserName)) {
                    val userName = comment.username
                    PrefUtils.saveString(baseContext, R.string.pref_key_guest_comment_name, userName)
                    findViewById<TextInputEditText>(R.id.tvGuestName).setText(userName)
                }
            }
            findViewById<TextInputEditText>(R.id.myComment).setText("")
            findViewById<TextInputEditText>(R.id.myComment).clearFocus()
            // The local total and the product's comment counter both go up by one before the first
            // page is requested again.
            total++
            productData.comments = productData.comments + 1

            findViewById<TextView>(R.id.numComments)?.let {
                it.text = productData.comments.toString()
            }

            reloadComments()
        }
    }

    /**
     * Voting needs a stored site id; without one a sign-in toast is shown and no request is made.
     * The closure gets the comment and its position.
     */
    override fun likeComment(comment: Comment, position: Int) {
        if (!TextUtils.isEmpty(GlobalIntent.getSiteId())) {
            val userToken = GlobalIntent.getAuthToken()
            API.serviceApi.likeComment(comment.id, userToken)
                .enqueue(ProductDetailActivityLikeCommentClosure(comment, this, position))
        } else {
            Toast.makeText(baseContext, getString(R.string.need_auth), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same site-id check as `likeComment`, sending a dislike instead.
     */
    override fun dislikeComment(comment: Comment, position: Int) {
        if (!TextUtils.isEmpty(GlobalIntent.getSiteId())) {
            val userToken = GlobalIntent.getAuthToken()
            API.serviceApi.dislikeComment(comment.id, userToken)
                .enqueue(ProductDetailActivityDislikeCommentClosure(comment, this, position))
        } else {
            Toast.makeText(baseContext, getString(R.string.need_auth), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Example: 3 up and 5 down shows "3" in the default colour and "-5" in red; 4 up and 1 down
     * shows "4" in green and "-1" in the default colour. Icons follow the comment's `liked` state.
     */
    private fun updateLikesDislikes(comment: Comment, layout: View) {
        val textLikes = layout.findViewById<TextView>(R.id.textCommentLikes)
        val textDislikes = layout.findViewById<TextView>(R.id.textCommentDislikes)

        textLikes.text = if (comment.upvotes > 0) comment.upvotes.toString() else "0"
        textDislikes.text = if (comment.downvotes > 0) "-" + comment.downvotes else "0"

        if (comment.downvotes > comment.upvotes) textDislikes.setTextColor(ContextCompat.getColor(this, R.color.app_status_color_red))
        else textDislikes.setTextColor(ContextCompat.getColor(this, R.color.back_font))

        if (comment.upvotes > comment.downvotes) textLikes.setTextColor(ContextCompat.getColor(this, R.color.app_status_color_green))
        else textLikes.setTextColor(ContextCompat.getColor(this, R.color.back_font))

        when (comment.liked) {
            Like.DISLIKED -> {
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0)
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dislike, 0, 0, 0)
            }
            Like.UNKNOWN -> {
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0)
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0)
            }
            Like.LIKED -> {
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0)
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0)
            }
        }
    }

    /**
     * Colours the bottom strip from the product colour, which must be non-null whenever the strip
     * exists.
     */
    private fun updateBottomRectView() {
        if (findViewById<RelativeLayout>(R.id.bottomRect) != null) {
            val color = productData.color
            findViewById<RelativeLayout>(R.id.bottomRect).setBackgroundColor(ProductHelper.getColor(baseContext, color!!))
        }
    }

    private fun initNotAllAddressView() {
        // The "not all addresses" note shows only when `notAllAddr` is exactly 1.
        findViewById<TextView>(R.id.notAllAddresses).visibility =
            if (productData.notAllAddr != null && productData.notAllAddr == 1) View.VISIBLE else View.GONE
    }

    private fun initActionBar() {
        val ab = supportActionBar
        if (ab != null) {
            ab.setHomeButtonEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.detail, menu)
        val id = if (productData.notedClean != null && productData.notedClean == 1) R.drawable.star_gold else R.drawable.star_empty

        // The menu item at index 1 gets a gold star when `notedClean` is 1, otherwise an empty
        // one.
        menu.getItem(1).icon =
            ContextCompat.getDrawable(this@ProductDetailActivity, id)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_share -> ShareUtil.shareMessage(this, productData.url)
            R.id.favorite -> return handleFavoriteMenuClick(item, productData)
        }
        return true
    }

    private fun handleFavoriteMenuClick(menuItem: MenuItem, productData: Product): Boolean {
        val context: Context = this@ProductDetailActivity
        // When the helper reports the user is not authorized, the click is consumed and nothing
        // changes.
        if (ProductDetailActivityHelper.showNoAuthorized(context)) {
            return true
        }
        // Flips `noted` between 0 and 1 based on the current `notedClean` before posting the
        // change.
        productData.noted = if (productData.notedClean != null && productData.notedClean == 1) 0 else 1
        favoriteProductsHandler?.postFavorite(productData, GlobalIntent.getCity().id,
            object  : FavoriteProductsHandler.OnFavoriteChangedListener {
                override fun onAdded(product: Product) {
                    Log.d(TAG, "Product " + product.id + " added to favorite")
                    // Each callback records the new state for `prepareResultIfNeed` and reloads
                    // the favorites.
                    changedFavoriteState = true
                    favoriteProductsHandler?.loadFavorites(false, null)
                }
                override fun onRemoved(product: Product) {
                    Log.d(TAG, "Product " + product.id + " removed from favorite")
                    changedFavoriteState = false
                    favoriteProductsHandler?.loadFavorites(false, null)
                }
            })
        // The icon is chosen from `notedClean` right after the post call, without waiting for the
        // callbacks.
        val id: Int = if (productData.notedClean != null && productData.notedClean == 1) R.drawable.star_gold else R.drawable.star_empty
        menuItem.setIcon(ContextCompat.getDrawable(context, id))
        return true
    }

    private fun sendComment() {
        // Outside guest mode the user must be authorized; an empty box only shows a toast.
        if (!ProductDetailActivityHelper.isGuestModeEnabled() && ProductDetailActivityHelper.showNoAuthorized(this)) {
            return
        }

        if (!TextUtils.isEmpty(this.findViewById<TextInputEditText>(R.id.myComment).text)) {
            ViewUtils.hideKeyboard(this)
            showProgress(true)
            var userName: String? = null
            // The guest name is sent only when the field is shown and non-empty. It is saved to
            // preferences only when it differs from `initUserName`.
            if (isShowCommentName()) {
                val name: String = this.findViewById<TextInputEditText>(R.id.tvGuestName).text.toString()
                if (!TextUtils.isEmpty(name)) {
                    if (name != initUserName) {
                        PrefUtils.saveString(baseContext, R.string.pref_key_guest_comment_name, name)
                    }
                    userName = name
                }
            }
            addNewComment(findViewById<TextInputEditText>(R.id.myComment).text.toString(), userName)
        } else {
            Toast.makeText(
                baseContext,
                getString(R.string.app_product_detail_toast_empty_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onBackPressed() {
        // An open full-screen image closes first and consumes the back press.
        if (FullScreenImageUtils.onBackPressed(this)) {
            return
        }
        try {
            // When the favorite state changed, the result is set and the activity finishes;
            // otherwise normal back handling runs. An `IllegalStateException` from either path is
            // logged.
            if (!prepareResultIfNeed()) {
                super.onBackPressed()
            } else {
                finish()
            }
        } catch (e: IllegalStateException) {
            L.logException(e)
        }
    }

    private fun prepareResultIfNeed(): Boolean {
        // Any non-null `changedFavoriteState` returns the product under the result extra with
        // `RESULT_OK`.
        changedFavoriteState ?: return false
        val intent = Intent()
        intent.putExtra("extras.key.result.product", productData)
        setResult(Activity.RESULT_OK, intent)
        return true
    }

    override fun onPause() {
        // Hides the keyboard whenever the screen is paused.
        super.onPause()
        ViewUtils.hideKeyboard(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mainImage -> FullScreenImageUtils.showFullScreenImage(this, productData)
            R.id.iconMap -> handleClickToIconMap()
        }
    }

    private fun handleClickToIconMap() {
        // Needs both a first shop and a discount id, otherwise it does nothing. For the current
        // shop it passes whether `notAllAddr` is 1 to the helper; otherwise it opens `MapActivity`
        // for that shop with the city and the global shop list.
        val shop = productData.shops?.get(0)
        val discountId = productData.discountsId
        if (discountId == null || shop == null) {
            return
        }
        if (isCurrentShop) {
            ProductDetailActivityHelper.gotoMap(this, productData.notAllAddr != null && productData.notAllAddr == 1, discountId)
        } else {
            MapActivity.start(this, shop.name, discountId, GlobalIntent.getCity(), GlobalShops.getShops(), shop)
        }
    }

    /**
     * Enabling prefills the box with "username, ", moves the cursor to its end and wires the
     * cancel button to disable. Disabling clears the box.
     */
    fun setAnswerMode(enabled: Boolean, comment: Comment? = null) {
        enabledAnswerMode = enabled
        answerComment = comment
        if (enabled) {
            val userName = comment?.username ?: ""
            updateCommentHeader(View.VISIBLE, "$userName, ")
            findViewById<TextView>(R.id.headerAnswer).text = getString(R.string.app_detail_screen_answer_header_pattern, comment?.username ?: "")
            findViewById<TextInputEditText>(R.id.myComment).setSelection(findViewById<TextInputEditText>(R.id.myComment).text!!.length)
            findViewById<ImageButton>(R.id.cancelAnswer).setOnClickListener {
                setAnswerMode(enabled = false)
            }
        } else {
            updateCommentHeader(View.GONE, "")
        }
    }

    /**
     * Shows or hides the answer header, always hides the editing header, and replaces the box
     * text.
     */
    private fun updateCommentHeader(visible: Int, text: CharSequence) {
        findViewById<ImageButton>(R.id.cancelAnswer).visibility = visible
        findViewById<TextView>(R.id.headerAnswer).visibility = visible
        findViewById<ConstraintLayout>(R.id.editingModeHeader).visibility = View.GONE
        findViewById<TextInputEditText>(R.id.myComment).setText(text)
    }

    /**
     * Hides the answer header without collapsing its space, and shows or hides the editing header.
     */
    private fun updateEditingHeader(visible: Int) {
        findViewById<ImageButton>(R.id.cancelAnswer).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.headerAnswer).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.editingModeHeader).visibility = visible
    }

    /**
     * Redraws the previously highlighted row and stores the new position; `commentsScrollListener`
     * redraws that one on the next scroll.
     */
    override fun onCommentClick(position: Int) {
        val previousPosition = this.highlightedCommentPosition
        if (previousPosition != null) {
            expandableCommentsAdapter.notifyItemChanged(previousPosition)
        }
        this.highlightedCommentPosition = position
    }

    /**
     * Saves an edit made inside an adapter row. The auth token is sent only when a site id is
     * stored. The closure gets the new text, position and completion handler.
     */
    override fun onEditComment(
        position: Int,
        comment: Comment,
        text: String,
        completion: CommentCompletionHandler
    ) {
        showProgress(true)
        ViewUtils.hideKeyboard(this)

        val userToken = if (!TextUtils.isEmpty(GlobalIntent.getSiteId())) {
            GlobalIntent.getAuthToken()
        } else {
            null
        }

        API.serviceApi.editComment(comment.id, text, userToken)
            .enqueue(
                ProductDetailActivityOnEditCommentClosure(
                    this, comment, text, position, completion
                )
            )
    }


}
