// Replacement for RxPermissions' headless fragment, written for this project on the support Fragment's
// permission API: it receives the system's answer in onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private PublishSubject<Map<String, Boolean>> answer;

    /** Asks the system through the activity; the answer (permission -> granted) goes to the subject. */
    void request(String[] permissions, PublishSubject<Map<String, Boolean>> answer) {
        // One pending request only: a second call replaces the first subject, unlike
        // RxPermissions' per-permission subjects.
        this.answer = answer;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || answer == null) {
            return;
        }
        Map<String, Boolean> results = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        PublishSubject<Map<String, Boolean>> subject = answer;
        answer = null;
        subject.onNext(results);
        subject.onComplete();
    }
}
