/*
 * Connects SignupUsernameFragment's fields to the views in its inflated layout and sends the next
 * button's clicks to onClickFabUsername. The constructor looks up each view by id and fails with
 * the given description if one is missing. unbind undoes this once.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonia.dating.R;

public class SignupUsernameFragment_ViewBinding implements Unbinder {
  private SignupUsernameFragment target;

  private View fabUsernameView;

  public SignupUsernameFragment_ViewBinding(final SignupUsernameFragment target, View source) {
    this.target = target;

    View view;
    // The button is stored both in the fragment's field and here, so that unbind can later remove
    // its click listener.
    view = Utils.findRequiredView(source, R.id.fabUsername, "field 'fabUsername' and method 'onClickFabUsername'");
    target.fabUsername = Utils.castView(view, R.id.fabUsername, "field 'fabUsername'", FloatingActionButton.class);
    fabUsernameView = view;
    // The debouncing listener collapses rapid repeated clicks, so a quick double tap runs
    // validation and the host callback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFabUsername();
      }
    });
    target.edUsername = Utils.findRequiredViewAsType(source, R.id.edUsername, "field 'edUsername'", EditText.class);
    target.cgUserType = Utils.findRequiredViewAsType(source, R.id.cgUserType, "field 'cgUserType'", ChipGroup.class);
    target.cgGender = Utils.findRequiredViewAsType(source, R.id.cgGender, "field 'cgGender'", ChipGroup.class);
    target.cgStatus = Utils.findRequiredViewAsType(source, R.id.cgStatus, "field 'cgStatus'", ChipGroup.class);
    target.cgInterest = Utils.findRequiredViewAsType(source, R.id.cgInterest, "field 'cgInterest'", ChipGroup.class);
  }

  @Override
  public void unbind() {
    SignupUsernameFragment target = this.target;
    // unbind may run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabUsername = null;
    target.edUsername = null;
    target.cgUserType = null;
    target.cgGender = null;
    target.cgStatus = null;
    target.cgInterest = null;

    fabUsernameView.setOnClickListener(null);
    fabUsernameView = null;
  }
}
