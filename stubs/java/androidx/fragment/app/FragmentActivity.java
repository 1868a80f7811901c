// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX, served only from Google's repository, which this build can't reach).
// The served utilcode 1.30.7 is built on AndroidX and names this class in ActivityUtils, which the app calls for the
// top activity; the class only has to exist for that to load. The app itself uses the android.support classes, so
// nothing here is an instance of it.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
}
