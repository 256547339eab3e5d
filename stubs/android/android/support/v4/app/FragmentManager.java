// Stand-in for the support library's FragmentManager: delegates to the framework's android.app.FragmentManager.
package android.support.v4.app;

import android.app.Fragment;

public class FragmentManager {
    public final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public Fragment findFragmentById(int id) {
        return framework.findFragmentById(id);
    }
}
