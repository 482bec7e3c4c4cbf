/*
 * Shows a bottom sheet list of gift items taken from the SkuData objects that the caller puts in
 * the public list and userType fields, and reports the chosen gift to a listener. The first
 * onCreateView turns each item into a row map of name, icon id and price, picks which keys to bind
 * based on userType, and then wires row taps and the send button. A row tap remembers that item
 * and highlights its view. Once a row is chosen, the send button clears the highlight and passes
 * the uuid given to newInstance, together with the chosen item, to the listener; the sheet stays
 * open.
 */
package com.fennonia.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonia.dating.R;
import com.fennonia.dating.model.SkuData;
import com.fennonia.dating.util.AppConstants;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftFragment extends BottomSheetDialogFragment {
    @BindView(R.id.lvGift)
    ListView lvGift;
    @BindView(R.id.fabFilter)
    FloatingActionButton fabFilter;

    private OnItemClickListener mOnItemClickListener;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Holds the most recent instance made by newInstance.
     */
    private static Fragment fragment;

View view;
    /**
     * Must be set, along with userType, before the sheet is shown, because initviews reads both;
     * the listener must be set before the send button is used.
     */
    public List<SkuData> list;
    List<HashMap<String,String>> giftList;
    public String userType;
    /**
     * Row map keys bound pairwise to view ids; the first pair of arrays shows the price and the
     * second omits it.
     */
    String[] frommale=new String[]{"name","id","price"};
    int[] tomale=new int[]{R.id.tvGiftName,R.id.ivGift,R.id.tvGiftPrice};
    String[] fromfemale=new String[]{"name","id"};
    int[] tofemale=new int[]{R.id.tvGiftName,R.id.ivGift};
    private View SelectedView;
    private SkuData SkuData;

    /**
     * Passed back unchanged with the chosen gift.
     */
    private String uuid="";
    public static GiftFragment newInstance(String uuid) {
        GiftFragment fragment = new GiftFragment();
        fragment.uuid=uuid;
        GiftFragment.fragment=fragment;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet the system re-creates has no gifts, user type or listener, so it closes.
        if (list==null){
            dismissAllowingStateLoss();
            return null;
        }
        if (view==null){
        view = inflater.inflate(R.layout.fragment_gift, container, false);
        ButterKnife.bind(this, view);
        initviews();}
        return view;
    }

    public void initviews() {
        giftList=new ArrayList<>();
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        for (int i=0;i<list.size();i++){
            HashMap<String,String> data =new HashMap<>();
            // Removes the marker from the title, e.g. "Rose (Sugar)" becomes "Rose " with the
            // space before it kept.
            data.put("name",list.get(i).getTitle().replace("(Sugar)",""));
            // Icons are paired by position with AppConstants.giftId, so that array needs at least
            // as many entries as list. The id is stored as text, which SimpleAdapter parses as a
            // drawable resource for the ImageView.
            data.put("id",Integer.toString(AppConstants.giftId[i]));
            data.put("price",list.get(i).getPrice());
            giftList.add(data);
        }
        SimpleAdapter adapter=null;
        // only the sugardaddy and sugarmommy layout shows the price
        if (userType.equals("sugardaddy") || userType.equals("sugarmommy")){
            adapter=new SimpleAdapter(getContext(),giftList,R.layout.gift_layout,frommale,tomale);
        }else if (userType.equals("sugarbaby")){
            adapter=new SimpleAdapter(getContext(),giftList,R.layout.gift_layout,fromfemale,tofemale);
        }
        // With any other userType the adapter stays null and the list shows no rows.
        lvGift.setAdapter(adapter);
        lvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one row stays highlighted, because the previous one is reset to white
                // first.
                if (SelectedView!=null)
                    SelectedView.setBackgroundResource(R.color.white);

                GiftFragment.this.SkuData=list.get(position);

                SelectedView=view; view.setBackgroundResource(R.color.outcomingDefaultBubbleColor);
            }
        });
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until a row has been tapped; the choice is kept after sending,
                // so another tap resends the same item.
                if (SelectedView!=null){
                    SelectedView.setBackgroundResource(R.color.white);
                    mOnItemClickListener.onItemClick(uuid,SkuData);
                }

            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(String uuid,SkuData SkuData);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }



}
