// Stand-in for the support library's DialogFragment under its obfuscated name.
package android.support.v4.app;

public class h extends DialogFragment {
}
