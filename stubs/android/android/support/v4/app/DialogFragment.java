// Stand-in for the support library's DialogFragment: a framework DialogFragment shown through the support fragment manager.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.framework, tag);
    }
}
