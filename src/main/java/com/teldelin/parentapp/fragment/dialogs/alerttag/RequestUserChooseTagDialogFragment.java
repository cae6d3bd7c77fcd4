/*
 * Bottom sheet that asks the user to tag an admin alert. newInstance resolves the alert's tag
 * type, and bindEvent shows it in the message and routes three text views to onClick. Choosing to
 * tag opens UserChooseTagBottomSheetDialogFragment in alert mode, and this sheet then closes.
 */
package com.teldelin.parentapp.fragment.dialogs.alerttag;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.vo.AdminAlertVo;

public class RequestUserChooseTagDialogFragment extends BaseBottomSheetDialogFragment {

  /**
   * Resolved from the alert in newInstance and may be null; in that case the message keeps its
   * layout text and the chooser opens with no preselected id.
   */
  AlertTagType alertTagType;

  public RequestUserChooseTagDialogFragment() {

  }

  public static RequestUserChooseTagDialogFragment newInstance(AdminAlertVo adminAlertVo) {
    RequestUserChooseTagDialogFragment fragment = new RequestUserChooseTagDialogFragment();
    fragment.alertTagType = AlertTagUtils.getAlertTagTypeForAlert(adminAlertVo);

    return fragment;
  }


  @Override
  public int getLayout() {
    return R.layout.bottom_sheet_choose_tag;
  }

  @Override
  public void bindView() {

  }

  @Override
  public void bindEvent() {
    contentView.findViewById(R.id.tv_choose_alert_tag).setOnClickListener(this);

    contentView.findViewById(R.id.tv_tell_us_more).setOnClickListener(this);
    contentView.findViewById(R.id.tv_next_time).setOnClickListener(this);
    
    if (alertTagType != null) {
    String message = getActivity().getString(R.string.request_user_choose_tag_message, getActivity().getString(alertTagType.getStringResId()));
    TextView tvTellUsMoreMessage = contentView.findViewById(R.id.tv_tag_message);
    tvTellUsMoreMessage.setText(message);
    }
  }

  @Override
  public void onClick(View v) {

    if (v.getId() == R.id.tv_choose_alert_tag) {


      if (this.getActivity() != null) {
      UserChooseTagBottomSheetDialogFragment userChooseTagBottomSheetDialogFragment = UserChooseTagBottomSheetDialogFragment.newInstance(true, alertTagType !=null? alertTagType.getId() : null, R.string.do_you_want_to_change_alert_tag);
      // The chooser is added through the activity's fragment manager rather than this fragment's,
      // so it outlives this sheet's dismissal; commitAllowingStateLoss avoids an exception if
      // state was already saved.
      FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
      ft.add(userChooseTagBottomSheetDialogFragment, UserChooseTagBottomSheetDialogFragment.class.getSimpleName());
      ft.commitAllowingStateLoss();
      }

    }


    // This runs for every click, including tv_choose_alert_tag, so this sheet always dismisses
    // after opening the chooser.
    super.onClick(v);
  }
}
