/*
 * Attaches one headless fragment to an activity and turns the fragment's lifecycle callbacks into
 * lifecycle events for that activity. The static a(Activity) adds the fragment under a fixed tag.
 * Each callback then dispatches the matching event through a(Lifecycle.Event). On create, start
 * and resume, the optional a_2 listener is told first, through the null-safe helpers.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class l extends Fragment {

    private a_2 a;

    public static void a(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag lookup keeps a second fragment from being added, so each event reaches the
        // activity only once.
        if (fragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction()
                    .add(new l(), "android.arch.lifecycle"
                            + ".LifecycleDispatcher.report_fragment_tag").commit();

            // Running the transaction at once makes the tag findable right away, so a repeat call
            // in the same pass adds nothing.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Null-safe helpers: with no listener set, the callbacks only dispatch events.
     */
    private void a(a_2 a_) {
        if (a_ != null) {
            a_.a();
        }
    }

    private void b(a_2 a_) {
        if (a_ != null) {
            a_.b();
        }
    }

    private void c(a_2 a_) {
        if (a_ != null) {
            a_.c();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is told before the event reaches the activity's registry.
        a(a);
        a(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        b(a);
        a(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        c(a);
        a(Lifecycle.Event.ON_RESUME);

    }

    @Override
    public void onPause() {
        super.onPause();
        a(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        a(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        a(Lifecycle.Event.ON_DESTROY);
        // The listener is dropped after the final event, so it is not held past destroy.
        a = null;

    }

    /**
     * If getActivity() returns null, both instanceof checks fail and the event is dropped.
     */
    private void a(Lifecycle.Event event) {
        Activity activity = getActivity();
        // A LifecycleRegistryOwner takes precedence and returns early. Otherwise only a
        // LifecycleOwner whose lifecycle is a LifecycleRegistry gets the event.
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();

            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }


    /**
     * The three methods are called on created, started and resumed, in that order.
     */
    interface a_2 {

        void a();

        void b();

        void c();
    }
}
