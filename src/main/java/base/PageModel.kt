/*
 * Runs the layout setup every page shares: onCreate inflates the page's layout through data
 * binding, keeps the binding, then hands control to the page's bindPage.
 */
package base

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** A page: sets its layout through data binding, keeps the binding, then lets the page bind it. */
abstract class PageModel : ComponentActivity() {
    lateinit var binding: ViewDataBinding
        private set

    abstract fun getLayoutId(): Int

    abstract fun bindPage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before bindPage, which may read binding; because binding is lateinit, reading it any
        // earlier throws.
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        bindPage()
    }
}
