/*
 * Shows the profile edit form. It shares ProfileViewModel with its host activity, so user, error
 * and progress LiveData flow into an EditProfileModel bound to the layout. Saving can be triggered
 * through the binding's actions or the email field's editor action. It reads name, email and new
 * password from the inputs and passes them to the view model's update. When the view is destroyed,
 * the observers are detached and the model's user and error fields are cleared.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.app.fragment.base.BaseFragment
import com.brarovel.gotoshop.databinding.FragmentEditProfileBinding
import com.brarovel.gotoshop.utils.ViewUtils
import com.brarovel.gotoshop.view.getString
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class EditProfileFragment : BaseFragment(), EditProfileActions {

    companion object {
        @JvmStatic
        fun newInstance() = EditProfileFragment()
    }

    /**
     * Scoped to the activity, so it is the same instance ProfileActivity set up in onCreate.
     * Because it is lazy, activity!! is only evaluated on first use, after the fragment is
     * attached.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java) }
    private lateinit var binding: FragmentEditProfileBinding
    private val model = EditProfileModel()

    override fun save() {
        viewModel.update(
            binding.etName.getString(),
            binding.etEmail.getString(),
            binding.etPassNew.getString()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false).apply {
            model = this@EditProfileFragment.model
            actions = this@EditProfileFragment
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initActionBar(com.brarovel.gotoshop.R.string.profile)
        // Any editor action on the email field saves, and returning true consumes the event.
        requireView().findViewById<TextInputEditText>(com.brarovel.gotoshop.R.id.etEmail)
            .setOnEditorActionListener { _, _, _ ->
                this.save()
                true
            }
        viewModel.userLiveData.observe(this) {
            // The form gets a copy, so it holds its own User instance rather than the one held by
            // the LiveData.
            model.user.set(it?.copy())
        }
        viewModel.errorLiveData.observe(this) {
            model.passwordError.set(it)
        }
        viewModel.progressLiveData.observe(this) {
            // A null progress value is treated as not loading.
            model.progress.set(it ?: false)
        }
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.hideKeyboard(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers were registered with the fragment as owner, which outlives its view, so
        // they are removed by hand here. Otherwise a re-created view would add duplicates.
        viewModel.userLiveData.removeObservers(this)
        viewModel.errorLiveData.removeObservers(this)
        viewModel.progressLiveData.removeObservers(this)
        model.user.set(null)
        model.passwordError.set(null)
    }
}
