/*
 * Collects the signup profile basics: a name and one choice from each of four chip groups (type,
 * gender, status, interest). The layout is inflated and bound once. initviews then gives each
 * group a listener that stores the selected chip's id in a matching field, which starts at -1 for
 * "nothing chosen". When the next button's click reaches onClickFabUsername, the name, type,
 * status and interest are required in that order. The chip texts are then copied into keyValues
 * under fixed keys, and the attached host is told to move on with code 1. onAttach requires the
 * host to be the listener, and onDetach drops it.
 */
package com.fennonia.dating.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.fennonia.dating.R;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.OnFragmentInteractionListener;

import java.util.HashMap;

public class SignupUsernameFragment extends Fragment {

    View view;
    /**
     * Holds the most recent instance created by newInstance, which is the only place that sets it.
     */
    public static Fragment fragment;
    private OnFragmentInteractionListener mListener;

    FloatingActionButton fabUsername;
    EditText edUsername;
    ChipGroup cgUserType;
    ChipGroup cgGender;
    ChipGroup cgStatus;
    ChipGroup cgInterest;

    public HashMap<String, String> keyValues;
    /**
     * Each of these four fields holds the R.id of the chosen chip in its group, or -1 while none
     * has been chosen; onClickFabUsername uses them to look up the chip text.
     */
    private int checkedIdUserType = -1;
    private int checkedIdGender = -1;
    private int checkedIdStatus = -1;
    private int checkedIdInterest = -1;

    public static SignupUsernameFragment newInstance() {
        SignupUsernameFragment signupUsernameFragment = new SignupUsernameFragment();
        fragment = signupUsernameFragment;
        return signupUsernameFragment;
    }
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached in a field. A later onCreateView, such as on return from the back
        // stack, gets the same view back with its typed text and chips, and binding and listeners
        // are not set up a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_signup_username, container, false);
            ButterKnife.bind(this, view);
            initviews();
        }
        return view;
    }

    public void initviews() {
        // Builds a sign-in client that requests an ID token for the web client id and the email,
        // and fetches the FirebaseAuth instance; nothing else in this class reads either one.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        mAuth = FirebaseAuth.getInstance();
        // All four group listeners follow one pattern. A known chip id is stored, while any other
        // id, such as the one reported when the checked chip is tapped off, leaves the stored id
        // as it was. The final check() then re-selects the stored chip, so a choice can be
        // switched but not cleared; while the stored id is still -1, check(-1) leaves the group
        // empty.
        cgUserType.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                Helper.hideSoftKeyboard(getActivity());
                switch (checkedId) {
                    case R.id.cMommy:
                        checkedIdUserType = R.id.cMommy;
                        break;
                    case R.id.cDaddy:
                        checkedIdUserType = R.id.cDaddy;
                        break;
                    case R.id.cBaby:
                        checkedIdUserType = R.id.cBaby;
                        // Choosing this type also shows an alert with this message, and the
                        // selection itself is kept.
                        Helper.showAlert("Baby is for female/woman only.", getContext());
                        break;

                }
                cgUserType.check(checkedIdUserType);
            }
        });

        cgGender.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.cMale:
                        checkedIdGender = R.id.cMale;
                        break;
                    case R.id.cFemale:
                        checkedIdGender = R.id.cFemale;
                        break;
                    case R.id.cTrans:
                        checkedIdGender = R.id.cTrans;
                        break;

                }
                cgGender.check(checkedIdGender);
            }


        });


        cgStatus.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.cSingle:
                        checkedIdStatus = R.id.cSingle;
                        break;
                    case R.id.cComplicated:
                        checkedIdStatus = R.id.cComplicated;
                        break;

                }
                cgStatus.check(checkedIdStatus);
            }
        });


        cgInterest.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.cStraight:
                        checkedIdInterest = R.id.cStraight;
                        break;
                    case R.id.cGay:
                        checkedIdInterest = R.id.cGay;
                        break;
                    case R.id.cBisexual:
                        checkedIdInterest = R.id.cBisexual;
                        break;

                }
                cgInterest.check(checkedIdInterest);
            }
        });
    }

    public void onClickFabUsername() {

        // The name is checked after trimming but stored untrimmed: "  " is rejected with an error
        // on the field, while " Ann " passes and is saved with its spaces.
        if (edUsername.getText().toString().trim().length() > 0) {
            if (checkedIdUserType != -1) {
                if (checkedIdStatus != -1) {
                    if (checkedIdInterest != -1) {

                        // OnClickFor Validation of Next button
                        Helper.hideSoftKeyboard(getActivity());
                        // A fresh map is built on each valid tap, replacing earlier values. Each
                        // value is the visible text of the chip found in the inflated view by its
                        // stored id.
                        keyValues = new HashMap<>();
                        keyValues.put("userName", edUsername.getText().toString());
                        keyValues.put("userType", ((Chip) view.findViewById(checkedIdUserType)).getText().toString());
                        // Gender is the only optional choice: with no chip chosen it is saved as
                        // an empty string and does not block the step.
                        keyValues.put("gender", checkedIdGender != -1
                                ? ((Chip) view.findViewById(checkedIdGender)).getText().toString() : "");
                        keyValues.put("relStatus", ((Chip) view.findViewById(checkedIdStatus)).getText().toString());
                        keyValues.put("sexInterest", ((Chip) view.findViewById(checkedIdInterest)).getText().toString());
                        // Code 1 is passed on only while a host is attached; without a listener
                        // the values are still stored, but nothing advances.
                        if (mListener != null)
                            mListener.onFragmentInteraction(1);

                    } else {
                        Toast.makeText(getActivity(), "Select Interest.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Select Status.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Select Type.", Toast.LENGTH_SHORT).show();
            }
        } else {
            edUsername.setError("Enter Name");
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that is not an OnFragmentInteractionListener fails at once with a
        // RuntimeException naming the host.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means a later valid tap stops short of calling a host that is
        // gone.
        mListener = null;
    }


}
