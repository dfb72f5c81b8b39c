/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, which no registry serves): asks
 * the platform for runtime permissions through a headless fragment and emits one Permission per
 * name (held ones at once).
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Emits the permissions already held first, then the asked ones in the order the platform reports
 * them, unlike RxPermissions, which keeps the order the names were passed in; a permission revoked
 * by policy is asked for here instead of being reported denied at once.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            java.util.List<String> asked = new java.util.ArrayList<>();
            java.util.List<Observable<Permission>> each = new java.util.ArrayList<>();
            for (String name : permissions) {
                if (isGranted(name)) {
                    each.add(Observable.just(new Permission(name, true, false)));
                } else {
                    asked.add(name);
                }
            }
            if (!asked.isEmpty()) {
                each.add(fragment().request(asked.toArray(new String[0])));
            }
            return Observable.concat(each);
        });
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        private final PublishSubject<Permission> results = PublishSubject.create();

        Observable<Permission> request(String[] names) {
            requestPermissions(names, 42);
            return results.take(names.length);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grants) {
            for (int i = 0; i < names.length; i++) {
                boolean granted = grants[i] == PackageManager.PERMISSION_GRANTED;
                results.onNext(new Permission(names[i], granted, !granted && shouldShowRequestPermissionRationale(names[i])));
            }
        }
    }
}
