/*
 * Fragment counterpart of BaseActivity. onCreate builds a fragment component from the application
 * component and lets the subclass inject and set viewModel. It then attaches error observers and
 * calls load, all before any view exists. The view is inflated from getLayoutId in onCreateView
 * and passed to setupView from onViewCreated. Error texts and string resource ids both end in long
 * toasts through showToast, which does nothing when the fragment has no context.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.inject.component.DaggerFragmentComponent
import app.inject.component.FragmentComponent
import app.inject.module.FragmentHolder
import com.lanvedor.statussaver.MyApplication

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    /**
     * Must be assigned inside injectComponent; onCreate reads it immediately afterwards, and an
     * unassigned lateinit throws.
     */
    lateinit var viewModel: VM
    /**
     * Does nothing unless activity is a BaseActivity.
     */
    fun popBackIfActivity() {
        // Copied into a local so the smart cast to BaseActivity holds for the call.
        val baseActivity = activity
        if (baseActivity is BaseActivity<*>) {
            baseActivity.onBackPressed()
        }
    }
    open fun observeViewModel() {
        // The fragment itself is the lifecycle owner, so these observers last until onDestroy
        // rather than onDestroyView.
        viewModel.errorMessage.observe(this) { resource ->
            val errorMessage = resource.data
            if (errorMessage != null) {
                showToast(errorMessage)
            }
        }

        viewModel.errorResource.observe(this) { resource ->
            val messageResource = resource.data
            if (messageResource != null) {
                // Converts the resource id to text here, because showToast takes a String.
                showToast(requireContext().getString(messageResource))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws if context is null or its applicationContext is not MyApplication.
        val appComponent = (context!!.applicationContext as MyApplication).applicationComponent
        // A new component is built on every onCreate, holding this fragment instance.
        val fragmentComponent = DaggerFragmentComponent.builder()
            .appComponentBase(appComponent)
            .fragmentHolder(FragmentHolder(this))
            .build()
        // Injection precedes super.onCreate and observeViewModel, both of which may depend on
        // injected members.
        injectComponent(fragmentComponent)
        super.onCreate(savedInstanceState)
        observeViewModel()
        // Runs before onCreateView, so load cannot touch views; its results must come back through
        // observers.
        viewModel.load()
    }

    abstract fun injectComponent(component: FragmentComponent)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    /**
     * Called from onViewCreated with the view that onCreateView inflated.
     */
    abstract fun setupView(view: View)

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView gets the view returned by onCreateView, after the superclass call.
        setupView(view)
    }


    /**
     * Long toast, unlike BaseActivity; returns null and shows nothing when context is null.
     */
    fun showToast(message: String) = context?.let { context -> Toast.makeText(context, message, Toast.LENGTH_LONG).show() }


}
