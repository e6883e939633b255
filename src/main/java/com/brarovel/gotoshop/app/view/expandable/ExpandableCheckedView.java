/*
 * A FrameLayout row that inflates a checkbox, a title and an expand arrow, and keeps a check state
 * and an expand state side by side. A tap anywhere on the row flips the expand state and rotates
 * the arrow. The checkbox's own change events write the new state into the attached FilterCategory
 * before the category listener is told. Check state lives only in the CheckBox and expand state in
 * the expanded field; both listeners are optional. Every constructor calls init, so the child
 * views exist before any setter runs.
 */
package com.brarovel.gotoshop.app.view.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;

public class ExpandableCheckedView extends FrameLayout implements Checkable, Expandable, View.OnClickListener, CheckBox.OnCheckedChangeListener {

    private CheckBox checkBox;

    private ImageView imageViewExpanded;

    private TextView tvTitle;

    private FilterCategory data;

    /**
     * Kept apart from the arrow's rotation; onExpand and onExpandImmediately both set it before
     * notifying.
     */
    private boolean expanded = false;

    private OnExpandedChangeListener onExpandedChangeListener;

    private OnCheckedChangedCategoryListener onCheckedChangedCategoryListener;

    public ExpandableCheckedView(Context context) {
        super(context);
        init();
    }

    public ExpandableCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExpandableCheckedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setOnCheckedChangedCategoryListener(OnCheckedChangedCategoryListener onCheckedChangedCategoryListener) {
        this.onCheckedChangedCategoryListener = onCheckedChangedCategoryListener;
    }

    /**
     * Inflates with this view as root, so the children are found by id here; making the row
     * clickable with itself as listener routes taps to onClick.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_expandable_checked_item, this);
        checkBox = findViewById(R.id.checkBox);
        tvTitle = findViewById(R.id.title);
        imageViewExpanded = findViewById(R.id.expand);
        setClickable(true);
        setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void setData(FilterCategory data) {
        this.data = data;
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void onExpand(boolean expand) {
        expanded = expand;
        // A rotation of 180 degrees over 200 ms marks expanded and 0 marks collapsed; the field is
        // set first, so a listener calling isExpanded sees the new value.
        imageViewExpanded.animate().rotation(expand ? 180 : 0).setDuration(200).start();
        if (onExpandedChangeListener != null)
            onExpandedChangeListener.onExpanded(this, expand);

    }

    @Override
    public void onExpandImmediately(boolean expand) {
        expanded = expand;
        imageViewExpanded.setRotation(expand ? 180 : 0);
        if (onExpandedChangeListener != null)
            onExpandedChangeListener.onExpanded(this, expand);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpandable(boolean can) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not shift.
        if (can) imageViewExpanded.setVisibility(View.VISIBLE);
        else imageViewExpanded.setVisibility(View.INVISIBLE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void moveToX(int x) {
        // Expects the checkbox's parent to be a RelativeLayout; any other kind of layout params
        // makes this cast throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        if (layoutParams == null) throw new IllegalStateException("No margin");
        layoutParams.leftMargin = x;
        checkBox.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        onExpand(!isExpanded());
    }

    public void setOnExpandedChangeListener(OnExpandedChangeListener onExpandedChangeListener) {
        this.onExpandedChangeListener = onExpandedChangeListener;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the state into data before notifying, so the listener sees the updated category;
        // with no data set, the listener still fires with null.
        if (data != null) data.setCheck(isChecked);
        if (onCheckedChangedCategoryListener != null)
            onCheckedChangedCategoryListener.onChanged(data, isChecked);

    }
}
