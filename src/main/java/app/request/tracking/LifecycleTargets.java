/*
 * Holds a weakly referenced set of Target objects and forwards onStart, onStop and onDestroy to
 * each one. The set is backed by a WeakHashMap, so a target no longer referenced elsewhere can
 * drop out without removeTarget. Each callback loops over ListUtils.snapshot(targets) rather than
 * over the live set.
 */
package app.request.tracking;

import target.Target;

import util.ListUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleTargets implements LifecycleListener {
    private final Set<Target<?>> targets =
            Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    public void clearTargets() {
        targets.clear();
    }

    public List<Target<?>> getTargets() {
        return ListUtils.snapshot(targets);
    }

    public void addTarget(Target<?> target) {
        targets.add(target);
    }

    public void removeTarget(Target<?> target) {
        targets.remove(target);
    }

    @Override
    public void onDestroy() {
        for (Target<?> target :  ListUtils.snapshot(targets)) {
            target.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (Target<?> target :  ListUtils.snapshot(targets)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target :  ListUtils.snapshot(targets)) {
            target.onStop();
        }
    }
}
