/*
 * Runs Google sign-in, exchanges the Google account for a Firebase session and then sends the user
 * to the next screen. onCreate first redirects an already signed-in user to MainActivity or
 * ActivityProfileCustomizer, depending on the stored account-created flag. It then builds the
 * GoogleApiClient that signIn uses. The chooser result comes back in onActivityResult, which
 * passes the account to firebaseAuthWithGoogle. Its completion, like onStart, calls updateUI,
 * which compares the Firebase email with the last stored email to pick the next screen. The screen
 * also reveals the login button after a delay and makes the terms and privacy text clickable.
 */
package com.cydetec.lottonepal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class ActivityLogin extends AppCompatActivity {

    /**
     * Request code that matches the chooser result in onActivityResult to the launch in signIn.
     */
    private final int RC_SIGN_IN =1 ;
    private FirebaseAuth mAuth;
    private GoogleApiClient googleApiClient;
    private SignInButton btnGoogleLogin;
    private GoogleSignInApi mGoogleSignInClient;
    TextView txtResult;
    ConstraintLayout parent;




    PreferenceManager.UserInfo userInfo;
    ClassHelperMethods helperMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature has to be removed before setContentView; requestWindowFeature throws
        // if it is called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        txtResult = findViewById(R.id.txtResult);

        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar. hide();
        }
        // UserInfo is an inner class of PreferenceManager, so a PreferenceManager instance is
        // created just to construct it.
        userInfo=(new PreferenceManager(this)).new UserInfo();
        helperMethods = new ClassHelperMethods(this);
        btnGoogleLogin = findViewById(R.id.btnGoogleLogin);
        getReferralCode();
        mAuth = FirebaseAuth.getInstance();

        // finish() only marks the activity for closing, so the rest of onCreate still runs after
        // either redirect.
        if(mAuth.getCurrentUser()!=null){
            if(userInfo.hasUserCreatedAccount()){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
            }
            else{
                Intent intent=new Intent(this,ActivityProfileCustomizer.class);
                startActivity(intent);
                finish();
            }

        }

        //Configure google signnin
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle; the failure listener only shows a toast.
        googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(getApplicationContext(),"Error signing inn",Toast.LENGTH_SHORT).show();
                    }

                }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();


        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        makeLoginButtonVisible();

        parent = findViewById(R.id.parent_login);
        initSpannableText();

    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }


    private void signIn() {

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        // The dialog goes up after the chooser is launched and stays until onActivityResult or the
        // Firebase completion hides it.
        helperMethods.displayProgressDialog("Signing in with google...",true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are handled only by super.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the user cancels or Google sign-in fails,
                // which hides the dialog in the catch branch.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Toast.makeText(getBaseContext(),"Error signing in",Toast.LENGTH_SHORT).show();
                helperMethods.displayProgressDialog("",false);
            }
        }
    }

    private void getReferralCode() {


    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("signnedIn", "firebaseAuthWithGoogle:" + acct.getId());

        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e("sign success", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                            helperMethods.displayProgressDialog("",false);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.e("signin fail", "signInWithCredential:failure", task.getException());
                            Toast.makeText(getBaseContext(),"Signing Failed",Toast.LENGTH_SHORT).show();
                            // updateUI(null) does nothing, so the user stays on this screen and
                            // can try again.
                            updateUI(null);
                            helperMethods.displayProgressDialog("",false);
                        }
                    }
                });
    }



    /**
     * Routes a signed-in user. If the email equals the last stored email, MainActivity opens; any
     * other email goes to ActivityProfileCustomizer to set up the profile. A null user does
     * nothing.
     */
    private void updateUI(FirebaseUser currentUser) {

        if(currentUser!=null){
            if(userInfo.getLastEmail().equals(currentUser.getEmail())){
                // User is same as the last one.
                Intent intent=new Intent(ActivityLogin.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
            else{
                // User email is not same as the last one, so the profile has to be set up.
                Intent intent=new Intent(ActivityLogin.this,ActivityProfileCustomizer.class);
                startActivity(intent);
                finish();

            }

        }
    }

    private void makeLoginButtonVisible() {

        // new Handler() binds to the looper of the calling thread, here the UI thread of onCreate,
        // so the reveal runs on the UI thread after 2000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnGoogleLogin.setVisibility(View.VISIBLE);
                // After running, the runnable removes any still-queued copies of itself from the
                // handler.
                handler.removeCallbacks(this);
            }
        }, 2000);

    }

    private void initSpannableText() {
        TextView txtTocPP = findViewById(R.id.txtTocPP);

        String text = getString(R.string.toc_pp);
        SpannableString ss = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                displayAlertDialog(1);

            }
        };
        ClickableSpan clickableSpanPP = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                displayAlertDialog(2);

            }
        };
        // Characters 64 to 83 and 87 to 102 of the toc_pp string become the terms and privacy
        // links. These are fixed offsets, so changing the string's wording means updating these
        // numbers. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        ss.setSpan(clickableSpan,64,83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPP,87,102,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        txtTocPP.setText(ss);
        // ClickableSpan taps reach onClick only when the TextView uses LinkMovementMethod.
        txtTocPP.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Type 1 loads the terms link and type 2 the privacy link, matching the two spans set in
     * initSpannableText; the page is shown as the body of an alert dialog.
     */
    private void displayAlertDialog(int type) {
        String url="";
        switch (type) {
            case 1:
                url = getString(R.string.toe_link);
                break;
            case 2:
                url = getString(R.string.pp_link);
                break;
        }
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            // A new WebView is created for each dialog and is given no custom client.
            WebView wv = new WebView(this);
            wv.loadUrl(url);

        alert.setView(wv);

        alert.show();
    }
}
