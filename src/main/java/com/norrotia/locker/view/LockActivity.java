/*
 * Shows a passcode field and an unlock button that checks the entry against the shared AppLocker's
 * lock, which must already be enabled. A match sets RESULT_OK and finishes; a miss clears the
 * field and shows an error, so the screen stays open.
 */
package com.norrotia.locker.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fennonia.dating.R;

/**
 * Type 0 (the only one started): unlock. Only the right passcode returns RESULT_OK to the caller;
 * back leaves the app.
 */
public class LockActivity extends AppCompatActivity {
    EditText edPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        edPasscode = findViewById(R.id.edPasscode);
        findViewById(R.id.btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppLocker.getInstance().getAppLock().checkPasscode(edPasscode.getText().toString())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    edPasscode.setText("");
                    edPasscode.setError("Wrong Passcode.");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and those below it in the task without setting a result, so a
        // caller waiting for one receives RESULT_CANCELED.
        finishAffinity();
    }
}
