package androidx.databinding;

/** The component handed to bindings; data binding generates it, and this app binds no adapters through it. */
public interface DataBindingComponent {
}
