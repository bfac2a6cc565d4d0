/*
 * Signs a user in with email and password through Firebase Authentication, then hands over to
 * DashboardActivity. onCreate skips the form when a user is already signed in. Otherwise the
 * button checks that both fields are non-empty, disables itself while sign-in runs and re-enables
 * when it completes. Success opens the dashboard, and failure shows the exception's message.
 */
package in.velvobex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import in.velvobex.R;

/**
 * The launcher: signs in with email and password, then opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {
    EditText etEmail, etPassword;
    Button btnLogin;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A user still signed in from before goes straight on.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            openDashboard();
            // Returning here skips init and onClick, since openDashboard has already finished this
            // activity.
            return;
        }
        init();
        onClick();
    }

    public void init() {
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        progress = findViewById(R.id.progress);
    }

    public void onClick() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, so only the first empty one gets the error and
                // focus. Text is not trimmed, so a single space passes.
                if (etEmail.getText().toString().isEmpty()) {
                    etEmail.setError("Required*");
                    etEmail.requestFocus();
                    return;
                }
                if (etPassword.getText().toString().isEmpty()) {
                    etPassword.setError("Required*");
                    etPassword.requestFocus();
                    return;
                }
                progress.setVisibility(View.VISIBLE);
                // Disabling the button stops a second sign-in from starting while one is pending.
                btnLogin.setEnabled(false);
                FirebaseAuth.getInstance().signInWithEmailAndPassword(etEmail.getText().toString(), etPassword.getText().toString())
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Both outcomes restore the button and hide the spinner before
                                // branching.
                                progress.setVisibility(View.GONE);
                                btnLogin.setEnabled(true);
                                if (task.isSuccessful()) {
                                    openDashboard();
                                } else {
                                    Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
    }

    void openDashboard() {
        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
        // finish removes the login screen, so Back from the dashboard does not return to it.
        finish();
    }
}
