/*
 * Lets pages written against viewBinding and initView run on PageModel's onCreate, which binds the
 * layout and then calls initView through bindPage.
 */
package base

import androidx.databinding.ViewDataBinding

/** A page that names its binding viewBinding and binds it in initView. */
abstract class BaseActivity : PageModel() {
    val viewBinding: ViewDataBinding get() = binding

    abstract fun initView()

    override fun bindPage() = initView()
}
