// Replacement for the RxPermissions library, written for this project on the activity's permission API
// and RxJava 2; only the calls the app makes.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe, asks the system for the permissions not yet granted and emits one Permission
     * for all of them: granted when every one is granted; shouldShowRequestPermissionRationale when
     * a denied one should show a rationale. Emits at once when all are already granted.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(combine(permissions, Collections.<String, Boolean>emptyMap()));
                }
                PublishSubject<Map<String, Boolean>> answer = PublishSubject.create();
                Observable<Permission> result = answer.take(1).map(new Function<Map<String, Boolean>, Permission>() {
                    @Override
                    public Permission apply(Map<String, Boolean> results) {
                        return combine(permissions, results);
                    }
                });
                // Each call gives the fragment a new subject, and the fragment keeps only one. A
                // second request made while one is pending replaces the first, whose observable
                // then never emits. RxPermissions instead keeps a pending subject for each
                // permission and shares it between overlapping requests.
                fragment().request(missing.toArray(new String[0]), answer);
                return result;
            }
        });
    }

    private Permission combine(String[] permissions, Map<String, Boolean> results) {
        boolean granted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            boolean ok = results.containsKey(permission)
                    ? results.get(permission)
                    : ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!ok) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        return new Permission(TextUtils.join(", ", permissions), granted, rationale);
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
