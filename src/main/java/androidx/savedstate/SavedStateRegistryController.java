/*
 * Wraps a SavedStateRegistry for one owner and drives its restore and save steps. The owner calls
 * performRestore while its lifecycle is still INITIALIZED. That call registers a Recreator
 * observer and hands the incoming bundle to the registry. performSave later writes the registry's
 * state into an outgoing bundle.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateRegistryController {
   private final SavedStateRegistryOwner owner;
   private final SavedStateRegistry registry;

   private SavedStateRegistryController(SavedStateRegistryOwner owner) {
      this.owner = owner;
      this.registry = new SavedStateRegistry();
   }

   public static SavedStateRegistryController create(SavedStateRegistryOwner owner) {
      return new SavedStateRegistryController(owner);
   }

   public SavedStateRegistry getSavedStateRegistry() {
      return this.registry;
   }

   public void performRestore(Bundle savedState) {
      Lifecycle lifecycle = this.owner.getLifecycle();
      // Restore is accepted only in the INITIALIZED state; any later lifecycle state throws
      // IllegalStateException instead of restoring.
      if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
         lifecycle.addObserver(new Recreator(this.owner));
         this.registry.performRestore(lifecycle, savedState);
      } else {
         throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
      }
   }

   public void performSave(Bundle outBundle) {
      this.registry.performSave(outBundle);
   }
}
