/*
 * Hosts the profile screens and acts as their ProfileRouter. On creation it passes itself twice,
 * together with the app's user repository, to the activity-scoped ProfileViewModel. It then
 * switches the container between the view and edit fragments. The view screen is the base, the
 * edit screen is pushed onto the back stack, and loginScreen replaces this activity with
 * LoginActivity.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.app.activity.auth.LoginActivity
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class ProfileActivity : BaseActivity(), ProfileRouter {

    companion object {
        @JvmStatic
        fun Activity.start() {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
    }

    /**
     * Fragments that fetch ProfileViewModel from this activity receive this same instance.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(ProfileViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        viewModel.onCreated(this, App.get().userRepository, this)
        showScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the onCreated call made in onCreate.
        viewModel.onDestroyed()
    }

    override fun showScreen() {
        // Popping the pushed edit screen first leaves only the view fragment, so Back then leaves
        // the activity instead of returning to the form.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }
        val fragment = ShowProfileFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    override fun editScreen() {
        val fragment = EditProfileFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun loginScreen() {
        LoginActivity.start(this)
        finish()
    }

    override fun resetPasswordScreen() {
        TODO("not implemented")
    }

    override fun registerScreen() {
        TODO("not implemented")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home)
            // The toolbar home arrow behaves like Back, popping the edit screen when it is shown.
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
