package android.databinding;

/**
 * The binding component the data-binding build generates for the app. The app declares no
 * binding adapters with instance methods, so it has no members.
 */
public interface DataBindingComponent {
}
