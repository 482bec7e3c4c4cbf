/*
 * Shows a list of image URLs as a full-screen horizontal pager inside a Dialog, with a page-number
 * indicator. onCreate must bind the views through ButterKnife before setupGalleryViewPager and
 * initPageIndicator touch them, and totalItems must be set before any indicator text is built.
 * currentIndex is shared state: providePagerIndicatorText overwrites it on each snap,
 * onSaveInstanceState saves it, and initPageIndicator restores it.
 */
package com.fennonia.dating.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.schibsted.spain.prado.adapter.GalleryRecyclerAdapter;
import com.schibsted.spain.prado.imageprovider.ImageProvider;
import com.schibsted.spain.prado.imageprovider.PicassoImageProvider;
import com.fennonia.dating.R;

import java.util.List;

public class GalleryDialog extends Dialog {

    RecyclerView galleryViewPager;
    TextView pagerIndicatorNumber;

    private List<String> items;

    private ImageProvider.ImageProviderType imageProviderType;

    private String EXTRA_LIST_FINAL_INDEX = "EXTRA_LIST_FINAL_INDEX";
    /**
     * Starting page passed to the constructor; it is used only when there is no saved state to
     * restore.
     */
    private int INITIAL_INDEX = 0;
    private String BUNDLE_PAGE_NUMBER = "BUNDLE_PAGE_NUMBER";

    private int totalItems = 0;
    private int currentIndex = 0;


    public GalleryDialog(Context context, int themeResId,List<String>items,int position) {
        super(context, themeResId);

        this.items=items;
        this.INITIAL_INDEX =position;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_gallery);
        // Fills galleryViewPager and pagerIndicatorNumber through GalleryDialog_ViewBinding; both
        // fields are null before this call.
        ButterKnife.bind(this);

        totalItems = items.size();
        imageProviderType = ImageProvider.ImageProviderType.PICASSO;
        setupGalleryViewPager();
        initPageIndicator(savedInstanceState);

    }

    /**
     * The page index is saved beside the dialog's own state. initPageIndicator reads it back when
     * onCreate gets this bundle.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt(BUNDLE_PAGE_NUMBER, currentIndex);

        return bundle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupGalleryViewPager() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryViewPager.setLayoutManager(layoutManager);

        PicassoImageProvider picassoImageProvider = new PicassoImageProvider(getContext());

        GalleryRecyclerAdapter galleryAdapter = new GalleryRecyclerAdapter(getContext(), items,
            picassoImageProvider);
        galleryViewPager.setAdapter(galleryAdapter);

        GravityPagerSnapHelper galleryPagerSnapHelper =
            new GravityPagerSnapHelper(Gravity.START, new GravitySnapHelper.SnapListener() {
                @Override
                public void onSnap(int position) {
                    pagerIndicatorNumber.setText(providePagerIndicatorText(position));
                }
            });

        galleryPagerSnapHelper.setSnapLastItem(true);
        // Attached to the RecyclerView so that each swipe settles on a page and calls onSnap with
        // the new position.
        galleryPagerSnapHelper.attachToRecyclerView(galleryViewPager);
    }

    /**
     * Bound as the click handler of the close icon in GalleryDialog_ViewBinding; it only dismisses
     * the dialog.
     */
    public void initCloseIcon() {
       dismiss();
    }

    private void initPageIndicator(Bundle savedInstance) {
        if (savedInstance != null) {
            currentIndex = savedInstance.getInt(BUNDLE_PAGE_NUMBER);
        } else {
            currentIndex = INITIAL_INDEX;
        }
        // The indicator is set directly because no snap happens until the user swipes.
        // scrollToPosition then jumps to the page without animation.
        pagerIndicatorNumber.setText(providePagerIndicatorText(currentIndex));
        galleryViewPager.scrollToPosition(currentIndex);
    }

    private String providePagerIndicatorText(int currentIndex) {
        // Side effect: records the position as currentIndex, which is how a snap reaches
        // onSaveInstanceState.
        this.currentIndex=currentIndex;
        // Positions are zero-based, so the shown page number is the position plus one: position 2
        // of 5 items passes 3 and 5 to the pageIndicator_text_number format.
        String paginationText =
            String.format(getContext().getResources().getString(R.string.pageIndicator_text_number),
                this.currentIndex+1, totalItems);

        return paginationText;
    }
}
