// Stand-in for the old Android support library's FragmentActivity
// (com.android.support:support-fragment). Glide 3.7.0 names it in its with(...) overloads and in an
// instanceof check; this app's activities are androidx ones, so none is ever of this type.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
