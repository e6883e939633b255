/*
 * A BottomNavigationView that installs itself as the superclass's item-selected listener, records
 * the last selected MenuItem and passes each selection on to an optional outside listener. A
 * listener set later is stored instead of replacing this view, so the selected item is still
 * captured. setSelected uses reflection to reach the private menu view and activate a button
 * directly.
 */
package com.brarovel.gotoshop.app.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SelectableBottomNavigationView extends BottomNavigationView implements BottomNavigationView.OnNavigationItemSelectedListener {

    private OnNavigationItemSelectedListener listener;

    private MenuItem selectedItem;

    public SelectableBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public SelectableBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Registers this view with the superclass without making it its own delegate listener
    private void init() {
        super.setOnNavigationItemSelectedListener(this);
    }

    public void setSelected(int id) {
        try {
            // Reads the private mMenuView field; if the field or the method is missing or access
            // fails, the stack trace is printed and nothing else happens.
            Field f = BottomNavigationView.class.getDeclaredField("mMenuView");
            f.setAccessible(true);
            BottomNavigationMenuView bnmv = (BottomNavigationMenuView) f.get(this);
            try {
                Method m = bnmv.getClass().getDeclaredMethod("activateNewButton", new Class[]{int.class});
                m.setAccessible(true);
                m.invoke(bnmv, id);
            } catch (SecurityException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public void setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener listener) {
        this.listener = listener;
        // Registers this view with the superclass again, so this view stays between the superclass
        // and the outside listener.
        super.setOnNavigationItemSelectedListener(this);
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        selectedItem = item;
        // Returns false when no outside listener is set; selectedItem is recorded either way.
        return listener != null && listener.onNavigationItemSelected(item);
    }
}
