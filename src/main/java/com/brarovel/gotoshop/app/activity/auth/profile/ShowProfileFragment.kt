/*
 * Shows the current user's profile by copying state from a ProfileViewModel into a data-bound
 * ShowProfileModel. onAttach turns on the options menu and keeps the host activity as the
 * ProfileRouter. onCreateView binds the model and this fragment as the layout's actions.
 * onViewCreated then mirrors the progress and user LiveData into the observable fields. Picking
 * the edit item hands off to the router, and logout is passed to the view model.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.app.fragment.base.BaseFragment
import com.brarovel.gotoshop.databinding.FragmentShowProfileBinding

class ShowProfileFragment : BaseFragment(), ShowProfileActions {
    val model = ShowProfileModel()

    private lateinit var binding: FragmentShowProfileBinding
    private lateinit var router: ProfileRouter

    /**
     * Scoped to the host activity, so every fragment of that activity gets the same instance; lazy
     * defers the lookup until first use, which must come after attach or activity!! throws.
     */
    private val viewModel: ProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity!!)[ProfileViewModel::class.java]
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        setHasOptionsMenu(true)
        // The host activity must implement ProfileRouter, or this cast throws during attach.
        router = activity as ProfileRouter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentShowProfileBinding.inflate(inflater, container, false)
        binding.model = model
        binding.actions = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initActionBar(R.string.profile)

        // A null progress value counts as false. Observing with viewLifecycleOwner ends each
        // observer with its view, so a rebuilt view does not add duplicates.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer { model.progress.set(it ?: false) })
        viewModel.userLiveData.observe(viewLifecycleOwner, Observer { model.user.set(it) })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.app_edite_profile, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun logout() {
        viewModel.logout()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Other items, and this one too, still fall through to the superclass result.
            R.id.action_edit -> router.editScreen()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = ShowProfileFragment()
    }
}
