/*
 * Tests that a saved-state registry controller carries a provider's output from one owner to a new
 * owner through a Bundle, and that it refuses to restore once the owner's lifecycle has moved past
 * INITIALIZED. The Owner stub reports a fixed lifecycle state and ignores observers, so the
 * controller sees exactly the state that each test picks.
 */
package androidx.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateRegistryControllerTest {
    /** An owner whose lifecycle stays in the state it is given. */
    private static final class Owner extends Lifecycle implements SavedStateRegistryOwner {
        final State state;
        /**
         * Field initializers run before the constructor body, so state is still unassigned while
         * create(this) runs.
         */
        final SavedStateRegistryController controller = SavedStateRegistryController.create(this);

        Owner(State state) {
            this.state = state;
        }

        @Override public void addObserver(@NonNull LifecycleObserver observer) { }
        @Override public void removeObserver(@NonNull LifecycleObserver observer) { }
        @NonNull @Override public State getCurrentState() { return state; }
        @NonNull @Override public Lifecycle getLifecycle() { return this; }
        @NonNull @Override public SavedStateRegistry getSavedStateRegistry() {
            return controller.getSavedStateRegistry();
        }
    }

    @Test
    public void savedValueComesBackOnANewOwner() {
        Owner first = new Owner(Lifecycle.State.INITIALIZED);
        // The first owner has nothing to restore, so it restores from null while still
        // INITIALIZED, as the second test shows is required.
        first.controller.performRestore(null);
        first.getSavedStateRegistry().registerSavedStateProvider("score", () -> {
            Bundle value = new Bundle();
            value.putInt("points", 42);
            return value;
        });
        Bundle saved = new Bundle();
        // Saving asks the registered provider for its Bundle and stores the result in saved under
        // the name "score".
        first.controller.performSave(saved);

        Owner second = new Owner(Lifecycle.State.INITIALIZED);
        second.controller.performRestore(saved);
        // The new owner gets the provider's Bundle back by the same key, and 42 is read from it
        // under "points".
        assertEquals(42, second.getSavedStateRegistry().consumeRestoredStateForKey("score").getInt("points"));
    }

    @Test
    public void restoreAfterInitializationThrows() {
        try {
            // An owner that is already CREATED is past its initialization stage, so restoring
            // fails even with a null bundle.
            new Owner(Lifecycle.State.CREATED).controller.performRestore(null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Restarter must be created only during owner's initialization stage", e.getMessage());
        }
    }
}
