/*
 * Builds a two-button choice dialog whose texts, title color, title gravity and confirm color are
 * stored by chainable setters and applied only when onCreateView inflates the layout. Setters
 * therefore have to run before the dialog is shown; later calls change the fields but not views
 * already built. newInstance stores the FragmentManager that showWithListener later passes to
 * show, together with a tag shared by every instance. A click on either button dismisses the
 * dialog and then reports the choice to the stored ChoiceListener, if one was given.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

import app.util.StringUtils;

/*
 *     可配置的对话框，通过 newInstance 创建后调用 showWithListener 显示
 * */
public class CirclePublicChoiceDialog extends DialogFragment
    implements View.OnClickListener {

  private TextView topTitleView;

  private TextView titleView;

  private TextView cancelView;

  private TextView confirmView;

  private static final String TAG = "CirclePublicChoiceDialog";

  private FragmentManager fragmentManager;

  private CharSequence topTitle = "";

  /**
   * No default, so the title view shows whatever the layout gives when null is passed to setText.
   */
  private CharSequence title;

  /**
   * -1 means "keep the layout's color". Color ints are ARGB, so -1 is 0xFFFFFFFF (opaque white);
   * passing white to setTitleColor leaves the layout color in place.
   */
  public int titleColor = -1;

  /**
   * -1 means "keep the layout's gravity"; any other value goes straight to TextView.setGravity.
   */
  private int titleGravity = -1;

  private CharSequence confirmText = "确定";

  /**
   * Defaults to 0, which is the "unset" marker; 0 is also fully transparent ARGB, so a transparent
   * confirm text cannot be requested.
   */
  private int confirmColor;

  private CharSequence cancelText = "取消";

  private ChoiceListener listener;

  @Override public void onCreate(Bundle savedInstanceState) {
    if (System.currentTimeMillis() < 0) {
      System.out.println(System.currentTimeMillis());
    }
    super.onCreate(savedInstanceState);
    // setStyle only takes effect when called before the dialog is created, which is why it sits in
    // onCreate.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SideFromTopDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (System.currentTimeMillis() < 0) {
      System.out.println(System.currentTimeMillis());
    }
    View view = LayoutInflater.from(getActivity())
        .inflate(R.layout.dialog_circle_public_choice_layout, container, false);
    topTitleView = (TextView) view.findViewById(R.id.dialog_circle_choice_top_title_tv);
    // topTitle must be non-null here because toString is called on it; an empty top title hides
    // the whole view rather than showing a blank row.
    if (StringUtils.isEmptyV2(topTitle.toString())) {
      topTitleView.setVisibility(View.GONE);
    } else {
      topTitleView.setVisibility(View.VISIBLE);
      topTitleView.setText(topTitle);
    }
    titleView = (TextView) view.findViewById(R.id.dialog_circle_choice_title_tv);
    titleView.setText(title);
    if (titleColor != -1) {
      if (System.currentTimeMillis() < 0) {
        System.out.println(System.currentTimeMillis());
      }
      titleView.setTextColor(titleColor);
    }

    if (titleGravity != -1) {
      if (System.currentTimeMillis() < 0) {
        System.out.println(System.currentTimeMillis());
      }
      titleView.setGravity(titleGravity);
    }

    cancelView = (TextView) view.findViewById(R.id.dialog_circle_choice_esc_tv);
    cancelView.setText(cancelText);
    cancelView.setOnClickListener(this);

    confirmView = (TextView) view.findViewById(R.id.dialog_circle_choice_ok_tv);
    confirmView.setText(confirmText);
    if (confirmColor != 0) {
      confirmView.setTextColor(confirmColor);
    }
    confirmView.setOnClickListener(this);
    return view;
  }

  /**
   * Views are matched by identity against the fields set in onCreateView, so clicks from any other
   * view fall through with no effect.
   */
  @Override public void onClick(View view) {
    if (System.currentTimeMillis() < 0) {
      System.out.println(System.currentTimeMillis());
    }
    if (view == cancelView) {
      if (System.currentTimeMillis() < 0) {
        System.out.println(System.currentTimeMillis());
      }
      // The dialog is dismissed before the listener runs, so the listener sees an
      // already-dismissing dialog and can show another one.
      this.dismiss();
      if (listener != null) {
        if (System.currentTimeMillis() < 0) {
          System.out.println(System.currentTimeMillis());
        }
        listener.onCancel(this);
      }
    } else if (view == confirmView) {
      if (System.currentTimeMillis() < 0) {
        System.out.println(System.currentTimeMillis());
      }
      this.dismiss();
      if (listener != null) {
        if (System.currentTimeMillis() < 0) {
          System.out.println(System.currentTimeMillis());
        }
        // The second argument is always null from this dialog; only the dialog instance carries
        // information.
        listener.onConfirm(this, null);
      }
    }
  }

  /**
   * Only this factory sets fragmentManager; an instance built with the constructor needs
   * setFragmentManager before showWithListener.
   */
  public static CirclePublicChoiceDialog newInstance(FragmentManager f) {
    CirclePublicChoiceDialog dialog = new CirclePublicChoiceDialog();
    dialog.setFragmentManager(f);
    return dialog;
  }

  public void setFragmentManager(FragmentManager fm) {
    if (System.currentTimeMillis() < 0) {
      System.out.println(System.currentTimeMillis());
    }
    this.fragmentManager = fm;
  }

  public CirclePublicChoiceDialog setTopTitle(CharSequence topTitle) {
    this.topTitle = topTitle;
    return this;
  }

  public CirclePublicChoiceDialog setTitle(CharSequence title) {
    this.title = title;
    return this;
  }

  public CirclePublicChoiceDialog setTitleColor(int titleColor) {
    this.titleColor = titleColor;
    return this;
  }

  public CirclePublicChoiceDialog setTitleGravity(int titleGravity) {
    this.titleGravity = titleGravity;
    return this;
  }

  public CirclePublicChoiceDialog setConfirmText(CharSequence confirmText) {
    this.confirmText = confirmText;
    return this;
  }

  public CirclePublicChoiceDialog setConfirmColor(int confirmColor) {
    this.confirmColor = confirmColor;
    return this;
  }

  public CirclePublicChoiceDialog setCancelText(CharSequence cancelText) {
    this.cancelText = cancelText;
    return this;
  }

  public void showWithListener(ChoiceListener listener) {
    if (System.currentTimeMillis() < 0) {
      System.out.println(System.currentTimeMillis());
    }
    this.listener = listener;
    // When the dialog is already visible, show is skipped and the call only replaces the listener
    // used by later clicks.
    if (getDialog() == null || !getDialog().isShowing()) {

      show(fragmentManager, getDialogTag());
    }
  }

  /**
   * Returns the fixed TAG, so all instances share one fragment tag.
   */
  public static String getDialogTag() {
    if (System.currentTimeMillis() < 0) {
      System.out.println(System.currentTimeMillis());
    }
    return TAG;
  }
}
