/*
 * Shows a product's comments as an expandable list in accordion mode: each top-level comment is a
 * header row, its answers are child rows, and one footer row holds the input field. Rows are
 * CommentListItem objects whose view type picks the holder in onCreateViewHolder and the bind path
 * in onBindViewHolder. Header and answer rows change shared adapter state (answer mode, the
 * comment being answered, the last expanded and last long-clicked positions) and collapse or
 * expand groups. The footer reads that state when it binds, to choose between writing, answering
 * and editing. Sends, edits, clicks and votes go out through the listener interfaces passed to the
 * constructor.
 */
package com.brarovel.gotoshop.app.activity.detail.expandable;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.comment.Comment;
import com.brarovel.gotoshop.api.model.base.Like;
import com.brarovel.gotoshop.app.activity.detail.CommentCompletionHandler;
import com.brarovel.gotoshop.app.activity.detail.OnAnswerListener;
import com.brarovel.gotoshop.app.activity.detail.OnCommentLikeActionsListener;
import com.brarovel.gotoshop.app.activity.detail.OnCommentListener;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.utils.ViewUtils;

import java.util.List;

public class ExpandableCommentsAdapter extends ExpandableRecyclerAdapter<ExpandableCommentsAdapter.CommentListItem> {
    /**
     * Receives comment taps and edit requests; editComment calls it with the new text and a
     * completion handler that resets the footer.
     */
    private OnCommentListener onCommentListener;

    /**
     * Receives the footer's text, the target comment id and an optional guest name whenever a
     * comment or answer is sent.
     */
    private OnAnswerListener onAnswerListener;

    /**
     * Receives like and dislike taps from both row types, with the comment and the adapter
     * position it was bound at.
     */
    private OnCommentLikeActionsListener onCommentLikeActionsListener;

    /**
     * Shared long-click handler. Header rows install it directly, while answer rows call it and
     * then record their position for editing.
     */
    private View.OnLongClickListener onLongClickListener;

    /**
     * Custom view types used beside the inherited TYPE_HEADER. onCreateViewHolder maps any type
     * other than header and answer to the footer holder.
     */
    protected static final int TYPE_ANSWER = 1001;
    protected static final int TYPE_FOOTER = 1002;
    /**
     * Read only when the footer binds. Answer buttons set it to true; cancel, the answer-count tap
     * and a finished edit set it to false.
     */
    private Boolean enabledAnswerMode = false;
    /**
     * Set from outside through setEditingMode and cleared by the editing cancel button or after an
     * edit completes. If answer mode is also on, the footer's answer branch takes precedence.
     */
    private Boolean enabledEditingMode = false;
    /**
     * Comment being answered or edited: its id goes to sendAnswer and the comment itself to
     * onEditComment. The answer-count tap also stores its comment here, with answer mode off.
     */
    private Comment answerComment = null;
    /**
     * Adapter position of the header whose group is open, or -1 when none is tracked; cancel, edit
     * and answer handlers collapse or re-expand this position.
     */
    public int lastExpandedPosition = -1;
    /**
     * Position recorded by the last long press on an answer row; the editing save button passes it
     * to onEditComment, and a finished edit resets it to -1.
     */
    private int lastLongClickedPosition = -1;
    /**
     * True while the open group was expanded by tapping a header's answer count rather than its
     * answer button.
     */
    private Boolean expandedOnTotalAnswers = false;

    /**
     * Changes no row by itself. Every caller follows it with collapse or expand calls on the
     * tracked group.
     */
    private void setAnswerMode(Boolean mode, Comment answerComment) {
        this.enabledAnswerMode = mode;
        this.answerComment = answerComment;
    }

    /**
     * Unlike setAnswerMode, this asks for every row to be rebound, so the footer's bind runs with
     * the new editing state and the comment to edit.
     */
    public void setEditingMode(Boolean editingMode, Comment answerComment) {
        this.enabledEditingMode = editingMode;
        this.answerComment = answerComment;
        super.notifyDataSetChanged();
    }

    /**
     * Fills both vote counters from the comment. Zero or negative counts show as "0", and dislikes
     * get a minus sign. The larger side is colored and the other keeps the default font color. For
     * example, 3 up and 5 down shows "3" in the default color and "-5" in red, and 4 up and 4 down
     * leaves both in the default color.
     */
    private void updateLikesDislikes(Comment comment, View itemView) {
        TextView textLikes = itemView.findViewById(R.id.textCommentLikes);
        TextView textDislikes = itemView.findViewById(R.id.textCommentDislikes);

        if (comment.getUpvotes() > 0) {
            textLikes.setText(String.valueOf(comment.getUpvotes()));
        }else {
            textLikes.setText("0");
        }

        if (comment.getDownvotes() > 0) {
            textDislikes.setText("-" + String.valueOf(comment.getDownvotes()));
        }else {
            textDislikes.setText("0");
        }

        if (comment.getDownvotes() > comment.getUpvotes()) {
            textDislikes.setTextColor(ContextCompat.getColor(mContext, R.color.app_status_color_red));
        }else {
            textDislikes.setTextColor(ContextCompat.getColor(mContext, R.color.back_font));
        }

        if (comment.getUpvotes() > comment.getDownvotes()) {
            textLikes.setTextColor(ContextCompat.getColor(mContext, R.color.app_status_color_green));
        }else {
            textLikes.setTextColor(ContextCompat.getColor(mContext, R.color.back_font));
        }

        // Icons mark the current user's vote, highlighting only the chosen side. A value matching
        // none of the three cases leaves whatever icons the recycled view already had.
        switch (comment.getLiked()) {
            case Like.DISLIKED:
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0);
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dislike, 0, 0, 0);
                break;
            case Like.UNKNOWN:
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0);
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0);
                break;
            case Like.LIKED:
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0);
                break;
        }
    }

    /**
     * Stores the item list through the base class and switches it to accordion mode before keeping
     * the listeners.
     */
    public ExpandableCommentsAdapter(Context context, List<CommentListItem> items, OnAnswerListener onAnswerListener, OnCommentListener onCommentListener, View.OnLongClickListener onLongClickListener, OnCommentLikeActionsListener onCommentLikeActionsListener) {
        super(context);

        setItems(items);
        setMode(MODE_ACCORDION);
        this.onCommentListener = onCommentListener;
        this.onAnswerListener = onAnswerListener;
        this.onLongClickListener = onLongClickListener;
        this.onCommentLikeActionsListener = onCommentLikeActionsListener;
    }

    /**
     * Header and answer rows use separate comment layouts, and every other view type gets the
     * input footer.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflate(R.layout.comment_list_item, parent));
            case TYPE_ANSWER:
                return new AnswerViewHolder(inflate(R.layout.comment_answer_list_item, parent));
            default:
                return new InputAnswerHolder(inflate(R.layout.item_comment_answer_inputs, parent));
        }
    }

    /**
     * Header and answer rows bind by position into the visible list; the footer instead receives
     * the adapter's current mode flags and target comment.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderViewHolder itemController = (HeaderViewHolder) holder;
                itemController.bind(position);
                break;
            case TYPE_ANSWER:
                AnswerViewHolder answerHolder = (AnswerViewHolder) holder;
                answerHolder.bind(position);
                break;
            case TYPE_FOOTER:
                InputAnswerHolder inputAnswerHolder = (InputAnswerHolder) holder;
                inputAnswerHolder.bind(enabledAnswerMode, enabledEditingMode, answerComment);
                break;
        }
    }

    /**
     * The constructor called fixes the row type: one argument gives a header row, two arguments
     * give an answer row whatever the Boolean, and none gives the footer, whose comment stays
     * null.
     */
    public static class CommentListItem extends ListItem {
        public Comment comment;

        public CommentListItem(Comment comment, Boolean isAnswer) {
            super(TYPE_ANSWER);
            this.comment = comment;
        }

        public CommentListItem(Comment comment) {
            super(TYPE_HEADER);
            this.comment = comment;
        }

        public CommentListItem() {
            super(TYPE_FOOTER);
        }
    }

    /**
     * Footer row with the comment field, optional guest-name field, send and cancel buttons for
     * answering, and save and cancel buttons for editing. Its bind branch decides which of these
     * are visible.
     */
    public class InputAnswerHolder extends ViewHolder {
        private ConstraintLayout editingModeHeader;
        private Button cancelButton;
        private Button saveButton;
        private TextView headerAnswer;
        private ImageButton cancelAnswer;
        private ImageButton sendComment;
        private TextInputEditText myComment;
        private TextInputEditText tvGuestName;
        private Context context;

        /**
         * Computed once when the holder is created. The guest-name field is read on send only when
         * guest mode is on and the site id is empty.
         */
        private Boolean isShowCommentName = ProductDetailActivityHelper.isGuestModeEnabled() && GlobalIntent.isSiteIdEmpty();

        public InputAnswerHolder(final View itemView) {
            super(itemView);
            editingModeHeader = itemView.findViewById(R.id.editingModeHeader);
            cancelButton = itemView.findViewById(R.id.cancelInnerButton);
            saveButton = itemView.findViewById(R.id.saveInnerButton);
            headerAnswer = itemView.findViewById(R.id.headerAnswer);
            cancelAnswer = itemView.findViewById(R.id.cancelAnswer);
            myComment = itemView.findViewById(R.id.myComment);
            tvGuestName = itemView.findViewById(R.id.tv_guest_comment_name);
            sendComment = itemView.findViewById(R.id.sendComment);
            context = itemView.getContext();
        }

        /**
         * Three exclusive branches: answer mode, then editing mode, then plain commenting. Each
         * branch rewrites the text field and header visibility, so any draft typed before a rebind
         * is replaced.
         */
        public void bind(final Boolean enabledAnswerMode, final Boolean enabledEditingMode, final Comment answerComment) {
            if (enabledAnswerMode) {
                // The field takes focus at once, but the keyboard is shown 300 ms later through
                // the row's message queue rather than inside bind.
                myComment.requestFocus();
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showKeyboard(myComment);
                    }
                }, 300);
                // Pre-fills the field with the answered user's name and a comma, then moves the
                // caret after it. For a user named Ann the text becomes "Ann, " with the caret at
                // index 5.
                updateCommentHeader(View.VISIBLE, answerComment.getUsername() + ", ");

                headerAnswer.setText(mContext.getString(R.string.app_detail_screen_answer_header_pattern, answerComment.getUsername()));
                myComment.setSelection(myComment.getText().length());

                // Leaves answer mode and closes the tracked group, forgetting it so the next
                // expand does not try to collapse it again.
                cancelAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setAnswerMode(false, null);
                        collapseItems(lastExpandedPosition, true);
                        lastExpandedPosition = -1;
                        expandedOnTotalAnswers = false;
                    }
                });

                sendComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendComment();
                    }
                });
            } else if (enabledEditingMode) {
                // Send is hidden so only the editing save and cancel buttons act on the text.
                myComment.requestFocus();
                sendComment.setVisibility(View.INVISIBLE);
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the synchronous updateCommentHeader below has already set the
                        // field to "", so the old comment text is not wiped out by that call.
                        myComment.setText(answerComment.getComment());
                        ViewUtils.showKeyboard(myComment);
                    }
                }, 300);
                updateCommentHeader(View.GONE, "");
                updateEditingHeader(View.VISIBLE);

                // Besides what the answer cancel does, this clears editing mode directly, without
                // a rebind, and brings the send button back.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setAnswerMode(false, null);
                        collapseItems(lastExpandedPosition, true);
                        lastExpandedPosition = -1;
                        expandedOnTotalAnswers = false;
                        ExpandableCommentsAdapter.this.enabledEditingMode = false;
                        sendComment.setVisibility(View.VISIBLE);
                    }
                });

                // Saves the edit for the position recorded by the last answer-row long press.
                // Header long presses do not update that value.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editComment(lastLongClickedPosition);
                    }
                });
            } else {
                // Plain mode hides the keyboard and both headers and empties the field through
                // updateCommentHeader.
                ViewUtils.hideKeyboard(myComment);
                updateCommentHeader(View.GONE, "");
                updateEditingHeader(View.GONE);
                sendComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendComment();
                    }
                });
            }
        }

        /**
         * Shows or hides the answer header and its cancel button, always hides the editing header,
         * and replaces the field text.
         */
        private void updateCommentHeader(int visibility, CharSequence text) {
            cancelAnswer.setVisibility(visibility);
            headerAnswer.setVisibility(visibility);
            editingModeHeader.setVisibility(View.GONE);
            myComment.setText(text);
        }

        /**
         * Uses INVISIBLE for the answer header so its space stays in the layout while the editing
         * header is toggled.
         */
        private void updateEditingHeader(int visibility) {
            cancelAnswer.setVisibility(View.INVISIBLE);
            headerAnswer.setVisibility(View.INVISIBLE);
            editingModeHeader.setVisibility(visibility);
        }

        /**
         * Proceeds when guest mode is on or showNoAuthorized returns false. An empty field shows a
         * toast and sends nothing.
         */
        private void sendComment() {
            if (ProductDetailActivityHelper.isGuestModeEnabled() || !ProductDetailActivityHelper.showNoAuthorized(mContext)) {
                if (!TextUtils.isEmpty(myComment.getText())) {
                    ViewUtils.hideKeyboard(myComment);
                    String guestName = null;
                    // A non-empty guest name is saved to preferences for next time and sent along.
                    // An empty one becomes null, as it also is when the name field is not shown.
                    if (isShowCommentName) {
                        guestName = tvGuestName.getText().toString();
                        if (!TextUtils.isEmpty(guestName)) {
                            if (guestName != PrefUtils.getString(mContext, R.string.pref_key_guest_comment_name, "")) {
                                PrefUtils.saveString(mContext, R.string.pref_key_guest_comment_name, guestName);
                            }
                        } else {
                            guestName = null;
                        }
                    }
                    // The completion handler ignores its result, so this path does not reset the
                    // footer or the expanded group.
                    onAnswerListener.sendAnswer(myComment.getText().toString(), answerComment.getId(), guestName, new CommentCompletionHandler() {
                        @Override
                        public void handle(Comment comment, int position) {

                        }
                    });
                } else
                    Toast.makeText(mContext, mContext.getString(R.string.app_product_detail_toast_empty_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Hides the keyboard and editing header before handing the position, the comment being
         * edited and the new text to the host.
         */
        private void editComment(int position) {
            ViewUtils.hideKeyboard(myComment);
            updateEditingHeader(View.GONE);

            onCommentListener.onEditComment(position, answerComment, myComment.getText().toString(), new CommentCompletionHandler() {
                @Override
                public void handle(Comment comment, int position) {
                    // When the host reports success, the handler leaves both modes, closes and
                    // reopens the previously tracked group, then tracks the position the host
                    // returned and brings back the send button.
                    setAnswerMode(false, null);
                    collapseItems(lastExpandedPosition, true);
                    expandedOnTotalAnswers = false;
                    enabledEditingMode = false;
                    expandItems(lastExpandedPosition, true);
                    lastExpandedPosition = position;
                    sendComment.setVisibility(View.VISIBLE);

                    lastLongClickedPosition = -1;
                }
            });
        }
    }

    /**
     * Child row for an answer inside an expanded group. It has the same widgets as a header row
     * but no expand toggle.
     */
    public class AnswerViewHolder extends ViewHolder {
        TextView textView, dateLabel, textLabel, totalAnswers, answerButton, textDislikes, textLikes;
        RelativeLayout container;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.header);
            dateLabel = itemView.findViewById(R.id.date);
            textLabel = itemView.findViewById(R.id.text);
            totalAnswers = itemView.findViewById(R.id.answers);
            answerButton = itemView.findViewById(R.id.btn_answer);
            textDislikes = itemView.findViewById(R.id.textCommentDislikes);
            textLikes = itemView.findViewById(R.id.textCommentLikes);
            container = itemView.findViewById(R.id.container);
        }

        public void bind(final int position) {
            // The position indexes the base class's list of currently visible items, so it shifts
            // as groups open and close.
            final Comment comment = visibleItems.get(position).comment;
            // Storing the comment and its position on the container lets the shared long-click
            // listener, which receives only the view, find the pressed comment.
            container.setTag(R.id.tag_item_comment, comment);
            container.setTag(R.id.tag_item_comment_position, position);

            // A missing username shows the "unknown" string. Guest authors get the guest string in
            // parentheses after their name.
            if (comment.getUsername() == null) {
                textView.setText(mContext.getString(R.string.unknown));
            }else {
                String username = comment.getUsername();
                if (comment.isGuest()) {
                    username += " (" + mContext.getString(R.string.guest) + ")";
                }
                textView.setText(username);
            }
            dateLabel.setText(comment.getCreated() + ", " + comment.getCityName());
            textLabel.setText(comment.getComment());

            // Shows the answer count with a pluralized word, or clears the label when the list is
            // null or empty.
            if (comment.getComments() != null && !comment.getComments().isEmpty()) {
                totalAnswers.setText(String.valueOf(comment.getComments().size()) + " " + mContext.getResources().getQuantityString(R.plurals.answers, comment.getComments().size()));
            } else {
                totalAnswers.setText("");
            }

            // Answering a child targets that child comment. If a group is open, it is closed and
            // reopened so its rows, including the footer, are bound again.
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAnswerMode(true, comment);
                    if (isExpanded(lastExpandedPosition)) {
                        collapseItems(lastExpandedPosition, true);
                        expandItems(lastExpandedPosition, true);
                    }
                }
            });

            updateLikesDislikes(comment, itemView);

            textLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCommentLikeActionsListener.likeComment(comment, position);
                }
            });

            textDislikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCommentLikeActionsListener.dislikeComment(comment, position);
                }
            });

            // Rows with more downvotes than upvotes are dimmed in bands: a margin of 1 to 5 gives
            // 0.8, 6 to 9 gives 0.5, and 10 or more gives 0.2. For example, 2 up and 9 down is a
            // margin of 7, giving 0.5. Otherwise full opacity is restored for recycled views.
            if (comment.getDownvotes() > comment.getUpvotes()) {
                int difference = comment.getDownvotes() - comment.getUpvotes();
                if (difference >= 1 && difference <= 5) {
                    textView.setAlpha(0.8f);
                    dateLabel.setAlpha(0.8f);
                    textLabel.setAlpha(0.8f);
                } else if (difference >= 6 && difference <= 9) {
                    textView.setAlpha(0.5f);
                    dateLabel.setAlpha(0.5f);
                    textLabel.setAlpha(0.5f);
                } else if (difference >= 10) {
                    textView.setAlpha(0.2f);
                    dateLabel.setAlpha(0.2f);
                    textLabel.setAlpha(0.2f);
                }
            }else {
                textView.setAlpha(1f);
                dateLabel.setAlpha(1f);
                textLabel.setAlpha(1f);
            }

            // A tap restores full opacity so a dimmed comment can be read, then reports the
            // position.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setAlpha(1f);
                    dateLabel.setAlpha(1f);
                    textLabel.setAlpha(1f);
                    onCommentListener.onCommentClick(position);
                }
            });

            // Forwards the press to the shared listener, then records this position for a later
            // edit save. Returning true consumes the press.
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onLongClickListener.onLongClick(view);
                    lastLongClickedPosition = position;
                    return true;
                }
            });
        }
    }

    /**
     * Top-level comment row, built on the base expandable header holder, that can open or close
     * its group of answers.
     */
    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView textView, dateLabel, textLabel, totalAnswers, answerButton, textDislikes, textLikes;
        RelativeLayout container;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.header);
            dateLabel = itemView.findViewById(R.id.date);
            textLabel = itemView.findViewById(R.id.text);
            totalAnswers = itemView.findViewById(R.id.answers);
            answerButton = itemView.findViewById(R.id.btn_answer);
            textDislikes = itemView.findViewById(R.id.textCommentDislikes);
            textLikes = itemView.findViewById(R.id.textCommentLikes);
            container = itemView.findViewById(R.id.container);

            super.setClickable(totalAnswers);
        }

        public void bind(final int position) {
            // The base bind runs first, before this row's own fields and listeners are set.
            super.bind(position);

            final Comment comment = visibleItems.get(position).comment;

            container.setTag(R.id.tag_item_comment_position, position);
            container.setTag(R.id.tag_item_comment, comment);

            if (comment.getUsername() == null) {
                textView.setText(mContext.getString(R.string.unknown));
            }else {
                String username = comment.getUsername();
                if (comment.isGuest()) {
                    username += " (" + mContext.getString(R.string.guest) + ")";
                }
                textView.setText(username);
            }
            dateLabel.setText(comment.getCreated() + ", " + comment.getCityName());
            textLabel.setText(comment.getComment());

            // If the plural resource cannot be resolved, the count falls back to a fixed "answers"
            // string.
            if (comment.getComments() != null && !comment.getComments().isEmpty()) {
                try {
                    totalAnswers.setText(String.valueOf((comment.getComments().size())) + " " + mContext.getResources().getQuantityString(R.plurals.answers, comment.getComments().size()));
                }catch (Resources.NotFoundException e) {
                    totalAnswers.setText((String.valueOf(comment.getComments().size())) + " " + mContext.getResources().getString(R.string.answers_default));
                }
            }else {
                totalAnswers.setText("");
            }

            // Toggles this group. An open group is closed and tracking cleared; otherwise any
            // other tracked group is closed first, then this one opens. For example, with the
            // group at 7 open, tapping the count at 2 closes 7, opens 2 and tracks 2.
            totalAnswers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turns answer mode off but still stores this comment as the target, which a
                    // later plain send from the footer uses.
                    setAnswerMode(false, comment);
                    if (isExpanded(position)) {
                        collapseItems(position, true);
                        expandedOnTotalAnswers = false;
                        lastExpandedPosition = -1;
                    }else {
                        if (lastExpandedPosition != -1) {
                            collapseItems(lastExpandedPosition, true);
                        }
                        expandItems(position, true);
                        lastExpandedPosition = position;
                        expandedOnTotalAnswers = true;
                    }
                }
            });

            // Starts an answer to this comment. Any tracked group is toggled first, then this
            // group is opened, or closed and reopened if already open, so the footer rebinds in
            // answer mode. For example, with nothing tracked and row 4 closed, only row 4 is
            // expanded and tracked.
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAnswerMode(true, comment);
                    if (lastExpandedPosition != -1) {
                        toggleExpandedItems(lastExpandedPosition, true);
                    }

                    if (!isExpanded(position)) {
                        expandItems(position, true);
                        lastExpandedPosition = position;
                    }else {
                        collapseItems(position, true);
                        expandItems(position, true);
                        lastExpandedPosition = position;
                    }
                }
            });

            updateLikesDislikes(comment, itemView);

            textLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCommentLikeActionsListener.likeComment(comment, position);
                }
            });

            textDislikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCommentLikeActionsListener.dislikeComment(comment, position);
                }
            });

            // Same dimming bands as answer rows, based on the margin of downvotes over upvotes.
            if (comment.getDownvotes() > comment.getUpvotes()) {
                int difference = comment.getDownvotes() - comment.getUpvotes();
                if (difference >= 1 && difference <= 5) {
                    textView.setAlpha(0.8f);
                    dateLabel.setAlpha(0.8f);
                    textLabel.setAlpha(0.8f);
                } else if (difference >= 6 && difference <= 9) {
                    textView.setAlpha(0.5f);
                    dateLabel.setAlpha(0.5f);
                    textLabel.setAlpha(0.5f);
                } else if (difference >= 10) {
                    textView.setAlpha(0.2f);
                    dateLabel.setAlpha(0.2f);
                    textLabel.setAlpha(0.2f);
                }
            }else {
                textView.setAlpha(1f);
                dateLabel.setAlpha(1f);
                textLabel.setAlpha(1f);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setAlpha(1f);
                    dateLabel.setAlpha(1f);
                    textLabel.setAlpha(1f);
                    onCommentListener.onCommentClick(position);
                }
            });

            // Header rows get the shared listener directly, so their long presses never update
            // lastLongClickedPosition.
            container.setOnLongClickListener(onLongClickListener);
        }
    }
}
