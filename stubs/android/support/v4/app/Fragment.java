// Stand-in for the old Android support library's Fragment (com.android.support:support-fragment).
// Glide 3.7.0 names it in its with(...) overloads and checks it at run time; this app uses
// androidx fragments, so no object of this type is ever made.
package android.support.v4.app;

public class Fragment {
}
