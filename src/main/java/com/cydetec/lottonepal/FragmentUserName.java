/*
 * Lets the user pick a username and checks it first locally, then with the server, as they type.
 * Each edit runs a length and pattern check, and a name that passes is sent to the server, whose
 * reply marks the field correct or wrong and sets isValidUserNameProvided. If no name is stored
 * locally, the field is hidden while the server is asked for the existing name, and shown again on
 * reply or failure. The create button passes the field's text to the registered listener only
 * while the flag is true.
 */
package com.cydetec.lottonepal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserName extends Fragment {
    private Button btnCreateAccount;
    private TextView txtUserName;
    private PreferenceManager.UserInfo userInfo;
    /**
     * The first char must be a letter, followed by three or more letters, digits, '-', '.' or '_'.
     * matches() needs the whole text to fit, and the \b anchors make a name ending in '-' or '.'
     * fail, so "abcd." is rejected while "abc_d" passes.
     */
    private final String USER_REGX = "\\b[a-zA-Z][a-zA-Z0-9\\-._]{3,}\\b";
    private OnUserNameUpdateListener onUserNameUpdateListener;
    /**
     * Read by the create button; set by the text watcher and by the server's availability reply.
     */
    boolean isValidUserNameProvided = false;

    public void setOnUserNameUpdateListener(OnUserNameUpdateListener onUserNameUpdateListener) {
        this.onUserNameUpdateListener = onUserNameUpdateListener;
    }

    public FragmentUserName() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_name, container, false);

        userInfo = new PreferenceManager(getActivity()).new UserInfo();

        btnCreateAccount = view.findViewById(R.id.btnCreateAccount);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String userNameProvided = s.toString();

                // Texts under five chars are rejected before the pattern check, which on its own
                // would accept four chars such as "abcd".
                if (userNameProvided.length() < 5){
                    isValidUserNameProvided = false;
                    txtUserName.setBackgroundResource(R.drawable.normal_selection);
                } else if (userNameProvided.matches(USER_REGX)){
                    // The flag is set true as soon as the pattern passes, and is cleared only if
                    // the server reply says the name is unavailable or the text changes again.
                    checkIfUserNameExists(userNameProvided);
                    isValidUserNameProvided = true;
                } else {
                    txtUserName.setBackgroundResource(R.drawable.wrong_selection);
                    isValidUserNameProvided = false;
                }
            }
        });

        // With no stored name, the field stays hidden until requestGetUserName gets a reply or
        // fails.
        if (userInfo.getUserName().equals("")){
            txtUserName.setVisibility(View.GONE);
            requestGetUserName();
        }

        // setText fires the text watcher, so a stored name is checked with the server at once; an
        // empty one just leaves the flag false.
        txtUserName.setText(userInfo.getUserName());

        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, even for a valid name.
                if (isValidUserNameProvided && onUserNameUpdateListener !=  null){
                    onUserNameUpdateListener.onUpdate(txtUserName.getText().toString());
                }
            }
        });

        return view;
    }

    /**
     * Asks the server for this user's saved name by Firebase uid; any failure just shows the field
     * again so the user can type a name.
     */
    private void requestGetUserName(){
        ServerRequest serverRequest = new ServerRequest(getActivity(), new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String message) {
                responseGetUserName(message);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onFailure(VolleyError er) {
                txtUserName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(IOException exception) {
                txtUserName.setVisibility(View.VISIBLE);
            }
        });
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // currentUser is null when nobody is signed in, so this screen needs a signed-in user.
        FirebaseUser currentUser = mAuth.getCurrentUser();

        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("get_username","1");
        serverRequest.actionRequest.put("fbid",currentUser.getUid());

        serverRequest.executeActionRequest();
    }

    private void responseGetUserName(String message){
        //Response Of Get User Name
        txtUserName.setVisibility(View.VISIBLE);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // A reply without "username" leaves the field as it was; setting the text fires the
            // text watcher, which checks the fetched name with the server.
            if (jsonObject.has("username")){
                txtUserName.setText(jsonObject.getString("username"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the field is already visible so the user can
            // still type.
            e.printStackTrace();
        }
    }

    /**
     * Sends the candidate name with the user's uid; only a reply that still matches the field's
     * text is applied, and network or IO failures show their message as a toast.
     */
    private void checkIfUserNameExists(String userName){
        ServerRequest serverRequest = new ServerRequest(getActivity(), new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String message) {
                // A reply for a name that is no longer in the field is stale.
                if (userName.equals(txtUserName.getText().toString())) {
                    responseCheckIfUserNameExists(message);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onFailure(VolleyError er) {
                Toast.makeText(getActivity(),er.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(IOException exception) {
                Toast.makeText(getActivity(),exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("check_username","1");
        serverRequest.actionRequest.put("user_name",userName);
        serverRequest.actionRequest.put("fbid",currentUser.getUid());

        serverRequest.executeActionRequest();
    }

    private void responseCheckIfUserNameExists(String message){
        //Response of check user name
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // A reply of 1 means available and any other number marks the name taken; a missing or
            // non-numeric key throws and leaves the flag and background unchanged.
            int available = jsonObject.getInt("check_username");
            if (available == 1){
                txtUserName.setBackgroundResource(R.drawable.correct_selection);
                isValidUserNameProvided = true;
            }else{
                txtUserName.setBackgroundResource(R.drawable.wrong_selection);
                isValidUserNameProvided = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the chosen name when the create button is pressed with a valid name.
     */
    public interface OnUserNameUpdateListener{
        void onUpdate(String username);
    }
}
