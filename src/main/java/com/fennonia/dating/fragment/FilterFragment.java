/*
 * Shows a bottom sheet with three single-choice chip groups that edit a filter of relationship
 * type, age band and income band. On first view creation it reads the saved filter JSON from
 * preferences, turns each stored string into the matching chip id and checks those chips. Only
 * after that does it attach listeners that write each new choice back into the shared FilterModel.
 * The apply button saves that model as JSON and hands it to the registered listener before closing
 * the sheet. The clear chip blanks all three values, saves them and unchecks every group.
 */
package com.fennonia.dating.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.model.FilterModel;
import com.fennonia.dating.util.SharedPreferencesHelper;

public class FilterFragment extends BottomSheetDialogFragment {
    @BindView(R.id.fabFilter)
    FloatingActionButton fabFilter;
    @BindView(R.id.cgUserType)
    ChipGroup cgUserType;
    @BindView(R.id.cgUserAge)
    ChipGroup cgUserAge;
    @BindView(R.id.cgMedium)
    ChipGroup cgMedium;

    /**
     * Called by onClick with the applied filter, so it must be set through setOnItemClickListener
     * before the apply button is tapped.
     */
    private OnItemClickListener mOnItemClickListener;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Chip ids currently selected in each group; -1 means none, and it is also what remains when a
     * stored string matches no chip.
     */
    private int checkedIdUserType=-1;
    private int checkedIdAge=-1;
    private int checkedIdmedium=-1;
    /**
     * Parsed from preferences in initviews and then edited in place by the three chip listeners
     * and clear(), so onClick saves whatever the groups last held.
     */
    private FilterModel filterModel;
/**
 * Root view kept across onCreateView calls, so inflation, binding and initviews happen once per
 * fragment instance.
 */
View view;
    /**
     * No arguments are passed; the starting selection comes from preferences.
     */
    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call with the view already built returns it unchanged, keeping the chip state
        // and listeners from the first setup.
        if (view==null){
        view = inflater.inflate(R.layout.fragment_filter, container, false);
        ButterKnife.bind(this, view);
        initviews();}
        return view;
    }

    @SuppressLint("ResourceAsColor")
    public void initviews() {
        Gson gson=new Gson();
        // Reads the JSON stored under the same "filter" key that onClick and clear() write.
        filterModel= gson.fromJson(preferencesHelper.getString(getContext(), "filter"), FilterModel.class);
        // The animation is set on the dialog window, which the dialog fragment has already created
        // by the time onCreateView runs.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
// Maps the stored type to an index and then to a chip, e.g. "Straight" gives 2 and then
// chStraight; any other text, including the blank value clear() saves, gives -1, so no case
// matches and the id stays -1.
int type= filterModel.getType().equals("Single")?0:filterModel.getType().equals("Complicated")?1:
        filterModel.getType().equals("Straight")?2:filterModel.getType().equals("Bisexual")?3:filterModel.getType().equals("Gay")?4:-1;
switch (type){
    case 0:
        checkedIdUserType=R.id.chSingle;
        break;
    case 1:
        checkedIdUserType=R.id.chComplicated;
        break;
    case 2:
        checkedIdUserType=R.id.chStraight;
        break;
    case 3:
        checkedIdUserType=R.id.chBisexual;
        break;
    case 4:
        checkedIdUserType=R.id.chGay;
        break;

        }
// Same two-step mapping for age, e.g. "40s" gives 2 and then chLarge; unmatched text leaves
// checkedIdAge at -1.
int age=filterModel.getAge().equals("20s")?0:filterModel.getAge().equals("30s")?1:
        filterModel.getAge().equals("40s")?2:filterModel.getAge().equals("50s")?3:-1;
        switch (age){
            case 0:
                checkedIdAge=R.id.chSmall;
                break;
            case 1:
                checkedIdAge=R.id.chMedium;
                break;
            case 2:
                checkedIdAge=R.id.chLarge;
                break;
            case 3:
                checkedIdAge=R.id.chOld;
                break;
                }
// Income bands map the same way, e.g. "P1M-3M" gives 2 and then chequal.
int income=filterModel.getIncome().equals("<P0.5M")?0:filterModel.getIncome().equals("P0.5M-1M")?1:
        filterModel.getIncome().equals("P1M-3M")?2:filterModel.getIncome().equals("P3M-5M")?3:-1;
        switch (income){
            case 0:
                checkedIdmedium=R.id.chless;
                break;
            case 1:
                checkedIdmedium=R.id.chaverage;
                break;
            case 2:
                checkedIdmedium=R.id.chequal;
                break;
            case 3:
                checkedIdmedium=R.id.chlarge;
                break;
                }
        // Chips are checked before any listener is attached, so restoring the saved state does not
        // run the listeners and rewrite the model.
        cgUserType.check(checkedIdUserType);
        cgUserAge.check(checkedIdAge);
        cgMedium.check(checkedIdmedium);
        cgUserType.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                // Each known chip records its id and writes its label into the model; the default
                // branch covers anything else, such as the -1 reported when the checked chip is
                // tapped off, and keeps the previous choice.
                switch (checkedId) {
                    case R.id.chSingle:
                        checkedIdUserType = R.id.chSingle;
                        filterModel.setType("Single");
                        break;
                    case R.id.chComplicated:
                        checkedIdUserType = R.id.chComplicated;
                        filterModel.setType("Complicated");


                        break;
                    case R.id.chStraight:
                       checkedIdUserType = R.id.chStraight;
                       filterModel.setType("Straight");

                        break;
                    case R.id.chBisexual:
                        checkedIdUserType = R.id.chBisexual;
                        filterModel.setType("Bisexual");

                        break;
                    case R.id.chGay:
                       checkedIdUserType = R.id.chGay;
                       filterModel.setType("Gay");

                        break;
                    default:
                        break;
                }
                // re-check the last valid selection so a chip can't be unselected
                cgUserType.check(checkedIdUserType);
            }
        });
        cgUserAge.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                // Age chips store their band label, e.g. chMedium stores "30s".
                switch (checkedId) {
                    case R.id.chSmall:
                        checkedIdAge = R.id.chSmall;
                        filterModel.setAge("20s");
                        break;
                    case R.id.chMedium:
                        checkedIdAge= R.id.chMedium;
                        filterModel.setAge("30s");


                        break;
                    case R.id.chLarge:
                        checkedIdAge= R.id.chLarge;
                        filterModel.setAge("40s");

                        break;
                    case R.id.chOld:
                        checkedIdAge= R.id.chOld;
                        filterModel.setAge("50s");

                        break;
                    default:
                        break;
                }
                // As in the type group, re-checking the stored id undoes a deselection; after
                // clear() that id is -1, so nothing is re-selected.
                cgUserAge.check(checkedIdAge);
            }
        });
        cgMedium.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                // Income chips store their band, e.g. chless stores "<P0.5M".
                switch (checkedId) {
                    case R.id.chless:
                        checkedIdmedium = R.id.chless;
                        filterModel.setIncome("<P0.5M");
                        break;
                    case R.id.chaverage:
                        checkedIdmedium= R.id.chaverage;
                        filterModel.setIncome("P0.5M-1M");


                        break;
                    case R.id.chequal:
                        checkedIdmedium= R.id.chequal;
                        filterModel.setIncome("P1M-3M");

                        break;
                    case R.id.chlarge:
                        checkedIdmedium= R.id.chlarge;
                        filterModel.setIncome("P3M-5M");

                        break;
                    default:
                        break;
                }
                // Restores the last income chip if the user tapped the checked one off.
                cgMedium.check(checkedIdmedium);
            }
        });

    }

    /**
     * Receives the filter model that was just saved when the apply button is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(FilterModel filterModel);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @OnClick(R.id.fabFilter)
    public void onClick() {
        Gson gson=new Gson();
        // Saving before notifying means preferences already hold the same values the listener
        // receives.
        preferencesHelper.putString(getContext(),"filter",gson.toJson(filterModel));

        mOnItemClickListener.onItemClick(filterModel);

        dismiss();
    }

    @OnClick(R.id.chclear)
    public void clear() {
        // Blank values are saved, so the next read of the filter maps every group to -1.
        filterModel.setType("");
        filterModel.setAge("");
        filterModel.setIncome("");
        Gson gson=new Gson();
        preferencesHelper.putString(getContext(),"filter",gson.toJson(filterModel));
        // The stored ids are reset before clearCheck because any listener call that clearCheck
        // triggers re-checks the stored id; with the old ids still set, the previous chips would
        // be selected again.
        checkedIdUserType=-1;checkedIdAge=-1;checkedIdmedium=-1;
        cgUserType.clearCheck();
        cgUserAge.clearCheck();
        cgMedium.clearCheck();
    }
}
